// Stand-in for the contrarywind WheelView library (com.contrarywind, not served, used by
// Android-PickerView): the data source of a wheel. Only the members the app calls.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
