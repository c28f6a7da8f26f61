/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry; it plays
 * through native IJK code): the members the app calls, written from its callers. No video is
 * decoded; the players keep the state the app drives.
 */
package com.shuyu.gsyvideoplayer.listener;

/** Events of a player, each with the video url and the player's title. */
public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onQuitSmallWidget(String url, Object... objects);
}
