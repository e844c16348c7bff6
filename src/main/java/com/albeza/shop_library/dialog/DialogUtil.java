package com.albeza.shop_library.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * Ready-made {@link CustomDialog}s. They are returned unshown; the caller calls show().
 */
public class DialogUtil {

    /** Title, message, "取消" and "确定"; listener runs on "确定" (after the dialog closes). */
    public static CustomDialog getDoubleCustomDialog(Context context, String title, String message,
                                                     View.OnClickListener listener) {
        return getDoubleCustomDialog(context, title, message, "取消", "确定", listener);
    }

    /** listener runs on the positive (right) button; the negative one only closes the dialog. */
    public static CustomDialog getDoubleCustomDialog(Context context, String title, String message,
                                                     String negativeText, String positiveText,
                                                     View.OnClickListener listener) {
        return new CustomDialog(context)
                .setTitles(title)
                .setMessage(message)
                .setNegativeButton(negativeText, null)
                .setPositiveButton(positiveText, listener);
    }

    /** String resources for the title and the buttons; the message may carry clickable spans. */
    public static CustomDialog getDoubleCustomDialog(Context context, int titleRes, CharSequence message,
                                                     int negativeRes, int positiveRes,
                                                     View.OnClickListener negativeListener,
                                                     View.OnClickListener positiveListener) {
        return new CustomDialog(context)
                .setTitles(context.getString(titleRes))
                .setMessage(message)
                .setNegativeButton(context.getString(negativeRes), negativeListener)
                .setPositiveButton(context.getString(positiveRes), positiveListener);
    }

    /** One button; listener may be null. */
    public static CustomDialog getSingleOneCustomDialog(Context context, String title, String message,
                                                        String buttonText, View.OnClickListener listener) {
        return new CustomDialog(context)
                .setTitles(title)
                .setMessage(message)
                .setOneButton(buttonText, listener);
    }

    /** A spinner with "加载中..." beside it, no buttons; a touch outside does not close it. */
    public static CustomDialog getHorizontalProgressDialog(Context context) {
        return getHorizontalProgressDialog(context, "加载中...");
    }

    /** A spinner with message beside it, no buttons; a touch outside does not close it. */
    public static CustomDialog getHorizontalProgressDialog(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.lib_dialog_progress, null);
        ((TextView) view.findViewById(R.id.lib_progress_message)).setText(message);
        CustomDialog dialog = new CustomDialog(context).setView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
