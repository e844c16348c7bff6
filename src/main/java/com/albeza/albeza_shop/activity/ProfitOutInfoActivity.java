/*
 * Shows one expense record as name/value rows in the shared list screen. The record is taken from
 * the "tag" extra and turned into type, time and amount rows before being passed to setRows.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerchantOutProfit;
import com.albeza.albeza_shop.utils.MathUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;


/**
 * 支出记录详情（ProfitOutFragment：extra tag 为所选 MerchantOutProfit）：类型、时间、金额。
 */
public class ProfitOutInfoActivity extends ScreenListBaseActivity {

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.screen_profit_out_title));
        MerchantOutProfit out = bundle == null ? null : (MerchantOutProfit) bundle.getSerializable("tag");
        // Without a record the screen shows only its title, and setRows is never called.
        if (out == null) {
            return;
        }
        // Each row is a JSONObject with "name" and "value" keys, the shape passed to setRows.
        List<JSONObject> list = new ArrayList<>();
        try {
            list.add(new JSONObject().put("name", "类型").put("value", out.getProfit_source()));
            list.add(new JSONObject().put("name", "时间").put("value", out.getCreate_time()));
            // The amount is always prefixed with "-" and suffixed with 元, because this screen
            // shows spending.
            list.add(new JSONObject().put("name", "金额").put("value", "-" + MathUtil.twoNumber(out.getAmount()) + "元"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRows(list);
    }
}
