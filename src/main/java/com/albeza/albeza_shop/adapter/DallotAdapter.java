/*
 * Binds each query result body to one row of the item_dallot2 layout through the shared
 * ABBaseAdapter, which inflates the layout and passes in a holder for each position. Every field
 * is plain text from the model, except that the card number is masked first and the two status
 * fields are forced to the red status colour.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.QuerySureryOrderRsBean;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * 调单的适配器
 */
public class DallotAdapter extends ABBaseAdapter<QuerySureryOrderRsBean.BodyBean>{
    public DallotAdapter(Context context) {
        super(context);
    }

    /**
     * The base adapter inflates this layout for each row.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_dallot2;
    }

    /**
     * Each field is set on every call, so a recycled row never keeps text from an earlier model.
     * Both status fields get the same red colour whatever their value.
     */
    @Override
    public void convert(ABViewHolder holder, QuerySureryOrderRsBean.BodyBean model, int position) {
        // 设置交易订单号
        holder.setText(R.id.lrt_order_no,model.getTrans_order_no());
        // 设置调单类型
        holder.setText(R.id.lrt_order_type,model.getOrder_type_code_name());
        // 设置交易时的参考号
        holder.setText(R.id.lrt_system_no,model.getAcq_reference_no());
        // 设置商户回复状态
        holder.setText(R.id.lrt_replystatus,model.getReply_status_name());
        // 设置商户回复状态的颜色
        holder.setTextColor(R.id.lrt_replystatus,R.color.text_status_red_color);
        // 设置处理状态
        holder.setText(R.id.lrt_processingstatus,model.getDeal_status_name());
        // 设置处理状态的颜色
        holder.setTextColor(R.id.lrt_processingstatus,R.color.text_status_red_color);
        // 设置商户编号
        holder.setText(R.id.lrt_agent_no,model.getMerchant_no());
        // 设置银行卡号
        holder.setText(R.id.lrt_card_num, CardTools.hideCardNumWithStar(model.getTrans_account_no()));
        // 设置交易状态
        holder.setText(R.id.lrt_tradestatus,model.getTrans_status_name());
        // 设置下发日期
        holder.setText(R.id.lrt_senddate,model.getCreate_time());
        // 设置回复截止日期
        holder.setText(R.id.lrt_end_date,model.getReply_end_time());
    }
}
