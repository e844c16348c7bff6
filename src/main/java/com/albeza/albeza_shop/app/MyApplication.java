package com.albeza.albeza_shop.app;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.shop_library.utils.PreferenceUtils;

/**
 * The app's Application: the card-reader layer of CustomApplcation plus the app's own stores.
 */
public class MyApplication extends CustomApplcation {

    public static MyApplication getInstance() {
        return (MyApplication) mContext;
    }

    @Override
    public void onCreate() {
        PreferenceUtils.init(this);
        super.onCreate();
    }
}
