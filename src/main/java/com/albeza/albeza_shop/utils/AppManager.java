/*
 * Keeps a static stack of activities that pages register themselves with, and closes either the
 * newest one or everything above a given page. Each close first drops entries that are already
 * finishing, so stale pages are not taken as the top.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 自己登记的页面栈：关掉当前页，或一路关到某个页面。
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** 关掉最后登记的页面。 */
    public static void finishCurrentActivity() {
        removeFinished();
        if (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    /**
     * 从栈顶往下关，直到 cls 为止；isKeep 为 true 时 cls 本身留下，否则也关掉。
     */
    public static void finishToActivity(Class<?> cls, boolean isKeep) {
        removeFinished();
        while (!activityStack.isEmpty()) {
            Activity top = activityStack.peek();
            // Matches the exact class only; if nothing matches, the loop runs on and pops every
            // registered page.
            if (top.getClass().equals(cls)) {
                if (!isKeep) {
                    activityStack.pop().finish();
                }
                return;
            }
            activityStack.pop().finish();
        }
    }

    private static void removeFinished() {
        // Walks from the top down so removing index i does not shift the entries still to be
        // checked.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).isFinishing()) {
                activityStack.remove(i);
            }
        }
    }
}
