package com.albeza.shop_library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈: the running screens, pushed by BaseActivity (addActivity at the end of onCreate,
 * removeActivity in onDestroy), so that all of them can be closed at once.
 */
public class ExitUtils {

    private static ExitUtils instance;

    private final Stack<Activity> stack = new Stack<>();

    public static synchronized ExitUtils getInstance() {
        if (instance == null) {
            instance = new ExitUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        stack.push(activity);
    }

    public void removeActivity(Activity activity) {
        stack.remove(activity);
    }

    public Stack<Activity> getStack() {
        return stack;
    }

    /**
     * Finishes every stacked screen of the given class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(stack)) {
            if (activity.getClass().equals(cls)) {
                stack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes every stacked screen, top first, and empties the stack.
     */
    public void finishAll() {
        while (!stack.isEmpty()) {
            Activity activity = stack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
