/*
 * Keeps an ordered list of the activities that are currently resumed, so callers can ask whether
 * any screen is in front and which one is on top. It also passes resume, pause and destroy events
 * to the AdBrixRm SDK. Each resumed activity is stored as a package, class and task-id triple. A
 * resume moves that triple to the end of the list and a pause removes it, so the last entry is the
 * most recently resumed activity that has not yet paused.
 */
package com.valreza.mainlib;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import com.igaworks.v2.core.AdBrixRm;

import java.util.ArrayList;

class ActivityTaskTracker implements Application.ActivityLifecycleCallbacks {

    final AppApplication application;
    private boolean resumed;
    /**
     * Each entry is {packageName, className, taskId as text}, in resume order with the newest
     * last; trackResumed keeps any one triple from appearing twice.
     */
    private ArrayList<String[]> activeActivities;

    ActivityTaskTracker(AppApplication application) {
        this.application = application;

        resumed = false;
        activeActivities = new ArrayList<String[]>();
    }

    public boolean hasActivities() {
        return activeActivities.size() > 0;
    }

    /**
     * Builds the result from the newest entry's package and class only; the task id is not part of
     * it. Returns null when the list is empty.
     */
    public ComponentName getTopActivity() {
        if (activeActivities.size() > 0) {
            String[] topActivity = activeActivities.get(activeActivities.size() - 1);
            if (topActivity != null && topActivity.length >= 2) {
                if (topActivity[0] != null && topActivity[1] != null) {
                    return new ComponentName(topActivity[0], topActivity[1]);
                }
            }
        }

        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        trackResumed(activity);

        AdBrixRm.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        trackPaused(activity);

        AdBrixRm.onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * Finds the entry that matches all three fields, removes it and appends a fresh one, so
     * resuming an activity already in the list moves it to the end instead of adding a duplicate.
     * The same class running in two different tasks gets two separate entries.
     */
    private void trackResumed(Activity activity) {
        String packageName = activity.getPackageName();
        String className = activity.getClass().getName();
        String taskId = String.valueOf(activity.getTaskId());

        String[] findActiveActivity = null;
        for (String[] activeActivity : activeActivities) {
            if (activeActivity[0].equals(packageName) && activeActivity[1].equals(className)
                    && activeActivity[2].equals(taskId))
            {
                findActiveActivity = activeActivity;
                break;
            }
        }
        if (findActiveActivity != null) {
            // remove(Object) compares with equals, which for arrays means identity, so this
            // removes exactly the entry found above.
            activeActivities.remove(findActiveActivity);
        }
        activeActivities.add(new String[] {packageName, className, taskId});
    }

    /**
     * Removes the matching triple if there is one; pausing an activity that was never recorded
     * leaves the list unchanged.
     */
    private void trackPaused(Activity activity) {
        String packageName = activity.getPackageName();
        String className = activity.getClass().getName();
        String taskId = String.valueOf(activity.getTaskId());

        String[] findActiveActivity = null;
        for (String[] activeActivity : activeActivities) {
            if (activeActivity[0].equals(packageName) && activeActivity[1].equals(className)
                    && activeActivity[2].equals(taskId))
            {
                findActiveActivity = activeActivity;
                break;
            }
        }
        if (findActiveActivity != null) {
            activeActivities.remove(findActiveActivity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        AdBrixRm.onDestroy(activity);
    }
}
