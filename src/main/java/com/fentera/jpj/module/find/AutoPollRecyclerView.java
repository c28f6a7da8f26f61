/*
 * RecyclerView that scrolls itself 2px on each axis every 16 ms once startPoll is called, by
 * reposting one runnable to its own message queue. A touch down pauses scrolling and lifting the
 * finger resumes it if startPoll was called before. Touch dispatch also stops parent views from
 * stealing gestures while the list can still scroll both up and down.
 */
package com.fentera.jpj.module.find;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * 自动滚动的RecyclerView
 *
 */
public class AutoPollRecyclerView extends RecyclerView {

    /**
     * polling says whether the runnable is posted now; autoPollEnabled records that startPoll was
     * called, and only it lets touch release restart scrolling.
     */
    private boolean polling; // 标记是否正在自动轮询
    private boolean autoPollEnabled; // 标记 用户想不想自动轮询, 默认不自动轮询
    private static final long POLL_DELAY_MS = 16; // 每次滑动的时间间隔
    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds the view weakly so a posted task does not keep a detached view alive; each run checks
     * both flags before scrolling and reposting itself.
     */
    public static class PollRunnable implements Runnable {
        private final WeakReference<AutoPollRecyclerView> viewRef;

        public PollRunnable(AutoPollRecyclerView rv) {
            viewRef = new WeakReference<>(rv);
        }

        @Override
        public void run() {
            AutoPollRecyclerView rv = viewRef.get();
            if (rv != null && rv.polling && rv.autoPollEnabled) {
                rv.scrollBy(2,2); // 滑动的像素值,间隔 POLL_DELAY_MS 毫秒 执行一次
                rv.postDelayed(rv.pollRunnable, POLL_DELAY_MS);
            }
        }
    }


    // 手动开启轮询
    public void startPoll() {
        // 如果已正在轮询 先停止
        if (polling) {
            // Clears any queued runnable first so two copies never run and double the speed.
            stopPoll();
        }
        // startPoll 是手动调用的,标记 用户想不想自动轮询
        autoPollEnabled = true;
        // 标记正在轮询
        polling = true;
        // 延迟指定时长开始循环(16ms 约合 60FPS)
        postDelayed(pollRunnable, POLL_DELAY_MS);
    }

    // 停止轮询
    public void stopPoll() {
        // 标记不再循环
        polling = false;
        // 清除掉之前重复投递的任务
        removeCallbacks(pollRunnable);
    }

    /**
     * A single instance is reused for every post, which is what lets removeCallbacks in stopPoll
     * cancel it.
     */
    public PollRunnable pollRunnable = new PollRunnable(this);


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /* 处理滑动冲突 : 上下都还能滚动时不让父布局拦截 */
        if (canScrollVertically(-1) && canScrollVertically(1)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(ev);
        }

        // 已滚动到顶部或底部, 允许父布局拦截
        getParent().requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down only clears polling, leaving autoPollEnabled set, so the up or cancel case can
        // resume.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (polling) {
                    stopPoll();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (autoPollEnabled) {
                    // 标记用户想轮询,所以根据标记值开启轮询(恢复轮询)
                    startPoll();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

}
