// Stand-in for the Baidu location SDK's LocationClient (not served; there is no positioning here).
// start() delivers one fix of a fixed test location to the registered listeners, on the main
// thread, while the client is still started. The location comes from system properties, with
// defaults: location.lat (31.2304), location.lng (121.4737), location.city (上海市),
// location.province (the city), location.district (黄浦区), location.street (人民大道200号).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        Log.d(TAG, "start (" + option + ")");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = testLocation();
                Log.d(TAG, "fix " + location.getLatitude() + "," + location.getLongitude() + " " + location.getAddrStr());
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation testLocation() {
        String city = System.getProperty("location.city", "上海市");
        return new BDLocation(BDLocation.TypeNetWorkLocation,
                Double.parseDouble(System.getProperty("location.lat", "31.2304")),
                Double.parseDouble(System.getProperty("location.lng", "121.4737")),
                System.getProperty("location.province", city),
                city,
                System.getProperty("location.district", "黄浦区"),
                System.getProperty("location.street", "人民大道200号"));
    }
}
