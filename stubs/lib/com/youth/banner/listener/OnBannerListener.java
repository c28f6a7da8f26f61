/*
 * Stand-in for youth banner 1.x (com.youth.banner, only the 2.x API is served): the members the app
 * calls, written from its callers.
 */
package com.youth.banner.listener;

/** A page of the banner was tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
