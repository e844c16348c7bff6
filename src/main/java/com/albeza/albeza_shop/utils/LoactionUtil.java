/*
 * Runs a single shared Baidu location client that records the device's position into preferences.
 * getInstance hands out one LoactionUtil, and initBaseLocation creates and configures its client
 * once and attaches the listener. Nothing here calls start, so the client is only configured until
 * some caller starts it through getBaseLocationClient. The first GPS or network fix writes
 * latitude and longitude under BaseCons keys and stops the client, so each start yields at most
 * one stored position.
 */
package com.albeza.albeza_shop.utils;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：定到一次有效位置后把纬度、经度存入 "Latitude"/"Longitude"（请求公共参数 location 用），然后停止。
 */
public class LoactionUtil {

    /**
     * Created lazily under the class lock in getInstance, so every caller shares the same client.
     */
    private static LoactionUtil instance;
    private LocationClient locationClient;

    /**
     * Synchronized so two threads calling at once cannot create two instances with two clients.
     */
    public static synchronized LoactionUtil getInstance() {
        if (instance == null) {
            instance = new LoactionUtil();
        }
        return instance;
    }

    public void initBaseLocation() {
        // A second call returns here, so only one listener is ever registered and repeated init
        // calls cannot multiply the saves.
        if (locationClient != null) {
            return;
        }
        // Built on the application context, so the client lives with the process and not with any
        // screen.
        locationClient = new LocationClient(MyApplication.getInstance());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // The stored latitude and longitude are in this coordinate type.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null delivery is ignored, and the client keeps running until a usable fix
                // arrives.
                if (location == null) {
                    return;
                }
                int type = location.getLocType();
                // Only GPS and network fixes count; any other location type is skipped and the
                // client keeps locating.
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
                    PreferenceUtils.saveParam(BaseCons.KEY_LATITUDE, String.valueOf(location.getLatitude()));
                    PreferenceUtils.saveParam(BaseCons.KEY_LONGITUDE, String.valueOf(location.getLongitude()));
                    LogUtils.d("LoactionUtil", "location " + location.getLatitude() + "," + location.getLongitude());
                    // Stopping after the first good fix keeps the stored values until someone
                    // starts the client again.
                    locationClient.stop();
                }
            }
        });
    }

    /** 先 initBaseLocation。 */
    public LocationClient getBaseLocationClient() {
        // Stays null until initBaseLocation has run.
        return locationClient;
    }
}
