// Stand-in for the JPush SDK's UPS registration entry (not served; there is no push server here).
// Registering always succeeds locally: the callback gets the install's fake registration ID as the
// token with return code 0, on the main thread, as the SDK reports it after registering.
package cn.jpush.android.ups;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class JPushUPSManager {

    public static void registerToken(Context context, String appId, String appKey, String appSecret,
                                     final UPSRegisterCallBack callback) {
        final TokenResult result = new TokenResult(JPushInterface.getRegistrationID(context), 0);
        Log.d("JPushUPSManager", "registered app " + appId + ": " + result);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
