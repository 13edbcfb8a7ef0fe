package com.ralreno.yiwen.base;

import android.app.Activity;

import java.util.Stack;

/**
 * The application's stack of open screens: each base activity pushes itself in onCreate and pops
 * itself in onDestroy; the top one is the context for app-wide dialogs.
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getScreenManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Finishes the activity if it is still running and takes it off the stack. */
    public synchronized void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    public synchronized Activity getTop() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public synchronized Stack<Activity> getAllActivity() {
        return activityStack;
    }

    public void popAllActivity() {
        popAllActivityExceptOne(null);
    }

    /** Finishes every activity on the stack except those of class cls. */
    public void popAllActivityExceptOne(Class<?> cls) {
        Activity[] all;
        synchronized (this) {
            all = activityStack.toArray(new Activity[0]);
        }
        for (Activity activity : all) {
            if (cls == null || !activity.getClass().equals(cls)) {
                popActivity(activity);
            }
        }
    }
}
