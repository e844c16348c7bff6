/*
 * The application object saves itself in the static mContext so CJS3_TY_PayManger can get a
 * context without one being passed in. On create it starts PayMangerUtil listening and turns
 * logging off, and it stops listening on terminate.
 */
package com.albeza.box.alipay;

import android.app.Application;

public class CustomApplcation extends Application {
    public static CustomApplcation mContext;

    protected PayMangerUtil payMangerUtil;

    public static CustomApplcation getInstance() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any CJS3_TY_PayManger is built, because its constructor reads this
        // context.
        mContext = this;
        payMangerUtil = PayMangerUtil.getInstance();

        payMangerUtil.startListening();

        //设置是否打印日志
        isAllowLog();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        payMangerUtil.stopListening();
    }

    public PayMangerUtil getPayMangerUtil() {
        return payMangerUtil;
    }

    /**
     * 日志开关
     */
    public void isAllowLog() {
        // Turns off PayManger logging by setting its static ShowTag flag.
        PayManger.ShowTag = false;
    }
}
