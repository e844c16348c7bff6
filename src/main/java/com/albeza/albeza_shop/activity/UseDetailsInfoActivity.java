/*
 * Shows one selected usage record as a list of label and value rows. The record in the "tag" extra
 * is turned into JSON with Gson, and each known field name is looked up in that JSON. Every
 * non-empty value becomes one row, and the rows are handed to setRows.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;


/**
 * 使用详情：extra tag 为所选记录，抵扣明细（DeductionRecordAct、UseDetailsFragment）的 UseDetails，
 * 或"我的鼓励金"已使用页（GulijinUsedFragment）的 CouponInfo.BodyBean.ListBean；两种都按字段名取值，
 * 逐行显示"名称：值"，没有的字段不显示。
 */
public class UseDetailsInfoActivity extends ScreenListBaseActivity {

    /** 字段名与显示的名称（两种记录的字段合在一起） */
    private static final String[][] FIELDS = {
            {"couponName", "名称"}, {"couponNo", "券编号"}, {"faceValue", "面额"},
            {"usedbalance", "抵扣金额"}, {"scoreUsedCount", "已使用"}, {"balance", "余额"},
            {"usedTime", "使用时间"}, {"tid", "交易订单号"}};

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.screen_use_details_title));
        Object tag = bundle == null ? null : bundle.getSerializable("tag");
        List<JSONObject> list = new ArrayList<>();
        try {
            // Going through Gson lets both record types be read by field name alone. With no tag,
            // the empty object "{}" yields no rows.
            JSONObject json = new JSONObject(tag == null ? "{}" : new Gson().toJson(tag));
            // Rows follow the order of FIELDS, and a field whose value comes back empty adds no
            // row.
            for (String[] f : FIELDS) {
                String value = field(json, f[0]);
                if (!value.isEmpty()) {
                    list.add(new JSONObject().put("name", f[1]).put("value", value));
                }
            }
        } catch (Exception e) {
            LogUtils.d("UseDetailsInfoActivity", "tag:" + e);
        }
        // setRows runs after the catch, so on a conversion failure the rows gathered so far are
        // still shown.
        setRows(list);
    }
}
