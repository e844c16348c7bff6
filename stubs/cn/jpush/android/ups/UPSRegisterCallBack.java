// Stand-in for the JPush SDK's UPS registration callback (not served): it receives the result of
// JPushUPSManager.registerToken.
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {

    void onResult(TokenResult tokenResult);
}
