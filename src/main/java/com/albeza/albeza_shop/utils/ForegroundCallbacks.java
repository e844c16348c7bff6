/*
 * One instance counts started activities through the lifecycle callbacks, and all pages share its
 * count and hint flag.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;

/**
 * 防界面劫持提示：应用的最后一个页面退到后台时提示“已进入后台运行”。
 * 页面自己去打开相机、相册、设置等外部界面前调 setShowBackgroundHint(false)，那一次不提示；
 * 回到前台后恢复提示。第一次 get() 时登记到 Application。
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    private static ForegroundCallbacks instance;

    /** get() 总由前台的页面调用，故登记时已有 1 个页面在前台。 */
    private int startedCount = 1;
    private boolean showBackgroundHint = true;

    public static synchronized ForegroundCallbacks get() {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            MyApplication.getInstance().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void setShowBackgroundHint(boolean show) {
        showBackgroundHint = show;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        showBackgroundHint = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Floored at 0 so a stop from a page started before registration cannot push the count
        // negative.
        startedCount = Math.max(0, startedCount - 1);
        // isFinishing excludes a page being closed, so leaving by back shows no toast. Example:
        // one page clears the hint before opening the camera, stops, count 0, no toast; on return
        // its start sets the count to 1 and turns the hint back on.
        if (startedCount == 0 && showBackgroundHint && !activity.isFinishing()) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.app_name) + "已进入后台运行", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
