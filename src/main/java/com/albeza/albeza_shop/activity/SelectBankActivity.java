/*
 * Shows a bank list passed in by the caller, narrows it as the user types, and returns the tapped
 * bank to the caller. initView takes the serialized list from the intent extras under "list".
 * eventOnClick hands it to a BankAdapter and wires up the filter box and row clicks.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.BankAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.BankInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 选择银行列表
 */
public class SelectBankActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    // 银行列表
    private List<BankInfo.Body> bankList;
    private Intent intent;

    private ListView listView;
    private EditText branchEt;
    private BankAdapter adapter;


    private BankInfo.Body bankInfo;


    @Override
    protected void initView() {
        branchEt = (EditText) getViewById(R.id.et_zh);
        this.listView = (ListView) getViewById(R.id.lv_select_branch);
        Log.d("bank", "SelectBankActivity");
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            // Stays null when the intent carries no extras. The unchecked cast assumes the caller
            // stored a List of BankInfo.Body.
            bankList = (List<BankInfo.Body>) bundle.getSerializable("list");
        }
    }

    @Override
    protected void eventOnClick() {
        adapter = new BankAdapter(this);

        // With a null or empty list, the adapter is built but never attached, so the list view
        // stays empty while the filter box still calls the adapter.
        if (null != bankList && bankList.size() > 0) {
            adapter.setAllList(bankList);
            adapter.addAll(bankList);
            listView.setAdapter(adapter);
        }
        this.listView.setOnItemClickListener(this);

        branchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    // Both branches run the adapter's filter; cleared text passes an empty query.
                    adapter.getFilter().filter(s);
                } else {
                    adapter.getFilter().filter("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    // 列表事件点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is read through the parent, so it matches the filtered row that was tapped
        // rather than an index into the original list.
        bankInfo = (BankInfo.Body) parent.getItemAtPosition(position);
        adapter.getFilter().filter("*");
        intent = new Intent();
        intent.putExtra("tag", bankInfo);
        // The selection goes back with result code 100 under the extra "tag", so the caller has to
        // check for 100, not RESULT_OK.
        setResult(100, intent);
        finish();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_branch;
    }

}
