// Stand-in for the JiGuang SDK's JCollectionAuth (not served): the switch that lets the SDK
// collect device information. The stand-in collects nothing either way; it logs the setting.
package cn.jiguang.api.utils;

import android.content.Context;
import android.util.Log;

public class JCollectionAuth {

    /** The context is not needed here and may be null. */
    public static void setAuth(Context context, boolean enable) {
        Log.d("JCollectionAuth", "collection " + (enable ? "allowed" : "not allowed"));
    }
}
