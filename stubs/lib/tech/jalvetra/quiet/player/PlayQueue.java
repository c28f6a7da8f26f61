/*
 * Stand-in for the music player plugin's PlayQueue (tech.jalvetra.quiet.player, part of a Flutter
 * plugin that is not in this repository): the parcelable that the plugin's AIDL interfaces
 * (MusicResult, MusicSessionCallback) send across the player-service binder as the play queue. The app reads
 * none of its fields, so it carries none.
 */
package tech.jalvetra.quiet.player;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayQueue implements Parcelable {
    public static final Creator<PlayQueue> CREATOR = new Creator<PlayQueue>() {
        @Override
        public PlayQueue createFromParcel(Parcel in) {
            return new PlayQueue();
        }

        @Override
        public PlayQueue[] newArray(int size) {
            return new PlayQueue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
