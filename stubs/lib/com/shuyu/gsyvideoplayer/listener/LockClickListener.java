/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry): the members
 * the app calls, written from its callers.
 */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/** The lock button of a full-screen player was tapped; lock is the new state. */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
