// Stand-in for the contrarywind WheelView library (com.contrarywind, not served, used by
// Android-PickerView): told the index a wheel settles on. Only the members the app calls.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
