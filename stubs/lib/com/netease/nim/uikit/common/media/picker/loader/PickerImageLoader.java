/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.common.media.picker.loader;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class PickerImageLoader {
    /** sex 1 man, 2 woman: the colour shown until (or instead of) the picture. */
    public static Drawable defaultAvatar(int sex) {
        return new ColorDrawable(sex == 1 ? Color.rgb(0x5B, 0x8D, 0xD6) : sex == 2 ? Color.rgb(0xE0, 0x7A, 0x9A) : Color.GRAY);
    }

    public static void displayAvatar(String url, ImageView imageView, int sex) {
        Drawable placeholder = defaultAvatar(sex);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(placeholder);
        } else {
            Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView);
        }
    }
}
