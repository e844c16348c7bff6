// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): the callback that receives
// the picker's own layout, inflated from setLayoutRes, to wire its views. Only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
