/*
 * Shows a toast saying the SDK has moved to the background once an activity stays paused for two
 * seconds. onPause queues a delayed task on a single Timer thread and records it in a list, and
 * onResume disarms the most recently queued task. A task that fires while still armed shows the
 * toast on the activity's UI thread and removes itself from the list. One lazily created instance
 * shares the timer and list with every caller.
 */
package com.quanorex.utils;

import android.app.Activity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MsaSdkSecurityUtils {

    private Timer timer = null;
    private List<BGTimerTask> tasks = null;
    private static MsaSdkSecurityUtils msaSdkSecurityUtils;

    private MsaSdkSecurityUtils() {
        tasks = new ArrayList<BGTimerTask>();
        timer = new Timer();
    }

    public static MsaSdkSecurityUtils getInstance() {
        if (msaSdkSecurityUtils == null) {
            msaSdkSecurityUtils = new MsaSdkSecurityUtils();
        }

        return msaSdkSecurityUtils;
    }

    /**
     * 在onPause里调用，控制前后台切换使用
     * 
     * @param activity
     *            Activity
     */
    public void onPause(Activity activity) {
        BGTimerTask task = new BGTimerTask(activity);
        tasks.add(task);
        // For example, a pause at 0 s followed by a resume at 1.5 s disarms the task before it
        // fires. With no resume, the toast appears at 2 s.
        timer.schedule(task, 2000);
    }

    /**
     * 在onResume里调用，控制前后台切换使用
     */
    public void onResume() {
        if (tasks.size() > 0) {
            BGTimerTask task = tasks.get(tasks.size() - 1);
            // The task is not cancelled on the timer. It still fires, but the cleared flag makes
            // it do nothing, and it leaves the list at once.
            task.setCanRun(false);
            tasks.remove(tasks.size() - 1);
        }
    }

    // Shows a toast if the activity has not resumed within the scheduled delay
    class BGTimerTask extends TimerTask {

        private boolean canRun = true;
        private Activity activity;

        public BGTimerTask(Activity a) {
            this.activity = a;
        }

        public void setCanRun(boolean flag) {
            canRun = flag;
        }

        @Override
        public void run() {

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The flag is read on the UI thread when the posted runnable runs, not when
                    // the timer fires. A resume that lands in between still suppresses the toast.
                    if (canRun) {
                        Toast.makeText(activity, StaticParameter.sdkTitle + "已切换至后台运行", Toast.LENGTH_LONG).show();

                        // Removing the shown task means a later onResume does not touch a task
                        // that has already run. After one toast, the list is empty again.
                        tasks.remove(BGTimerTask.this);
                    }
                }
            });
        }
    }
}
