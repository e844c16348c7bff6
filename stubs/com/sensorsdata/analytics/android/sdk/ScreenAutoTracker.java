// Stand-in for the SensorsData analytics SDK (not served): the interface a screen implements to
// give its page-view ($AppViewScreen) URL and properties.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public interface ScreenAutoTracker {

    /**
     * URL of the screen; null leaves it to the SDK. A default here because CardActivity
     * implements only getTrackProperties().
     */
    default String getScreenUrl() {
        return null;
    }

    /** Properties sent with the screen's page-view event. */
    JSONObject getTrackProperties() throws JSONException;
}
