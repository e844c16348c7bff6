/*
 * Builds a full-width dialog anchored at the bottom in its constructor, with a fixed title over
 * one row per card, labelled bank name plus the last four characters of the account number. The
 * card list is read only during construction, so a changed list needs a new instance. Tapping a
 * row dismisses the dialog and then passes that card object to the listener.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.CreditCardInfo;

import java.util.List;

/**
 * A sheet from the bottom listing the user's credit cards ("bank name (尾号 last four)"). Tapping
 * a card closes the sheet and hands the card to the {@link ConfirmListener}.
 */
public class CardSelectView {

    public interface ConfirmListener {
        void onConfirm(CreditCardInfo bankInfo);
    }

    /**
     * Assigned at the end of the constructor; the row listeners read it only when tapped, after it
     * is set.
     */
    private final Dialog mDialog;

    public CardSelectView(Context context, List<CreditCardInfo> datas, final ConfirmListener listener) {
        // Sizes are dp × density truncated to int: 50dp at density 2.75 gives 137 pixels.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("选择信用卡");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#333333"));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Each card gets a line above its row, so one also sits under the title; an empty list
        // leaves only the title.
        for (final CreditCardInfo info : datas) {
            View line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(R.color.lib_line));
            list.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            TextView row = new TextView(context);
            String no = info.getAccount_no() == null ? "" : info.getAccount_no();
            // "12345678" gives "5678"; four characters or fewer are shown whole, and a null number
            // shows "(尾号)".
            String tail = no.length() > 4 ? no.substring(no.length() - 4) : no;
            // A null or empty bank name shows nothing before the parenthesis.
            row.setText((TextUtils.isEmpty(info.getBank_name()) ? "" : info.getBank_name()) + "(尾号" + tail + ")");
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (15 * density);
            row.setPadding(pad, 0, pad, 0);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(Color.parseColor("#333333"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onConfirm(info);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        }
        // Rows sit in a ScrollView so a long list can scroll inside the dialog.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(context, R.style.LibCustomDialog);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width in pixels as of construction, anchored at the bottom.
        window.setLayout(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        mDialog.show();
    }
}
