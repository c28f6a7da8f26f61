/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry): the members
 * the app calls, written from its callers.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/** Knows the players that are playing, so they can all be stopped at once. */
public final class GSYVideoManager {
    private static final Set<StandardGSYVideoPlayer> PLAYING = new LinkedHashSet<>();
    private static final Set<StandardGSYVideoPlayer> FULL_WINDOWS = new LinkedHashSet<>();

    private GSYVideoManager() {
    }

    public static void playing(StandardGSYVideoPlayer player) {
        PLAYING.add(player);
    }

    public static void stopped(StandardGSYVideoPlayer player) {
        PLAYING.remove(player);
    }

    /** A player was put over a whole window, or taken off it. */
    public static void fullWindow(StandardGSYVideoPlayer player, boolean shown) {
        if (shown) {
            FULL_WINDOWS.add(player);
        } else {
            FULL_WINDOWS.remove(player);
        }
    }

    /** Stops and releases every playing player. */
    public static void releaseAllVideos() {
        for (StandardGSYVideoPlayer player : new ArrayList<>(PLAYING)) {
            player.release();
        }
        PLAYING.clear();
    }

    /**
     * Closes a full-window player of that page, if one is shown; true when one was closed (the
     * back key then goes no further).
     */
    public static boolean backFromWindowFull(Context context) {
        for (StandardGSYVideoPlayer player : new ArrayList<>(FULL_WINDOWS)) {
            if (player.getContext() == context) {
                return player.getParentPlayer().exitWindowFullscreen();
            }
        }
        return false;
    }
}
