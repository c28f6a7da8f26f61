/*
 * Process-wide singleton that puts a StandardGSYVideoPlayer into a given ViewGroup for the current
 * activity and releases that player when the activity's destroy callback fires. setActivity stores
 * the activity through a WeakReference, so the helper does not keep it alive. onPause forwards to
 * the newest player, if there is one.
 */
package com.xujiaji.playermid.base;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.fentera.jpj.callback.ActivityLifecycleAdapter;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.lang.ref.WeakReference;

public class PlayerHelper {

    public static Application application;

    public static boolean enabled = false;

    private WeakReference<Activity> activityRef;
    private StandardGSYVideoPlayer videoPlayer;

    private PlayerHelper() {

    }

    private void clearActivityRef() {
        if (activityRef != null) {
            activityRef.clear();
        }
    }

    /**
     * volatile lets the double-checked lock in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile PlayerHelper instance;

    public static PlayerHelper getInstance() {
        if (instance == null) {
            synchronized (PlayerHelper.class) {
                if (instance == null) {
                    instance = new PlayerHelper();
                }
            }
        }
        return instance;
    }

    public static void setApplication(Application application) {
        PlayerHelper.application = application;
    }

    public void setActivity(Activity activity) {
        clearActivityRef();
        activityRef = new WeakReference<>(activity);
    }

    public void onPause() {
        if (videoPlayer == null) return;
        videoPlayer.onVideoPause();
    }

    /**
     * setActivity must run first, because activityRef is read without a null check. Each call
     * builds a new player, and the videoPlayer field then points at that newest one.
     */
    public void play(ViewGroup viewGroup, String url) {
        final Activity activity = activityRef.get();
        if (activity == null) return;
        videoPlayer = new StandardGSYVideoPlayer(activity);
        releaseOnDestroy(activity, videoPlayer);
        viewGroup.addView(videoPlayer);
        videoPlayer.setUp(url, true, "");
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.setIsTouchWiget(true);

        videoPlayer.startPlayLogic();
    }

    private void releaseOnDestroy(final Activity activity, final StandardGSYVideoPlayer player) {
        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter(activity) {
            @Override
            public void onActivityDestroyed() {
                player.release();
                // The field is cleared only when no newer player has replaced this one, so
                // destroying an older activity leaves a later player reachable by onPause.
                if (videoPlayer == player) {
                    videoPlayer = null;
                }
            }
        });
    }

}
