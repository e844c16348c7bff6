/*
 * Routes a dialog button click, a dialog cancel or a plain Runnable run to one action, finishing
 * the given activity; onClick and onCancel both delegate to run.
 */
package com.google.zxing.decoding;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 关闭扫码页：对话框的按钮、取消，或长时间无操作时调用。
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

    private final Activity activityToFinish;

    public FinishListener(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        run();
    }

    @Override
    public void run() {
        activityToFinish.finish();
    }
}
