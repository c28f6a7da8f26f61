/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry): the members
 * the app calls, written from its callers.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * One player shared by the rows of a list: the row at the play position (under a tag) gets the
 * player, the other rows their cover and play button. The player can move to a small floating
 * window (while its row is off screen) and to a full-view container.
 */
public class GSYVideoHelper {

    /** The settings of the shared player. */
    public static class GSYVideoHelperBuilder extends GSYVideoOptionBuilder {
        public GSYVideoHelperBuilder setHideStatusBar(boolean hideStatusBar) {
            return this;
        }
    }

    private final Context context;
    private final StandardGSYVideoPlayer player;
    private GSYVideoOptionBuilder optionBuilder;
    private ViewGroup fullViewContainer;
    private ViewGroup rowContainer;
    private FrameLayout smallWindow;
    private int playPosition = -1;
    private String playTAG = "NULL";
    private boolean isSmall;
    private boolean isFull;

    public GSYVideoHelper(Context context, StandardGSYVideoPlayer player) {
        this.context = context;
        this.player = player;
        player.getFullscreenButton().setOnClickListener(v -> {
            if (isFull) {
                backFromFull();
            } else {
                toFull();
            }
        });
    }

    public void setGsyVideoOptionBuilder(GSYVideoOptionBuilder builder) {
        this.optionBuilder = builder;
    }

    public void setFullViewContainer(ViewGroup container) {
        this.fullViewContainer = container;
    }

    public void setPlayPositionAndTag(int position, String tag) {
        playPosition = position;
        playTAG = tag;
    }

    public StandardGSYVideoPlayer getGsyVideoPlayer() {
        return player;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTAG() {
        return playTAG;
    }

    public boolean isSmall() {
        return isSmall;
    }

    public boolean isFull() {
        return isFull;
    }

    /** Starts the video the builder names in the shared player. */
    public void startPlay() {
        if (optionBuilder == null) {
            return;
        }
        optionBuilder.build(player);
        player.startPlayLogic();
    }

    /**
     * Binds a row: the playing row takes the player and hides its play button, any other row shows
     * the cover and the button.
     */
    public void addVideoPlayer(int position, View cover, String tag, ViewGroup container, View playButton) {
        container.removeAllViews();
        if (position == playPosition && tag.equals(playTAG)) {
            rowContainer = container;
            if (!isSmall && !isFull) {
                moveTo(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            playButton.setVisibility(View.INVISIBLE);
        } else {
            if (container == rowContainer) {
                rowContainer = null;
            }
            detach(cover);
            container.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /** Stops the shared player and takes it off every row and window. */
    public void releaseVideoPlayer() {
        closeSmallWindow();
        detach(player);
        player.release();
        playPosition = -1;
        playTAG = "NULL";
        isSmall = false;
        isFull = false;
        rowContainer = null;
    }

    /** Moves the player into a floating window of that size at the bottom right of the page. */
    public void showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        if (!(context instanceof Activity)) {
            return;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        smallWindow = new FrameLayout(context);
        moveTo(smallWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> {
            smallVideoToNormal();
            if (optionBuilder != null && optionBuilder.getVideoAllCallBack() != null) {
                optionBuilder.getVideoAllCallBack().onQuitSmallWidget(optionBuilder.getUrl(), optionBuilder.getVideoTitle(), player);
            }
        });
        int closeSize = CommonUtil.dip2px(context, 24);
        smallWindow.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));
        content.addView(smallWindow, new FrameLayout.LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.END));
        isSmall = true;
    }

    /** Brings the player back from the floating window to its row (if the row is bound). */
    public void smallVideoToNormal() {
        closeSmallWindow();
        isSmall = false;
        if (rowContainer != null) {
            moveTo(rowContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Brings the player back from the full view to its row; false when it was not in full view. */
    public boolean backFromFull() {
        if (!isFull) {
            return false;
        }
        isFull = false;
        if (fullViewContainer != null) {
            fullViewContainer.setVisibility(View.GONE);
        }
        if (rowContainer != null) {
            moveTo(rowContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            detach(player);
        }
        return true;
    }

    private void toFull() {
        if (fullViewContainer == null) {
            return;
        }
        closeSmallWindow();
        isSmall = false;
        fullViewContainer.setVisibility(View.VISIBLE);
        moveTo(fullViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        isFull = true;
    }

    private void closeSmallWindow() {
        if (smallWindow != null) {
            detach(player);
            detach(smallWindow);
            smallWindow = null;
        }
    }

    private void moveTo(ViewGroup parent, ViewGroup.LayoutParams params) {
        if (player.getParent() == parent) {
            return;
        }
        detach(player);
        parent.addView(player, params);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
