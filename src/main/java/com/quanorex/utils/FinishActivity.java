/*
 * Shared, synchronized list of activities that are still open. Each add first drops entries that
 * are already finishing, so the list does not keep screens that are closing.
 */
package com.quanorex.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the SDK's login screens that are still open.
 */
public class FinishActivity {
    private static FinishActivity instance;
    private final List<Activity> activities = new LinkedList<>();

    private FinishActivity() {
    }

    public static synchronized FinishActivity getInstance() {
        if (instance == null) {
            instance = new FinishActivity();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // The list is pruned of finishing activities before each add, so it only grows with
        // screens that are still live.
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        // No duplicate check is made, so adding the same activity twice stores it twice.
        activities.add(activity);
    }
}
