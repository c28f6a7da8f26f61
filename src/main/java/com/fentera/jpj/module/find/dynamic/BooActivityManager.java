/*
 * A process-wide singleton that tracks activities by their simple class name through weak
 * references, so it never keeps them from being collected. addActivity registers an activity and
 * marks it as current; removeActivity drops its entry. Two live instances of the same class share
 * one key, so the later registration replaces the earlier.
 */
package com.fentera.jpj.module.find.dynamic;

import android.app.Activity;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BooActivityManager {

    private static BooActivityManager INSTANCE = new BooActivityManager();
    private Map<String, WeakReference<Activity>> activityMap = new HashMap<>();

    private BooActivityManager() {

    }

    private WeakReference<Activity> currentActivity;


    public static BooActivityManager getInstance() {
        return INSTANCE;
    }

    public void finishActivity(String activityName) {
        WeakReference<Activity> item = activityMap.get(activityName);
        if (item == null) {
            return;
        }
        Activity activity = item.get();
        if (activity == null) {
            return;
        }
        // isDestroyed exists only from API 17, so on older devices only isFinishing guards the
        // finish call.
        if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
            activity.finish();
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }


    /**
     * Returns true as long as the referent has not been garbage collected, even if that activity
     * has already finished.
     */
    public boolean isActivityAlive(String activityName) {
        WeakReference<Activity> weakReference = activityMap.get(activityName);
        if (weakReference == null) {
            return false;
        }

        Activity activity = activityMap.get(activityName).get();
        return activity != null;
    }


    /**
     * Removes whatever entry is stored under the activity's class name, even if a newer instance
     * of that class registered after it.
     */
    public void removeActivity(Activity activity) {
        String key = activity.getClass().getSimpleName();
        activityMap.remove(key);
    }

    public void addActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        activityMap.put(activity.getClass().getSimpleName(), currentActivity);
        Iterator<Map.Entry<String, WeakReference<Activity>>> iterator = activityMap.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next().getValue().get();
        }
    }
}
