// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the reader's screen (what it
// shows goes to the log).
package com.newland.mtype.module.common.lcd;

import android.util.Log;

public class LCD {

    public void draw(String text) {
        Log.d("ReaderLCD", text);
    }

    /** Shown for ms milliseconds (0: until replaced). */
    public void drawWithinTime(String text, int ms) {
        draw(text);
    }

    public void clearScreen() {
        Log.d("ReaderLCD", "(clear)");
    }
}
