// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the reader's keypad. The user
// confirms what is shown (readString gives the shown text back) and types the card's PIN when
// asked for a password; the answer comes a moment later on a thread of the reader's own.
package com.newland.mtype.module.common.keyboard;

import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.lcd.DispType;

import java.util.concurrent.TimeUnit;

import standin.reader.SimulatedReader;

public class KeyBoard {

    private static final long USER_DELAY_MS = 200;

    public void readString(DispType type, String title, String content, int minLen, int maxLen, int timeout,
                           TimeUnit unit, DeviceEventListener<KeyBoardReadingEvent<String>> listener) {
        answer(listener, content);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void readPwd(DispType type, String title, String content, int minLen, int maxLen, int timeout,
                        TimeUnit unit, DeviceEventListener listener) {
        answer(listener, SimulatedReader.get().pin());
    }

    /** Nothing to stop: the answer is already on its way. */
    public void cancelLastReading() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void answer(final DeviceEventListener listener, final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(USER_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                listener.onEvent(new KeyBoardReadingEvent<String>(text), null);
            }
        }, "reader-keypad").start();
    }
}
