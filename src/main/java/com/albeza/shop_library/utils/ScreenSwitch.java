package com.albeza.shop_library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转工具.
 */
public class ScreenSwitch {

    /**
     * Opens descClass with the bundle as extras. A requestCode above 0 from an Activity starts it
     * for result; -1 and 0 just start it.
     */
    public static void switchActivity(Context context, Class<?> descClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, descClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            start(context, intent);
        }
    }

    /**
     * Goes back to a running descClass, closing every screen above it.
     */
    public static void clearTopActivity(Context context, Class<?> descClass, Bundle bundle) {
        Intent intent = new Intent(context, descClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    public static void finish(Activity activity) {
        activity.finish();
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
