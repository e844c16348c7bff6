/*
 * Lets the user pick one goods type from a grid and returns the chosen index to the screen that
 * opened it. That screen passes "itemIndex" and "groupCodeList" in the bundle, and initView shows
 * the list with that index highlighted. A grid tap sends the new index back as RESULT_OK and
 * closes, while the arrow or the bottom area close without setting a result, so the caller sees a
 * cancel. Every close plays the top in and out animation through the overridden finish.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.TypeGirdSelectAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.QueryGroupCodeInfo;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 - 设备采购 - 设备类型选择
 */
public class DevPurchaseSelectAct extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.gv_type)
    ScrollGridView wareGridView;
    @BindView(R.id.iv_drop_down)
    ImageView ivDropDown;
    @BindView(R.id.bottom_view)
    View bottomView;

    private Intent mIntent;
    //商品类型 排列
    private TypeGirdSelectAdapter girdAdapter;
    //商品类型 记录点击位置
    private int itemIndex = 0;
    /**
     * Replaced in initView by the list from the bundle; the cast is unchecked, so the caller must
     * pass a list of DataBean.
     */
    private List<QueryGroupCodeInfo.DataBean> groupCodeList = new ArrayList<>();

    @Override
    public void initView() {
        AppManager.addActivity(this);
        // Bundle.getInt returns 0 when the key is missing, so the first type is highlighted by
        // default.
        itemIndex = bundle.getInt("itemIndex");
        groupCodeList = (List<QueryGroupCodeInfo.DataBean>) bundle.getSerializable("groupCodeList");
        girdAdapter = new TypeGirdSelectAdapter(mContext);
        wareGridView.setAdapter(girdAdapter);
        wareGridView.setOnItemClickListener(this);
        girdAdapter.setList(groupCodeList);
        girdAdapter.setSelectItem(itemIndex);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override

    public int getLayoutId() {
        return R.layout.activity_dev_purchase_sel;
    }

    @OnClick({R.id.bottom_view, R.id.iv_drop_down})
    public void onViewClicked(View view) {
        // Both targets only close the screen; with no setResult call the caller receives
        // RESULT_CANCELED.
        switch (view.getId()) {
            case R.id.bottom_view:
                finish();
                break;
            case R.id.iv_drop_down:
                finish();
                break;
        }
    }

    @Override
    public void eventOnClick() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemIndex = position;
        girdAdapter.setSelectItem(position);
        girdAdapter.notifyDataSetChanged();
        mIntent = new Intent();
        bundle = new Bundle();
        // Only the index is returned, e.g. tapping the third cell returns itemIndex 2.
        bundle.putInt("itemIndex", itemIndex);
        mIntent.putExtras(bundle);
        // 设置结果，并进行传送
        setResult(RESULT_OK, mIntent);
        // finish only requests closing, so the tracking call after it still runs with the tapped
        // view.
        finish();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every close, whether from a close button or a grid tap.
        overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
