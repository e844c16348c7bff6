/*
 * Shows a list of express entries and hands the chosen entry's express name back to the screen
 * that opened it. initView registers the activity with AppManager. eventOnClick then attaches the
 * item listener and an ExpressAdapter to the ListView. A tap reads the row from groupEntities,
 * puts its name in a result intent with RESULT_OK, and closes the screen with a bottom slide
 * animation.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ExpressAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ExpressInfo;
import com.albeza.albeza_shop.utils.AppManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快递公司列表
 */

public class ExpressAct extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled by ButterKnife from R.id.list_view in activity_express, so it is usable only after
     * binding and before eventOnClick wires it.
     */
    @BindView(R.id.list_view)
    ListView listView;

    private ExpressAdapter adapter;
    private Map<String, String> params = new HashMap<>();
    /**
     * Indexed by the clicked row position in onItemClick, so it must hold a valid entry for each
     * row position the list can report.
     */
    private List<ExpressInfo.DataBean> groupEntities = new ArrayList<>();




    @Override
    public int getLayoutId() {
        return R.layout.activity_express;
    }

    @Override
    public void initView() {
        AppManager.addActivity(this);
        applyOrderListApi();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void applyOrderListApi() {
    }

    @Override
    public void eventOnClick() {
        listView.setOnItemClickListener(this);
        adapter = new ExpressAdapter(this);
        listView.setAdapter(adapter);

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing transition uses the bottom in and out animations
        // instead of the default.
        overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);   //  关闭界面时动画
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)  {
        //  传值至上个界面
        Intent intent = new Intent();
        bundle = new Bundle();
        // The caller reads the name from the result extras under the "express" key.
        bundle.putSerializable("express", groupEntities.get(position).getExpress_name());
        intent.putExtras(bundle);
        // The result is set before the activity is finished so the previous screen receives
        // RESULT_OK together with the intent.
        setResult(Activity.RESULT_OK, intent);
        AppManager.finishCurrentActivity();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
