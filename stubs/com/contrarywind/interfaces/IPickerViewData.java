// Stand-in for the contrarywind WheelView library (com.contrarywind, not served, used by
// Android-PickerView): an item that gives the text a picker wheel shows for it. Items that do not
// implement it are shown by toString().
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
