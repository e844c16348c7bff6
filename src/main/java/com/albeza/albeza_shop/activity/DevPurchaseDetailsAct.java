/*
 * Shows one purchasable device's details and starts the order flow for it. initView sets up the
 * description web view and the image pager, then requests the goods details using the "goodsId"
 * from the launch bundle. The response callback fills the image list, name, price and two HTML
 * panes, stores the detail body and reveals the confirm button. Tapping confirm posts an order
 * check and, on success, hands the stored detail body to the order submission screen, so buying
 * depends on a detail request having succeeded first.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.webview.BaseX5WebViewAct;
import com.albeza.albeza_shop.adapter.DevPurcDetAdapter;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MacTransDetInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.albeza_shop.utils.MoneyTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DevPurchaseDetailsAct extends BaseX5WebViewAct {

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.id_viewpager)
    ViewPager idViewpager;
    @BindView(R.id.tv_page_number)
    TextView tvPageNumber;
    @BindView(R.id.tv_device_explain)
    X5WebView webView;
    @BindView(R.id.tv_imglist_explain)
    X5WebView iwebViewImg;
    @BindView(R.id.ben_dev_pur_det_confim)
    Button benDevPurDetConfim;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.view)
    View view;

    /**
     * Image views shown by the pager, one per non-empty main image URL in a detail response, so at
     * most three per response; the same list instance is shared with the adapter and the page
     * counter.
     */
    private List<ImageView> images = new ArrayList<ImageView>();
    private Map<String, String> params = new HashMap<>();
    /**
     * Detail body from the last successful detail response; it stays null until then and is later
     * put into the bundle for the order screen.
     */
    private MacTransDetInfo.BodyBean macTransDetInfo = null;

    private DevPurcDetAdapter viewPagerAdapter;


    @Override
    public void initView() {
        AppManager.addActivity(this);
        // Scroll bars and overscroll are switched off on the goods description pane; the X5
        // extension may be absent, hence the null check before disabling scroll bar fading.
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        IX5WebViewExtension ix5WebViewExtension = webView.getX5WebViewExtension();
        if (ix5WebViewExtension != null)
            ix5WebViewExtension.setScrollBarFadingEnabled(false);
        // Link taps inside the description pane go through client, declared at the bottom of this
        // class.
        webView.setWebViewClient(client);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // goodsId comes from the bundle the launching screen passed; the request's result fills
        // images and then refreshes viewPagerAdapter.
        reqTransDetail(bundle.getString("goodsId"));

        // A 20 px gap separates pages, and an offscreen limit of 3 keeps every page alive because
        // one response adds at most three images.
        idViewpager.setPageMargin(20);
        idViewpager.setOffscreenPageLimit(3);
        viewPagerAdapter = new DevPurcDetAdapter(this, images);
        idViewpager.setAdapter(viewPagerAdapter);
        idViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The counter is rebuilt while pages scroll, e.g. position 0 with three images
                // reads "1/3".
                tvPageNumber.setText((position + 1) + "/" + images.size());
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected X5WebView getX5WebView() {
        // Hands the base class the image description view iwebViewImg, not the goods description
        // view webView.
        return iwebViewImg;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dev_purchase_det;
    }

    @Override
    public void eventOnClick() {
        super.eventOnClick();
    }

    @OnClick({R.id.ben_dev_pur_det_confim})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ben_dev_pur_det_confim:
                // 确认购买
                cjtTerGoOrderApi();
                break;
        }
    }

    /**
     * 查询商品详情
     */
    private void reqTransDetail(String id) {
        showProgressDialog();
        params.clear();
        // The field map is replaced by a fresh map from ApiUtil.getParams, then gets the merchant
        // number from the stored user data plus the goods id.
        params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("goodsId", id);
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_goods_detail, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                // The response is parsed twice: first as JsonHeader to read the success flag,
                // then, only on success, as MacTransDetInfo for the body; any parse or null error
                // ends in the catch and shows the generic data error toast.
                try {
                    Gson gson = new Gson();
                    JsonHeader resultJson = gson.fromJson(response, JsonHeader.class);
                    boolean suc = resultJson.getHeader().getSucceed();
                    if (suc) {
                        MacTransDetInfo info = gson.fromJson(response, MacTransDetInfo.class);
                        MacTransDetInfo.BodyBean transDetailInfo2 = info.getBody();
                        if (transDetailInfo2 != null) {
                            // Kept for the order step; the confirm handler forwards this object to
                            // the next screen unchanged.
                            macTransDetInfo = transDetailInfo2;
                            // 处理数据
                            if (!TextUtils.isEmpty(transDetailInfo2.getMainImg0())) {
                                ImageView imgView = new ImageView(mContext);
                                ImageLoaderUtils.loadBitmap(transDetailInfo2.getMainImg0(), imgView);
                                images.add(imgView);
                            }

                            if (!TextUtils.isEmpty(transDetailInfo2.getMainImg1())) {
                                ImageView imgView = new ImageView(mContext);
                                ImageLoaderUtils.loadBitmap(transDetailInfo2.getMainImg1(), imgView);
                                images.add(imgView);
                            }

                            if (!TextUtils.isEmpty(transDetailInfo2.getMainImg2())) {
                                ImageView imgView = new ImageView(mContext);
                                ImageLoaderUtils.loadBitmap(transDetailInfo2.getMainImg2(), imgView);
                                images.add(imgView);
                            }
                            tvName.setText(transDetailInfo2.getGoods_name());
                            // The price is shown after a yuan sign, after passing through
                            // MoneyTools.string2BigDecimal.
                            tvMoney.setText("¥" + MoneyTools.string2BigDecimal(transDetailInfo2.getPrice()));
                            if (!TextUtils.isEmpty(transDetailInfo2.getGoods_desc())) {
                                // The description is raw HTML loaded with no base URL, as UTF-8.
                                webView.loadDataWithBaseURL(null, transDetailInfo2.getGoods_desc(), "text/html", "utf-8", null);
                            }

                            if (!TextUtils.isEmpty(transDetailInfo2.getDesc_imgs())) {
                                // Description images go through getNewContent first, so images
                                // carrying a class attribute fit the view width.
                                iwebViewImg.loadDataWithBaseURL(null, getNewContent(transDetailInfo2.getDesc_imgs()), "text/html", "utf-8", null);
                            }
                            // The adapter gets the same list instance and is told to redraw its
                            // pages.
                            viewPagerAdapter.setImageView(images);
                            viewPagerAdapter.notifyDataSetChanged();

                            // This is the only place the confirm button is made visible, so buying
                            // is offered only once a detail body has been stored.
                            benDevPurDetConfim.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showToast(resultJson.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }


    // 带 class 的图片按整宽自适应显示
    private String getNewContent(String htmltext) {
        // Jsoup wraps the fragment in html, head and body elements, and toString returns that
        // whole document, which is what the web view loads.
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        // Images with no class or an empty class stay as they are; the others get width 100% and
        // height auto, e.g. <img class="p" src="a.png"> gains width="100%" height="auto" and keeps
        // its other attributes.
        for (Element element : elements) {
            if (element.className() == null
                    || element.className().length() <= 0) {
            } else {
                element.attr("width", "100%").attr("height", "auto");
            }
        }
        return doc.toString();
    }


    /**
     * 下单校验，成功后跳转提交订单
     */
    private void cjtTerGoOrderApi() {
        showProgressDialog();
        // A local map is used, so the field params from the detail request are left untouched.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // hmac is the MD5 from Md5.encode of the merchant number followed by a fixed string
        // constant.
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "YOUR_HMAC_KEY"));
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_go_order, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader resultJson = gson.fromJson(response, JsonHeader.class);
                    boolean suc = resultJson.getHeader().getSucceed();
                    if (suc) {
                        // The field bundle is replaced, dropping the goodsId it arrived with; the
                        // new bundle carries only the stored detail body to
                        // DevPurDetSubmitOrderV3Act.
                        bundle = new Bundle();
                        bundle.putSerializable("macTransDetInfo", macTransDetInfo);
                        goActivity(DevPurDetSubmitOrderV3Act.class, bundle);
                    } else {
                        showToast(resultJson.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order for the description pane: stop loading, clear history and the cache
        // including disk files, blank the page, pause timers, detach child views, then destroy.
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.pauseTimers();
            webView.removeAllViews();
            webView.destroy();
        }

    }

    /**
     * Link handler for the description pane, created together with the activity object.
     */
    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
            // isShare comes from the base class; URLs it accepts are swallowed, any other URL
            // loads in the same view, and returning true in both cases tells the web view the app
            // handled the link.
            boolean isShareUrl = isShare(url);
            if (isShareUrl) {
                return true;
            }
            webView.loadUrl(url);
            return true;
        }
    };
}
