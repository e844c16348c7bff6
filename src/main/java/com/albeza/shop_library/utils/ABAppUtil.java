/*
 * Reads device and app facts for the rest of the app: version name, screen size in pixels, phone
 * identifiers, network kind, model and OS release, and it also hides the soft keyboard. Each
 * method is a stateless call into a system service or Build, so they can be called in any order.
 * The version and identifier reads turn a refusal into an empty string instead of throwing.
 */
package com.albeza.shop_library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备与应用信息工具.
 */
public class ABAppUtil {

    /** The app's version name, e.g. "1.0". */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string rather than null when the package lookup fails, so callers can
            // show or append it without a null check.
            return "";
        }
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Raw pixels from the resources' display metrics, not dp; ABPixelUtil converts in the
        // other direction.
        return dm.widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The IMEI, or "" where the system refuses it (no READ_PHONE_STATE, or Android 10 and up). */
    @SuppressWarnings("deprecation")
    public static String getDeviceIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The SIM serial number, or "" where the system refuses it. */
    public static String getSimSerialNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSimSerialNumber();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** 0: no network, 1: Wi-Fi, 2: any other (mobile) network. */
    public static int getNetWorkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting, or has dropped, counts as no network (0).
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Anything connected that is not Wi-Fi, such as mobile data or Ethernet, gives 2.
        return 2;
    }

    public static String getPhoneMODEL(Context context) {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
