// Stand-in for the JPush (JiGuang push) SDK's JPushInterface (not served; there is no push server
// here). The registration ID is a fake one, made once per install and kept in the app's private
// preferences, so it stays the same until the app's data is cleared. Nothing is ever pushed.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** The install's registration ID: "1" and 18 hex digits, like the ones JPush hands out. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = "1" + UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
            Log.d(TAG, "registration ID " + id);
        }
        return id;
    }

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "debug mode " + debug);
    }

    /** The launcher badge: there is no launcher to show it, so it is only logged. */
    public static void setBadgeNumber(Context context, int number) {
        Log.d(TAG, "badge number " + number);
    }
}
