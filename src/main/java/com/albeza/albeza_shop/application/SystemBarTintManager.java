/*
 * Sets an activity window's status bar colour from a colour resource, but only once tinting is
 * switched on. The flag starts false, so setStatusBarTintResource does nothing until
 * setStatusBarTintEnabled(true) has been called.
 */
package com.albeza.albeza_shop.application;

import android.app.Activity;
import android.view.Window;

import androidx.core.content.ContextCompat;

/**
 * Tints the status bar of an activity's window with a colour resource.
 */
public class SystemBarTintManager {
    private final Activity activity;
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
    }

    public void setStatusBarTintResource(int res) {
        if (statusBarTintEnabled) {
            Window window = activity.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(activity, res));
        }
    }
}
