/*
 * Stand-in for youth banner 1.x (com.youth.banner, only the 2.x API is served): the members the app
 * calls, written from its callers.
 */
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

/** The page animations a banner can take. */
public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
}
