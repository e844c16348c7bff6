// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the printer module. The simulated
// reader has none (Device.getStandardModule(COMMON_PRINTER) is null), so only its shape is here.
package com.newland.mtype.module.common.printer;

import android.graphics.Bitmap;

import java.util.concurrent.TimeUnit;

public interface Printer {

    void init();

    void print(int type, Bitmap bitmap, long timeout, TimeUnit unit);

    void print(String text, long timeout, TimeUnit unit);

    PrinterStatus getStatus();
}
