/*
 * Puts a picture into an ImageView, loading it from a URL through Glide or falling back to a
 * bundled default head image.
 */
package com.fentera.jpj.pictureProcessing;

import android.content.Context;
import android.widget.ImageView;

import com.fentera.jpj.R;

import com.bumptech.glide.Glide;

public class PicTureProcessing {

    //   加载图片
    public static void loadPicture(Context context, ImageView imageView, String url) {
        // Only null picks the default image; an empty string still goes to Glide.
        if (url==null){
            imageView.setImageResource(R.mipmap.ic_default_head_man);
        }else {
            Glide.with(context)
                    .load(url)
                    .into(imageView);
        }
    }
}
