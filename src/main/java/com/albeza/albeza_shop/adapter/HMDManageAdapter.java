/*
 * Binds one answer row of a NewestanswerBean list. It shows the riskDealMsg text, a reply status
 * derived from merStatus and the formatted createTime, using two LeftRightText views.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.NewestanswerBean;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.view.LeftRightText;

public class HMDManageAdapter extends ABBaseAdapter<NewestanswerBean.BodyBean.AnswersBean> {
    public HMDManageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hmdmanage_layout;
    }

    @Override
    public void convert(ABViewHolder holder, final NewestanswerBean.BodyBean.AnswersBean model, int pos) {

        // riskDealMsg is shown exactly as received.
        holder.setText(R.id.txt_content, model.getRiskDealMsg());

        LeftRightText lrtxt_status = (LeftRightText) holder.getView(R.id.lrtxt_status);
        LeftRightText lrtxt_date = (LeftRightText) holder.getView(R.id.lrtxt_date);

        // merStatus "0" or "1" shows "未回复" in red. Any other value, including null, shows "已回复" in
        // right_text_color.
        if (TextUtils.equals(model.getMerStatus(), "0") || TextUtils.equals(model.getMerStatus(), "1") ) {
            lrtxt_status.setRightText("未回复");
            lrtxt_status.setRightTextColor(R.color.red);
        } else {
            lrtxt_status.setRightText("已回复");
            lrtxt_status.setRightTextColor(R.color.right_text_color);
        }

        // createTime is handed to DateUtils.getFormatDate without parsing here, and FORMAT_YMDHMS2
        // sets the output pattern.
        lrtxt_date.setRightText(DateUtils.getFormatDate(model.getCreateTime(), DateUtils.FORMAT_YMDHMS2));
    }
}
