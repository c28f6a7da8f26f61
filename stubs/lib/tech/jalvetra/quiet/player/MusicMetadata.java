/*
 * Stand-in for the music player plugin's MusicMetadata (tech.jalvetra.quiet.player, part of a Flutter
 * plugin that is not in this repository): the parcelable that the plugin's AIDL interfaces
 * (MusicResult, MusicSessionCallback) send across the player-service binder as a track's metadata. The app reads
 * none of its fields, so it carries none.
 */
package tech.jalvetra.quiet.player;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicMetadata implements Parcelable {
    public static final Creator<MusicMetadata> CREATOR = new Creator<MusicMetadata>() {
        @Override
        public MusicMetadata createFromParcel(Parcel in) {
            return new MusicMetadata();
        }

        @Override
        public MusicMetadata[] newArray(int size) {
            return new MusicMetadata[size];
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
