/*
 * Binds saved bank cards to list rows: bank name, a debit or credit label, the last four digits, a
 * bank-specific background and, when flagged, a repayment-date warning.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class CreditCardAdapter extends ABBaseAdapter<CreditCardInfo> {

    public CreditCardAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_credit_card;
    }

    @Override
    public void convert(ABViewHolder holder, CreditCardInfo model, int position) {
        holder.setText(R.id.tv_bank_name, model.getBank_name());
        // A card with no effective date is labelled as a debit card, otherwise as a credit card.
        String card_type = TextUtils.isEmpty(model.getEffective_date()) ? "借记卡" : "信用卡";
        holder.setText(R.id.tv_refund_time, card_type);
        // Needs an account number of at least 4 characters, or substring throws.
        holder.setText(R.id.tv_card_no, model.getAccount_no().substring(model.getAccount_no().length() - 4));
        RelativeLayout rlBg = (RelativeLayout) holder.getView(R.id.rl_credit_card_bg);
        rlBg.setBackgroundResource(CardTools.getBankBackById(model.getBank_code(), true));
        if (model.isWarn_status()) {
            holder.getView(R.id.iv_warn).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_ready_refund).setVisibility(View.VISIBLE);
            // Parses the repayment date in year-month-day form with Chinese unit marks and shows
            // it as MM/dd beneath a label.
            long date = TimeUtil.stringToLong(model.getRepayment_date(), "yyyy年MM月dd日");
            String tationDate = TimeUtil.longToString(date, "MM/dd");
            holder.setText(R.id.tv_ready_refund, "还款时间\n " + tationDate);
        } else {
            // Both warning views are hidden again for unflagged cards, as rows may be reused.
            holder.getView(R.id.iv_warn).setVisibility(View.GONE);
            holder.getView(R.id.tv_ready_refund).setVisibility(View.GONE);
        }

    }
}
