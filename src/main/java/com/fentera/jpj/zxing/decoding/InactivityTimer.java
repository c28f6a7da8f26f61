/*
 * Finishes the activity after five idle minutes: the constructor arms a delayed task on the main
 * looper, onActivity pushes the deadline back and stop cancels it.
 */
package com.fentera.jpj.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页闲置 5 分钟后自动关闭，每次扫到结果重新计时
 */
public final class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300000 ms, and the final L makes the product a long.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    public void onActivity() {
        // Removing the task first leaves one pending task, so each call restarts the countdown
        // instead of adding another finish.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void stop() {
        handler.removeCallbacks(finishTask);
    }
}
