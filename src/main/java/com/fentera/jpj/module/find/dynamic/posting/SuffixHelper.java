/*
 * Tells from a case-insensitive ".gif" ending whether a file path names a GIF.
 */
package com.fentera.jpj.module.find.dynamic.posting;

import androidx.annotation.NonNull;

public class SuffixHelper {
    public static final String GIF_SUFFIX = ".gif";

    public static boolean isGif(@NonNull String path) {
        // At least one character must come before the suffix: "a.gif" counts as a GIF, ".gif"
        // alone does not.
        if (path.length() < 5) {
            return false;
        }
        String suffix = path.substring(path.length() - 4).toLowerCase();
        if (SuffixHelper.GIF_SUFFIX.equals(suffix)) {
            return true;
        }
        return false;
    }
}
