/*
 * Keeps a process-wide registry of activities, keyed by simple class name and held only through
 * weak references. Callers register with addActivity and later remove or finish activities by that
 * same key, and finishing works only while the activity is still reachable.
 */
package com.cytavel.userbundle.business.login.activitystack;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 作用：Activity管理类，例如统一结束所有的Activity
 *
 */
public class ActivityStack {
    /**
     * Declared volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ActivityStack ourInstance = null;

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        if (ourInstance == null) {
            synchronized (ActivityStack.class) {
                if (ourInstance == null) {
                    ourInstance = new ActivityStack();
                }
            }
        }
        return ourInstance;
    }

    private Map<String, WeakReference<Activity>> activities;

    /**
     * 将所有使用过或正在使用的Activity全部放入集合，
     * 以类名为key，以activity的弱引用为value
     * @param activity
     */
    public void addActivity(Activity activity) {
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        if (activities == null) {
            activities = new HashMap<>();
        }
        // A second instance of the same class replaces the earlier entry. Two classes with the
        // same simple name in different packages also share one key.
        activities.put(activity.getClass().getSimpleName(), weakReference);
    }

    /**
     * 删除集合中某个Activity
     * @param keyName 需要删除的Activity
     */
    public void removeActivity(String keyName) {
        if (activities != null) {
            activities.remove(keyName);
        }
    }

    /**
     * 结束集合中某一个Activity
     * @param keyName 需要结束的Activity
     */
    public void finishActivity(String keyName) {
        if (activities != null) {
            WeakReference<Activity> weakReference = activities.get(keyName);
            if (weakReference == null) {
                return;
            }
            // If the activity has already been collected, nothing is finished and the entry stays
            // in the map.
            Activity activity = weakReference.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 逐个结束Activity
     */
    public void finishAllActivities() {
        if (activities != null) {
            Iterator<Map.Entry<String, WeakReference<Activity>>> it = activities.entrySet().iterator();
            while (it.hasNext()) {
                Activity activity = it.next().getValue().get();
                if (activity != null) {
                    // Only entries with a live activity are removed and finished; entries whose
                    // activity was collected remain.
                    it.remove();
                    activity.finish(); }
            }
        }
    }

}
