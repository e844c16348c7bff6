/*
 * Builds the service center screen from a single request made when the view is created. The
 * response lists services and banners. Each service is sorted by its key into a finance grid or a
 * city-life grid, given a local icon by its order number, and ordered before it is shown. The
 * banners fill a display view added to the banner container. Error responses show the server's
 * message, and any parse exception is printed, with the progress dialog dismissed in every case.
 */
package com.albeza.albeza_shop.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.FinanceAdapter;
import com.albeza.albeza_shop.adapter.SaleAdvAdapter;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.model.FinanceInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.albeza_shop.view.FinancelGridView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LifeFragment extends BaseFragment {

    /**
     * Finance icons indexed by order_no minus one, so finance services must use order numbers 1 to
     * 4.
     */
    private static final int[] finResIDs = new int[]{R.drawable.life_topspeed_select,
            R.drawable.life_creditcard_apply_select,
            R.drawable.life_insurance_select,
            R.drawable.life_investment_select};

    /**
     * City-life icons indexed by order_no minus one, so city services must use order numbers 1 to
     * 8.
     */
    private static final int[] lifeResIDs = new int[]{R.drawable.life_onehao_select,
            R.drawable.life_creditcard_select,
            R.drawable.life_pay_btn_bg_select,
            R.drawable.life_violation_select,
            R.drawable.life_plane_select,
            R.drawable.life_plane_select,
            R.drawable.life_phone_select,
            R.drawable.life_jd_select};

    private TitleBar titleBar;

    private String one_yuan_url = "http://m.oneyuan.example/index.html?publicKey=YOUR_PUBLIC_KEY";
    private String topspeed_url = "http://www.niiwoo.com/h5/project/fast-loan/fast150.html?s=10000";
    private String pingan_url = " https://www.shop.example/pabx_h5/index.html";
    private String creditcard_apply_url = "http://card.example/wybk.php?prov=44&city=3&bankid=105944200000083";

    private RelativeLayout rl_banner;
    private CustomDisplayView displayView;
    private SaleAdvAdapter adapter;
    private FinancelGridView financelGridView;
    private FinancelGridView lifeGridView;
    private FinanceAdapter financeAdapter;
    private FinanceAdapter lifeAdapter;

    private List<BannerInfo> listBannerInfos;
    private List<FinanceInfo> listFinanceInfos;
    private List<FinanceInfo> listLifeInfos;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_life;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        titleBar.setShowLeft(View.GONE);

        rl_banner = (RelativeLayout) getViewById(R.id.rl_banner);
        financelGridView = (FinancelGridView) getViewById(R.id.jr_gridview);
        lifeGridView = (FinancelGridView) getViewById(R.id.life_gridview);

        financeAdapter = new FinanceAdapter(mContext);
        lifeAdapter = new FinanceAdapter(mContext);
        financelGridView.setAdapter(financeAdapter);
        lifeGridView.setAdapter(lifeAdapter);

        // Fresh lists are created before the fetch because the response handler appends to them
        // rather than replacing them.
        listFinanceInfos = new ArrayList<>();
        listLifeInfos = new ArrayList<>();

        getServiceInfo();
    }

    @Override
    protected void eventOnClick() {

    }

    /**
     * A new display view is added on every call, so the banner container gains one more view per
     * successful response.
     */
    private void initBanner(List<BannerInfo> beans) {
        adapter = new SaleAdvAdapter(getContext());
        adapter.setDatas(beans);
        displayView = new CustomDisplayView(getContext());
        displayView.setAdapter(adapter);
        rl_banner.addView(displayView);
    }

    /**
     * 获取综合服务中心信息
     */
    private void getServiceInfo() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("name", "SERVICE_URL");
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        // Position 3 is the server's code for the service center page; name and appNo pick the
        // configuration set to return.
        params.put("position", "3");  //3：服务中心页
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.service_info_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getServiceInfo  onError : ");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getServiceInfo : response = " + response);
                try {
                    // The header is read first through Gson; only on success is the body parsed
                    // again with org.json to pull out the raw arrays.
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        // The services array is turned back into a string so Gson can map it to
                        // FinanceInfo objects through the TypeToken type below.
                        String services = jsonObject.getJSONObject("body").getJSONArray("services").toString();
                        Type type = new TypeToken<ArrayList<FinanceInfo>>() {
                        }.getType();

                        ArrayList<FinanceInfo> financeInfos = new Gson().fromJson(services, type);

                        // Example: a service with key FIN_SERVICE_URL and order_no 3 gets
                        // finResIDs[2], the insurance icon. An order_no outside its table's range
                        // throws, the catch below prints it, and neither grid is filled.
                        for (FinanceInfo info : financeInfos) {
                            if ("CITY_SERVICE_URL".equals(info.getSys_key())) {
                                info.setResID(lifeResIDs[info.getOrder_no() - 1]);
                                listLifeInfos.add(info);
                            } else if ("FIN_SERVICE_URL".equals(info.getSys_key())) {
                                info.setResID(finResIDs[info.getOrder_no() - 1]);
                                listFinanceInfos.add(info);
                            }
                        }

                        // The sorted list returned by the helper replaces the field, so the
                        // adapter and the field share one list.
                        listFinanceInfos = AllUtils.orderByFinanceDESC(listFinanceInfos);
                        financeAdapter.setList(listFinanceInfos);

                        listLifeInfos = AllUtils.orderByFinanceDESC(listLifeInfos);
                        lifeAdapter.setList(listLifeInfos);

                        // Banners are read after both grids are filled, so a response without a
                        // banners array still shows the services but no banner.
                        String banners = jsonObject.getJSONObject("body").getJSONArray("banners").toString();
                        Type type1 = new TypeToken<ArrayList<BannerInfo>>() {
                        }.getType();
                        List<BannerInfo> bannerInfos = new Gson().fromJson(banners, type1);

                        initBanner(bannerInfos);
                    } else {
                        dismissProgressDialog();
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every outcome, including exceptions, so the dialog opened in
                    // getServiceInfo is always closed.
                    dismissProgressDialog();
                }
            }
        }, ApiUtil.get_pub_data);
    }

}
