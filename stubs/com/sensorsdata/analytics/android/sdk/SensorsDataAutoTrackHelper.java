// Stand-in for the SensorsData analytics SDK (not served): the static hooks the app calls from
// its click, list, tab, menu and fragment callbacks. Auto-tracked events are not collected in
// this stand-in, so every hook does nothing.
package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

public class SensorsDataAutoTrackHelper {

    public static void trackViewOnClick(View view) {
    }

    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
    }

    public static void trackRadioGroup(RadioGroup group, int checkedId) {
    }

    /** listener: the tab-selected listener; tab: the selected tab. */
    public static void trackTabLayoutSelected(Object listener, Object tab) {
    }

    public static void trackMenuItem(Object object, MenuItem menuItem) {
    }

    public static void trackFragmentResume(Object fragment) {
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }
}
