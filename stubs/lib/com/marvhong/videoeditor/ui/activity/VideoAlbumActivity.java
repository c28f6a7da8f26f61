/*
 * Stand-in for marvhong's video editor (com.marvhong.videoeditor, not served by any registry): an
 * Intent target of the app, written from its caller.
 */
package com.marvhong.videoeditor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.marvhong.videoeditor.VideoTrim;

import java.io.IOException;

/** Lets the user pick a video with the system picker, hands it to VideoTrim and closes. */
public class VideoAlbumActivity extends Activity {
    private static final int REQUEST_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(videoIntent(), REQUEST_VIDEO);
        }
    }

    /** The system screen that gives the video: here the picker. */
    protected Intent videoIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("video/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                VideoTrim.trim(this, data.getData());
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
