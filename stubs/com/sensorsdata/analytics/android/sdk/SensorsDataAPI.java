// Stand-in for the SensorsData analytics SDK (not served): one shared instance that accepts the
// app's settings and events. Nothing is sent anywhere; track() and profileSet() only log, with
// the registered super properties and the logged-in id.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * One shared instance holds the server URL, login id and super properties; track() merges super
 * properties under the event's own keys and only logs, where the SDK sends events to the server.
 */
public class SensorsDataAPI {

    private static final String TAG = "SensorsDataAPI";

    /** Auto-tracked event kinds ($AppStart, $AppEnd, $AppViewScreen, $AppClick). */
    public enum AutoTrackEventType {
        APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK
    }

    private static SensorsDataAPI instance;

    private String serverUrl;
    private String loginId;
    private final JSONObject superProperties = new JSONObject();

    private SensorsDataAPI() {
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, SAConfigOptions options) {
        SensorsDataAPI api = sharedInstance();
        api.serverUrl = options.serverUrl;
        return api;
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Empty body: no auto-tracked events are made, unlike the SDK.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
    }

    public void ignoreAutoTrackActivity(Class<?> activity) {
    }

    public void trackFragmentAppViewScreen() {
    }

    public void trackAppCrash() {
    }

    public void ignoreView(View view) {
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        copy(properties, superProperties);
    }

    public synchronized void login(String loginId) {
        this.loginId = loginId;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        copy(superProperties, event);
        copy(properties, event);
        Log.d(TAG, "track " + eventName + " id=" + loginId + " " + event + " (not sent to " + serverUrl + ")");
    }

    public synchronized void profileSet(JSONObject properties) {
        Log.d(TAG, "profileSet id=" + loginId + " " + properties);
    }

    private static void copy(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                Log.w(TAG, e);
            }
        }
    }
}
