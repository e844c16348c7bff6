// Stand-in for the SensorsData analytics SDK (not served): the init options, here only the
// server URL the app passes in. Nothing is ever sent to that server.
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {

    String serverUrl;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
