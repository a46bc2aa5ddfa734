/*
 * Keeps a process-wide static list of open activities so screens can be closed all at once or by
 * class name. Activities must register through addActivity and unregister through removeActivity
 * themselves, because nothing here follows their lifecycle.
 */
package cn.yg.bb.base;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Activity管理
 */
public class MyActivityManager {

    private static ArrayList<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有界面
     */
    public static void clearActivities() {
        // Loops over a copy so that removeActivity calls made while finishing cannot change the
        // list being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * 按类名关闭界面
     */
    public static void finishActivity(String className) {
        // getName() returns the package-qualified name, so a simple class name never matches;
        // matched entries stay listed until removeActivity is called.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getName().equals(className)) {
                activity.finish();
            }
        }
    }
}
