/*
 * Lists machines the merchant can buy in a pull-to-refresh grid, with a horizontal strip of
 * category tabs above it. Picking a tab, either directly or through the drop-down selection
 * screen, updates itemIndex and groupCode, clears the list and calls reqTrans. reqTrans posts the
 * merchant number and replaces groupEntities with the response body. ismVisible then decides
 * whether the grid or the no-data label is shown. Tapping a grid item opens DevPurchaseDetailsAct
 * with that item's goods id. Pull gestures only run GetDataTask, which waits about three seconds
 * and then ends the refresh animation.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.DevPurchaseAdapter;
import com.albeza.albeza_shop.adapter.TypeGirdAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MachineTransInfo;
import com.albeza.albeza_shop.model.QueryGroupCodeInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.HorizontalListView;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 *描述    商城购买机具
 */

public class DevPurchaseAct extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * These fields are filled by DevPurchaseAct_ViewBinding and nulled by its unbind, which is why
     * later callbacks check some of them for null.
     */
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.hortypelistview)
    HorizontalListView hortypelistview;
    @BindView(R.id.iv_drop_down)
    ImageView ivDropDown;
    @BindView(R.id.gridView)
    PullToRefreshGridView gridView;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    /**
     * Adapter for the grid. It is created in eventOnClick, so onActivityResult, onItemClick and
     * the reqTrans callback all rely on eventOnClick having run first.
     */
    private DevPurchaseAdapter adapte;//二级
    private TypeGirdAdapter girdAdapter;
    /**
     * Set to true only when a response carries a non-null body; errors, failed headers and null
     * bodies leave the no-data label showing.
     */
    protected boolean ismVisible = false;
    private int mPageNum = 0;
    private int mPageNum_Position = 0;
    private boolean isFirstItemClick = true;
    private final Handler handler = new Handler();
    /**
     * Backs the grid and is indexed by grid position in onItemClick, so it has to match what the
     * adapter currently shows. A successful response replaces the reference with the body list.
     */
    private List<MachineTransInfo.BodyBean> groupEntities = new ArrayList<>();

    private int currPage = 1;
    private int totalPages = 0;
    /**
     * Category list sent to the selection screen and indexed by itemIndex or by tab position. Any
     * index used must be below its size, or get throws.
     */
    private List<QueryGroupCodeInfo.DataBean> groupCodeList = new ArrayList<>();
    /**
     * Selected tab. The tab strip, the selection screen and onWindowFocusChanged all read it to
     * stay on the same category.
     */
    private int itemIndex = 0;
    private String groupCode = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_dev_purchase;
    }

    /**
     * Registers the activity with AppManager and attaches the tab-strip adapter. Tab clicks are
     * handled by this class's onItemClick, shared with the grid.
     */
    @Override
    public void initView() {
        AppManager.addActivity(this);//添加到Activity堆栈中
        girdAdapter = new TypeGirdAdapter(mContext);
        hortypelistview.setAdapter(girdAdapter);
        hortypelistview.setOnItemClickListener(this);
    }



    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void eventOnClick() {
        // The grid adapter is built before the refresh listener and before reqTrans, so a response
        // always finds adapte ready.
        adapte = new DevPurchaseAdapter(mContext);
        adapte.setList(groupEntities);
        gridView.setAdapter(adapte);
        initIndicator();
        gridView.setOnItemClickListener(this);

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Formats the current time with the pattern year-month-day hour:minute:second and
                // shows it as the last-updated label.
                String label = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
                refreshView
                        .getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Both pull directions only start GetDataTask. Neither one calls reqTrans.
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
                refreshView
                        .getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTask().execute();
            }
        });

        // First load of the list, made once the grid is wired.
        reqTrans();
    }

    @OnClick(R.id.iv_drop_down)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_drop_down:
                bundle = new Bundle();
                bundle.putInt("itemIndex", itemIndex);
                // groupCodeList is created as an ArrayList and never reassigned here, so this cast
                // to Serializable holds.
                bundle.putSerializable("groupCodeList", (Serializable) groupCodeList);
                // Request code 101 is sent, but onActivityResult checks only the result code.
                goActivityForResult(DevPurchaseSelectAct.class, bundle, 101);
                overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is taken as a category pick. The returned intent is expected to
        // carry an itemIndex extra.
        if(resultCode == Activity.RESULT_OK){
            // The current items are cleared before the reload so the old category's items are not
            // shown while the request is pending.
            groupEntities.clear();
            adapte.setList(groupEntities);
            itemIndex = data.getExtras().getInt("itemIndex");
            girdAdapter.setSelectItem(itemIndex);
            girdAdapter.notifyDataSetChanged();
            groupCode = groupCodeList.get(itemIndex).getGroup_code();
            reqTrans();
        }
    }

    /**
     * Sleeps about 3000 ms off the main thread and ignores interruption. onPostExecute then runs
     * on the main thread and ends the pull-to-refresh animation.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // gridView becomes null once the bindings are cleared, and this task can finish after
            // that has happened.
            if (gridView!=null){
                gridView.onRefreshComplete();
            }
        }
    }

    /**
     * Sets the text of the top loading layout (pull down) and the bottom one (pull up). The two
     * boolean flags choose which end each proxy controls.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = gridView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = gridView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在刷新...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currPage = 1;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // The tab strip and the grid share this listener, so the parent's id decides which kind of
        // click this was.
        if(parent.getId() == R.id.hortypelistview){//一级类型
            itemIndex = position;
            girdAdapter.setSelectItem(position);
            girdAdapter.notifyDataSetChanged();
            // Selecting tab 2, for example, sets itemIndex to 2, highlights it, takes
            // groupCodeList.get(2)'s group code and reloads the list.
            groupCode = groupCodeList.get(position).getGroup_code();
            groupEntities.clear();
            adapte.setList(groupEntities);
            reqTrans();
        }else {
            //进入商品详情
            bundle = new Bundle();
            // The goods id is turned into a string by concatenation with an empty string before it
            // is passed to the details screen.
            bundle.putString("goodsId", "" + groupEntities.get(position).getGoods_id());
            goActivity(DevPurchaseDetailsAct.class,bundle);
        }

        // The analytics call runs after either branch, so tab clicks and grid clicks are both
        // tracked.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * 查询商品分类
     * */
    private void queryGroupCode() {
        showToast("商品分类查询");
    }

    private void reqTrans() {
        // Starts from ApiUtil's common parameters and adds the merchant number read from the
        // stored user data.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_terlist, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure hides the grid and shows the no-data label after the toast.
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                ismVisible = false;
                showNoDataView();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader head = gson.fromJson(response, JsonHeader.class);
                    boolean succeed = head.getHeader().getSucceed();
                    // When the header reports failure, the error message is shown and the method
                    // returns without changing ismVisible or the visibility of the views.
                    if (!succeed) {
                        showToast(head.getHeader().getErrMsg());
                        return;
                    }
                    MachineTransInfo trans = gson.fromJson(response, MachineTransInfo.class);

                    List<MachineTransInfo.BodyBean> body = trans.getBody();
                    if (body != null) {
                        // An empty but non-null body still counts as data: ismVisible becomes true
                        // and an empty grid is shown instead of the label.
                        groupEntities = body;
                        ismVisible = true;
                        adapte.setList(body);
                    } else {
                        ismVisible = false;
                    }
                    showNoDataView();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                    ismVisible = false;
                    showNoDataView();
                }
            }
        });
    }

    private void isShowToastNoDataView(String msg) {
        // The toast appears only when there is no data, but the view visibility is refreshed
        // either way.
        if (!ismVisible)
            showToast(msg);
        showNoDataView();
    }

    private void showNoDataView() {
        // Both views are checked for null because a response can arrive after unbind. Exactly one
        // of the label and the grid ends up visible.
        if (tvNoData != null && gridView != null) {
            if (ismVisible) {
                tvNoData.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 功  能：自动滚动留在上一个点击位置
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window regains focus, for example on return from the selection screen, the tab
        // strip scrolls to the selected tab.
        if (hasFocus) {
            hortypelistview.setSelection(itemIndex);
        }
    }
}
