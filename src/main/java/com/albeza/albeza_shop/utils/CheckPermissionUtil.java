/*
 * Requests only the runtime permissions not yet granted and reports the outcome through one static
 * listener. checkPermission calls onSuccess at once when nothing is missing; otherwise the answer
 * comes later and verifyPermissions turns the grant results into onSuccess or onFailure. The
 * listener is shared by all callers, so whichever was set last gets every result.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：调用方先设 listener，再 checkPermission；已全部授予时直接 onSuccess，
 * 否则去申请，结果由调用方的 onRequestPermissionsResult 交给 verifyPermissions。
 */
public class CheckPermissionUtil {

    public static onPermissionListener listener;

    public interface onPermissionListener {
        void onSuccess();

        void onFailure();
    }

    public static void checkPermission(Activity activity, String[] permissions, View view, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array leaves nothing missing and counts as success.
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** 全部授予为 true 并回调 onSuccess，否则 onFailure。 */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (listener != null) {
            if (granted) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
        return granted;
    }
}
