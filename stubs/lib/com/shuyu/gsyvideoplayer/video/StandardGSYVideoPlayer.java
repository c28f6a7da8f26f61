/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry; it plays
 * through native IJK code): the members the app calls, written from its callers. No video is
 * decoded; the player keeps the state the app drives and shows it.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * A player view: the cover, a title, a back button, a start/pause button and a full-screen
 * button. Its state is normal (nothing loaded or released), playing or paused.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private final FrameLayout thumbContainer;
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView startButton;
    private final ImageView fullscreenButton;
    private final ImageView lockButton;

    private String url;
    private String title;
    private int currentState = CURRENT_STATE_NORMAL;
    private boolean needLockFull;
    private boolean locked;
    private VideoAllCallBack videoAllCallBack;
    private LockClickListener lockClickListener;
    /** The player shown over the window by startWindowFullscreen, while it is shown. */
    private StandardGSYVideoPlayer fullWindowPlayer;
    /** For a full-window player: the player it was made from. */
    private StandardGSYVideoPlayer parentPlayer;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = CommonUtil.dip2px(context, 40);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        addView(backButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.START);
        titleParams.leftMargin = size;
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleTextView, titleParams);
        startButton = new ImageView(context);
        addView(startButton, new LayoutParams(CommonUtil.dip2px(context, 56), CommonUtil.dip2px(context, 56), Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
        lockButton = new ImageView(context);
        lockButton.setImageResource(android.R.drawable.ic_lock_lock);
        lockButton.setVisibility(GONE);
        addView(lockButton, new LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.START));
        startButton.setOnClickListener(v -> {
            if (locked) {
                return;
            }
            if (currentState == CURRENT_STATE_PLAYING) {
                onVideoPause();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                onVideoResume(false);
            } else {
                startPlayLogic();
            }
        });
        lockButton.setOnClickListener(v -> {
            locked = !locked;
            if (lockClickListener != null) {
                lockClickListener.onClick(v, locked);
            }
        });
        showState();
    }

    private void showState() {
        startButton.setImageResource(currentState == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        thumbContainer.setVisibility(currentState == CURRENT_STATE_NORMAL ? VISIBLE : INVISIBLE);
    }

    /** Sets the video to play; nothing plays until startPlayLogic. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored in this stub, unlike GSYVideoPlayer, where true caches the
        // video to disk while it plays.
        this.url = url;
        this.title = title;
        titleTextView.setText(title);
        currentState = CURRENT_STATE_NORMAL;
        showState();
        return url != null;
    }

    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        currentState = CURRENT_STATE_PLAYING;
        GSYVideoManager.playing(this);
        showState();
        if (videoAllCallBack != null) {
            videoAllCallBack.onPrepared(url, title, this);
        }
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            currentState = CURRENT_STATE_PAUSE;
            showState();
        }
    }

    /**
     * The seek argument is ignored in this stub, unlike GSYVideoPlayer, where a true value also
     * seeks back to the position saved at pause.
     */
    public void onVideoResume(boolean seek) {
        if (currentState == CURRENT_STATE_PAUSE) {
            currentState = CURRENT_STATE_PLAYING;
            showState();
        }
    }

    /**
     * In this stub, release only resets the state to normal and tells GSYVideoManager. In
     * GSYVideoPlayer it also releases the underlying media player.
     */
    public void release() {
        currentState = CURRENT_STATE_NORMAL;
        GSYVideoManager.stopped(this);
        showState();
    }

    public void setThumbImageView(View thumb) {
        thumbContainer.removeAllViews();
        if (thumb != null) {
            if (thumb.getParent() instanceof ViewGroup) {
                ((ViewGroup) thumb.getParent()).removeView(thumb);
            }
            thumbContainer.addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Whether swipes on the picture may seek or change volume and brightness. */
    public void setIsTouchWiget(boolean touchWiget) {
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        this.lockClickListener = listener;
    }

    /** The player on screen: the full-window one while it is shown, else this one. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return fullWindowPlayer != null ? fullWindowPlayer : this;
    }

    /** Shows a copy of this player over the whole window, in the same state. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored in this stub, unlike GSYVideoPlayer, which hides the
        // action bar and status bar for the full-window view when they are true.
        if (fullWindowPlayer != null || !(context instanceof Activity)) {
            return fullWindowPlayer;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        StandardGSYVideoPlayer full = new StandardGSYVideoPlayer(context);
        full.parentPlayer = this;
        full.copyStateFrom(this);
        full.lockButton.setVisibility(needLockFull ? VISIBLE : GONE);
        full.getFullscreenButton().setOnClickListener(v -> GSYVideoManager.backFromWindowFull(context));
        full.getBackButton().setOnClickListener(v -> GSYVideoManager.backFromWindowFull(context));
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullWindowPlayer = full;
        GSYVideoManager.fullWindow(full, true);
        if (videoAllCallBack != null) {
            videoAllCallBack.onEnterFullscreen(url, title, full);
        }
        return full;
    }

    /** Closes the full-window copy and takes its state back; false when none is shown. */
    public boolean exitWindowFullscreen() {
        if (fullWindowPlayer == null) {
            return false;
        }
        StandardGSYVideoPlayer full = fullWindowPlayer;
        fullWindowPlayer = null;
        copyStateFrom(full);
        if (full.getParent() instanceof ViewGroup) {
            ((ViewGroup) full.getParent()).removeView(full);
        }
        GSYVideoManager.stopped(full);
        GSYVideoManager.fullWindow(full, false);
        if (videoAllCallBack != null) {
            videoAllCallBack.onQuitFullscreen(url, title, this);
        }
        return true;
    }

    public StandardGSYVideoPlayer getParentPlayer() {
        return parentPlayer;
    }

    private void copyStateFrom(StandardGSYVideoPlayer other) {
        url = other.url;
        title = other.title;
        needLockFull = other.needLockFull;
        videoAllCallBack = other.videoAllCallBack;
        lockClickListener = other.lockClickListener;
        titleTextView.setText(title);
        currentState = other.currentState;
        if (currentState == CURRENT_STATE_PLAYING) {
            GSYVideoManager.playing(this);
        }
        showState();
    }

    /** A turned page: landscape shows the player over the window, portrait brings it back. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils, boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (fullWindowPlayer != null) {
            exitWindowFullscreen();
        }
    }
}
