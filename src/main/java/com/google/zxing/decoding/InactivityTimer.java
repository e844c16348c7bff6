/*
 * Finishes the given activity after five idle minutes without a call to onActivity. Each call
 * cancels the pending countdown and schedules a fresh one on a single daemon thread. When the
 * countdown fires, it posts a FinishListener to the UI thread. The constructor starts the first
 * countdown, and after shutdown onActivity schedules nothing.
 */
package com.google.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫码页无操作 5 分钟后自动关闭，以免一直占用相机耗电。每次扫到码时重新计时。
 */
public final class InactivityTimer {

    /**
     * 5 * 60 = 300 seconds.
     */
    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final ScheduledExecutorService inactivityTimer = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    // A daemon thread does not keep the process alive if shutdown is never called.
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        cancel();
        // Scheduling on a shut-down executor throws RejectedExecutionException, so a call after
        // shutdown only cancels.
        if (!inactivityTimer.isShutdown()) {
            final FinishListener finish = new FinishListener(activity);
            inactivityFuture = inactivityTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    // finish must run on the UI thread, so the timer thread only posts it there.
                    activity.runOnUiThread(finish);
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (inactivityFuture != null) {
            // cancel(true) also interrupts the task if it is already running.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancel();
        inactivityTimer.shutdown();
    }
}
