/*
 * Lets a post list get the page's full-screen image viewer to open tapped pictures in.
 */
package com.fentera.jpj.module.find.feed;

import com.github.ielse.imagewatcher.ImageWatcherHelper;

/**
 * 帖子列表所在的页面：列表里的图片被点开时，由页面提供全屏看图。
 */
public interface DynamicPage {
    ImageWatcherHelper getImageWatcherHelper();
}
