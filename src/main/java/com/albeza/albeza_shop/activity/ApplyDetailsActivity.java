/*
 * Shows one device-application record, passed in by the list screen under the key "apply_record",
 * as a column of label/value rows. initView reads the record from the bundle and, only when a
 * bundle exists, calls initData. initData builds nine labels, maps each one to a field of the
 * record, turns the numeric status code into text, and adds one KeyValueView per label to the
 * content layout.
 */
package com.albeza.albeza_shop.activity;

import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ApplyRecordInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.shop_library.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplyDetailsActivity extends BaseActivity {
    private TitleBar title_bar;
    private ApplyRecordInfo info;
    private LinearLayout layout_content;
    /**
     * Display text for the status code. It stays empty when the code is not 0, 1 or 2, so the
     * status row then shows an empty value.
     */
    String status = "";

    @Override
    protected void initView() {
        title_bar = getViewById(R.id.title_bar);
        title_bar.setTitleText(mContext.getResources().getString(R.string.apply_device_details));
        layout_content = getViewById(R.id.record_detail_content);

        if (bundle != null) {
            info = (ApplyRecordInfo) bundle.get("apply_record");
            initData();
        } else {
            showToast(getString(R.string.exception_getdata));
        }

    }

    private void initData() {
        List<String> listKey = new ArrayList<>();
        listKey.add("商户名称:");
        listKey.add("商户编号:");
        listKey.add("商户手机号:");
        listKey.add("代理商:");
        listKey.add("状态:");
        listKey.add("申请产品类型:");
        listKey.add("申请时间:");
        listKey.add("商户地址:");
        listKey.add("备注:");

        // Values are keyed by the label text. Display order comes from listKey, not from this
        // HashMap, which keeps no order.
        HashMap<String, String> map = new HashMap<>();
        map.put(listKey.get(0), info.getMerchant_name());
        map.put(listKey.get(1), info.getMerchant_no());
        map.put(listKey.get(2), info.getMobilephone());
        map.put(listKey.get(3), info.getAgent_name());

        /*** 申请状态 0:待处理 1:已完成 2:处理中*/
        String status = info.getStatus();
        // Switching on a String needs a non-null status. A code such as "3" matches no case and
        // leaves this.status at its initial empty text.
        switch (status) {
            case "0":
                this.status = mContext.getResources().getString(R.string.waitting_process);
                break;
            case "1":
                this.status = mContext.getResources().getString(R.string.finish_processing);
                break;
            case "2":
                this.status = mContext.getResources().getString(R.string.processing);
                break;
        }
        map.put(listKey.get(4), this.status);

        map.put(listKey.get(5), info.getHp_name());
        // create_time is parsed as a long and then formatted with the given pattern. A non-numeric
        // value throws NumberFormatException out of initData, and no rows are added.
        map.put(listKey.get(6), TimeUtil.longToString(Long.parseLong(info.getCreate_time()), "yyyy-MM-dd HH:mm:ss"));
        map.put(listKey.get(7), info.getAddress());
        map.put(listKey.get(8), info.getRemark());

        int size = listKey.size();
        // One row is added per label in listKey order, so index 0, the merchant name, appears at
        // the top.
        for (int i = 0; i < size; i++) {
            KeyValueView view = new KeyValueView(mContext, 1);
            view.setTextValueColor(mContext.getResources().getColor(R.color.gray_text_color_3));
            view.setTextKey(listKey.get(i));
            view.setTextValue(map.get(listKey.get(i)));
            layout_content.addView(view);
        }
    }

    @Override
    protected void eventOnClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tixian_details;
    }
}
