/*
 * Keeps a process-wide list of Activity objects behind one lazily created instance. Callers fetch
 * that instance with getInstance, then register and drop activities through it, and every method
 * is synchronized so concurrent calls don't interleave on the LinkedList.
 */
package com.easemob.luckymoneyui;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录当前存活的Activity
 */
public class ActivityCollector {

    private static final String TAG = ActivityCollector.class.getSimpleName();
    private static ActivityCollector instance = null;
    /**
     * Static and never cleared here, so adding the same activity twice leaves two entries, and one
     * removeActivity call drops only the first of them.
     */
    private static List<Activity> activities = new LinkedList<Activity>();

    private ActivityCollector() {

    }

    public static synchronized ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        if (activities.contains(activity)){
            activities.remove(activity);
        }
    }
}
