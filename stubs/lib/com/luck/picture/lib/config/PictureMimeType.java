/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib; the artifact is not served whole): the
 * members the app calls, written from its callers.
 */
package com.luck.picture.lib.config;

/** The kinds of media a picker can offer. */
public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    /** The content type a picker asks the system for. */
    public static String mimeTypeOf(int chooseMode) {
        return chooseMode == 1 ? "image/*" : chooseMode == 2 ? "video/*" : "*/*";
    }
}
