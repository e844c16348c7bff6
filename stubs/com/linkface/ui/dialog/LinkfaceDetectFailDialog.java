// Stand-in for the linkface liveness SDK's failure dialog (not served): a title, an optional
// message, and the buttons "取消" (negative) and "重试" (positive), each running the caller's
// listener, which dismisses the dialog itself.
package com.linkface.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class LinkfaceDetectFailDialog {

    private final Context context;
    private String title;
    private String content;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;
    private AlertDialog dialog;

    public LinkfaceDetectFailDialog(Context context) {
        this.context = context;
    }

    public LinkfaceDetectFailDialog builder() {
        return this;
    }

    public LinkfaceDetectFailDialog setNegativeButtonClickListener(View.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public LinkfaceDetectFailDialog setPositiveButtonClickListener(View.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton("取消", click(negativeListener))
                .setPositiveButton("重试", click(positiveListener))
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) d).getButton(which));
                }
            }
        };
    }
}
