// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): the listener told of the
// chosen positions when the options picker is confirmed. Only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Positions chosen on the three wheels (0 for a wheel that is not shown); v is the confirm button. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
