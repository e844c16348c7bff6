// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the reader waiting for a card.
// What the user does comes from the simulated reader (reader.action): CARD presents the test card
// (inserted when it has a chip and the IC slot is open, else swiped), CANCEL presses cancel, and
// NO_CARD leaves the reader waiting until the timeout (on the main looper's clock) or a cancel
// from the app. Results reach the listener on a thread of the reader's own.
package com.newland.mtype.module.common.cardreader;

import android.os.Handler;
import android.os.Looper;

import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEventListener;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.reader.SimulatedReader;

public class CardReader {

    private Handler handler;
    private Waiting waiting;

    private class Waiting implements Runnable {
        final DeviceEventListener<OpenCardReaderEvent> listener;

        Waiting(DeviceEventListener<OpenCardReaderEvent> listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (end(this)) {
                deliver(listener, new OpenCardReaderEvent(null, false, new ProcessTimeoutException("timeout")));
            }
        }
    }

    public void openCardReader(OpenCardType[] types, long timeout, TimeUnit unit, String message, CardRule rule,
                               DeviceEventListener<OpenCardReaderEvent> listener) {
        open(Arrays.asList(types).contains(OpenCardType.ICCARD), unit.toMillis(timeout), listener);
    }

    public void openCardReader(String message, ModuleType[] types, long timeout, TimeUnit unit,
                               DeviceEventListener<OpenCardReaderEvent> listener) {
        open(Arrays.asList(types).contains(ModuleType.COMMON_ICCARD), unit.toMillis(timeout), listener);
    }

    private synchronized void open(boolean icSlot, long timeoutMs, DeviceEventListener<OpenCardReaderEvent> listener) {
        closeCardReader();
        SimulatedReader reader = SimulatedReader.get();
        switch (reader.action()) {
            case CARD:
                ModuleType module = reader.chip() && icSlot ? ModuleType.COMMON_ICCARD : ModuleType.COMMON_SWIPER;
                deliver(listener, new OpenCardReaderEvent(new ModuleType[]{module}, false, null));
                break;
            case CANCEL:
                deliver(listener, new OpenCardReaderEvent(null, true, null));
                break;
            default:
                waiting = new Waiting(listener);
                handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(waiting, timeoutMs);
        }
    }

    private synchronized boolean end(Waiting w) {
        if (waiting != w) {
            return false;
        }
        handler.removeCallbacks(w);
        waiting = null;
        return true;
    }

    /** Stops waiting for a card without telling the listener. */
    public synchronized void closeCardReader() {
        if (waiting != null) {
            end(waiting);
        }
    }

    /** Stops waiting for a card: the listener gets a cancel. */
    public synchronized void cancelCardRead() {
        Waiting w = waiting;
        if (w != null && end(w)) {
            deliver(w.listener, new OpenCardReaderEvent(null, true, null));
        }
    }

    private static void deliver(final DeviceEventListener<OpenCardReaderEvent> listener, final OpenCardReaderEvent event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(event, null);
            }
        }, "reader").start();
    }
}
