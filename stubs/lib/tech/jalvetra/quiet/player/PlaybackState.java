/*
 * Stand-in for the music player plugin's PlaybackState (tech.jalvetra.quiet.player, part of a Flutter
 * plugin that is not in this repository): the parcelable that the plugin's AIDL interfaces
 * (MusicResult, MusicSessionCallback) send across the player-service binder as the playback state. The app reads
 * none of its fields, so it carries none.
 */
package tech.jalvetra.quiet.player;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaybackState implements Parcelable {
    public static final Creator<PlaybackState> CREATOR = new Creator<PlaybackState>() {
        @Override
        public PlaybackState createFromParcel(Parcel in) {
            return new PlaybackState();
        }

        @Override
        public PlaybackState[] newArray(int size) {
            return new PlaybackState[size];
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
