/*
 * Stand-in for marvhong's video editor (com.marvhong.videoeditor, not served by any registry): an
 * Intent target of the app, written from its caller.
 */
package com.marvhong.videoeditor.ui.activity;

import android.content.Intent;
import android.provider.MediaStore;

/** Records a video with the system camera, hands it to VideoTrim and closes. */
public class VideoCameraActivity extends VideoAlbumActivity {
    @Override
    protected Intent videoIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }
}
