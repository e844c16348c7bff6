/*
 * Builds the shopping tab: a title bar button that opens messages, a search field that opens
 * search, a grid of shops and an advert banner. eventOnClick wires the listeners and then calls
 * initGirdView. initGirdView creates the grid adapter and checks the stored merchant status before
 * calling shopShowApi. That single request fills both the shop grid and the banner. Grid taps
 * re-check the status and open a shop page only when it is "4".
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.SearchDetailActivity;
import com.albeza.albeza_shop.activity.ShopIndexActivity;
import com.albeza.albeza_shop.adapter.SaleAdvAdapter;
import com.albeza.albeza_shop.adapter.TradeShopAdapter;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TradeShop;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SensorsDataFragmentTitle(title = "购物")
public class ShoppingFragment extends BaseFragment {

    private TitleBar titleBar;
    private EditText tv_search;
    private GridView shopGridView;
    private TradeShopAdapter tradeShopAdapter;
    private String merStatus;
    private String merchantNo;
    private RelativeLayout rl_banner;
    private RelativeLayout rl_lookFor;
    private SaleAdvAdapter adapter;
    private CustomDisplayView displayView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopping;
    }

    @Override
    protected void initView() {
        // Read here and again in initGirdView. The grid click handler uses this field as last set
        // and does not re-read it.
        merchantNo = UserData.getUserDataInSP().getMerchantNo();
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv_search = (EditText) getViewById(R.id.et_search);
        // Focus is disabled so a tap on the search field acts like a button and opens the search
        // screen instead of editing in place.
        tv_search.setFocusable(false);
        tv_search.setFocusableInTouchMode(false);
        shopGridView = (GridView) getViewById(R.id.shopping_gv);
        rl_banner = (RelativeLayout) getViewById(R.id.shopping_rl_banner);
        rl_lookFor = (RelativeLayout) getViewById(R.id.rl_look_for);
    }

    private void initGirdView(){
        tradeShopAdapter = new TradeShopAdapter(mContext);
        shopGridView.setAdapter(tradeShopAdapter);
        merchantNo = UserData.getUserDataInSP().getMerchantNo();
        merStatus = UserData.getUserDataInSP().getMerStatus();
        // Status "4" loads shops with no dialog. Any other status with a merchant number shows the
        // exam dialog and still loads. With no merchant number, showDialog is shown and the method
        // returns before any request.
        if(!"4".equals(merStatus)){
            if (TextUtils.isEmpty(merchantNo)) {
                AllUtils.showDialog(getActivity());
                return;
            } else {
                AllUtils.showExamDialog(mContext, merStatus);
            }
        }
        shopShowApi();
    }

    @Override
    protected void eventOnClick() {
        //点击进入消息中心
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(MessageActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(SearchDetailActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        shopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The status is re-read from stored user data on every tap, so a status change
                // made elsewhere takes effect without reloading this fragment.
                merStatus = UserData.getUserDataInSP().getMerStatus();
                if(!"4".equals(merStatus)){
                    if (TextUtils.isEmpty(merchantNo)) {
                        AllUtils.showDialog(getActivity());
                    } else {
                        AllUtils.showExamDialog(mContext, merStatus);
                    }
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // The position is used directly as an index into the adapter's data.
                TradeShop tempShop = tradeShopAdapter.getDatas().get(position);
                Bundle bundle = new Bundle();
                // The shop id is passed as a string, along with phone, shopkeeper name and
                // address, for the shop page.
                bundle.putString("id", tempShop.getId() + "");
                bundle.putString("phone", tempShop.getPhone());
                bundle.putString("name", tempShop.getShopkeeper());
                bundle.putString("address", tempShop.getShop_address());
                goActivity(ShopIndexActivity.class, bundle);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Called after the listeners are set. It creates tradeShopAdapter, which the grid click
        // handler relies on.
        initGirdView();
        rl_lookFor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on this layout, so nothing is dispatched
                // further for it.
                return true;
            }
        });
    }

    private void shopShowApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Tag 0 is passed instead of the URL used as the tag in RecordGetFragment.
        OkHttpClientManager.postAsyn(ApiUtil.shop_show_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "shopShowApi : response = " + response);
                Gson gson = new Gson();
                //先判断是否正常返回数据
                JsonHeader headerResult = gson.fromJson(response, JsonHeader.class);
                if (headerResult.getHeader().getSucceed()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        ArrayList<TradeShop> shops = gson.fromJson(jsonObject.getJSONArray("shoplist").toString(), new TypeToken<ArrayList<TradeShop>>() {
                        }.getType());
                        // addAll appends, so each call of shopShowApi adds its shops after any
                        // already shown.
                        tradeShopAdapter.addAll(shops);

                        List<BannerInfo> bannerInfos = gson.fromJson(jsonObject.getJSONArray("bannerList").toString(), new TypeToken<ArrayList<BannerInfo>>() {
                        }.getType());
                        // The banner is built only if the shop list parsed without error, since
                        // both are in the same try.
                        initBanner(bannerInfos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(headerResult.getHeader().getErrMsg());
                }
            }
        }, 0);
    }

    /**
     * Each call creates a new CustomDisplayView and adds it to rl_banner without removing earlier
     * ones.
     */
    private void initBanner(List<BannerInfo> banners){
        adapter = new SaleAdvAdapter(getContext());
        adapter.setDatas(banners);
        displayView = new CustomDisplayView(getContext());
        displayView.setAdapter(adapter);
        rl_banner.addView(displayView);
    }
}
