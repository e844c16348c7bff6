/*
 * Binds TXInfo settlement records to rows showing the amount, a formatted creation time and a
 * status line. txRecordFlag is fixed when the adapter is built and decides how the creation time
 * is parsed. settle_status, and for status "3" also correction, decides the status label and its
 * colour.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.TXInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * 结算记录
 */
public class TXRecordAdapter extends ABBaseAdapter<TXInfo> {
    public static final int MER_TX_RECORD_FLAG = 1;//代表是商户端的结算记录
    /**
     * The default of 0 takes the timestamp path in convert; only MER_TX_RECORD_FLAG (1) switches
     * to date-string parsing.
     */
    private int txRecordFlag = 0;
    /**
     * Rebuilt on every convert call; each case of the switch assigns it before it is shown.
     */
    String status="";

    public TXRecordAdapter(Context context, int txRecordFlag) {
        super(context);
        this.txRecordFlag = txRecordFlag;
    }

    @Override
    public void convert(ABViewHolder holder, TXInfo model, int position) {
        holder.setText(R.id.tv_item_record_amount, "提现金额：￥"+ model.getSettle_amount());
        if(txRecordFlag==MER_TX_RECORD_FLAG) {
            // In the merchant case, create_time is already a date string and is only reformatted.
            holder.setText(R.id.tv_item_record_time, TimeUtil.dateStrToString(model.getCreate_time(), "yyyy-MM-dd HH:mm"));
        }else{
            // In this case create_time must hold a numeric long value, or Long.parseLong throws
            // NumberFormatException.
            holder.setText(R.id.tv_item_record_time, TimeUtil.longToString(Long.parseLong(model.getCreate_time()), "yyyy-MM-dd HH:mm"));
        }
        switch (model.getSettle_status()) {
            // An empty status is treated exactly like "0".
            case "":
            case "0":
                status = "未结算";
                //未结算
                holder.setTextColor(R.id.tv_item_record_state, R.color.red);
                break;
            case "1":
                status = "已结算";
                //已结算
                break;
            case "2":
                status = "结算中";
                break;
            case "3":
                // For status "3", an empty correction means the settlement failed; otherwise the
                // correction code picks the label.
                if (TextUtils.isEmpty(model.getCorrection())) {
                    status = "结算失败";
                    holder.setTextColor(R.id.tv_item_record_state, R.color.red);
                } else {
                    status = "";
                    // A correction other than "0" or "1" leaves status empty, so only the prefix
                    // is shown. Example: settle_status "3" with correction "1" gives "状态：已冲正 ".
                    switch (model.getCorrection()) {
                        case "0":
                            status = "未冲正 ";
                            holder.setTextColor(R.id.tv_item_record_state, R.color.red);
                            break;
                        case "1":
                            status = "已冲正 ";
                            break;
                    }
                }
                break;
            case "提现成功":
                holder.setTextColor(R.id.tv_item_record_state, R.color.green);
                status = model.getSettle_status();
                break;
            // Any unlisted status text is shown as it is, in red.
            default:
                holder.setTextColor(R.id.tv_item_record_state, R.color.red);
                status = model.getSettle_status();
                break;

        }
        holder.setText(R.id.tv_item_record_state, "状态：" +status);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tx_record_new;
    }
}
