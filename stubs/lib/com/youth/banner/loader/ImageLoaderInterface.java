/*
 * Stand-in for youth banner 1.x (com.youth.banner, only the 2.x API is served): the members the app
 * calls, written from its callers.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes the view of a banner page and puts a picture into it. */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
