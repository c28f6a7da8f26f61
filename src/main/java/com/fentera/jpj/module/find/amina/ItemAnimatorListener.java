package com.fentera.jpj.module.find.amina;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Removes an item from its layout once the item's animation has ended.
 */
public class ItemAnimatorListener extends AnimatorListenerAdapter {

    private final ViewGroup layout;
    private final View item;

    public ItemAnimatorListener(ViewGroup layout, View item) {
        this.layout = layout;
        this.item = item;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.removeView(item);
    }
}
