/*
 * Builds the promoter home screen. Each time the fragment starts, it posts a signed request for
 * totals, share links, banners and profit notices. It fills four figure views and several URL and
 * flag fields from the reply, and rebuilds a banner carousel and a notice list from it. Click
 * handlers read those fields later, so links, the eligibility flag and the balance exist only
 * after a successful reply. Most navigation first passes a merchant status check. The withdrawal
 * path posts a second request and opens the withdrawal screen with a masked card label, the rate
 * info and the displayed balance.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.DevPurchaseAct;
import com.albeza.albeza_shop.activity.MeCountProfitActivity;
import com.albeza.albeza_shop.activity.MeTotalTranslActivity;
import com.albeza.albeza_shop.activity.MerCountActivity;
import com.albeza.albeza_shop.activity.MerchantTxActivity;
import com.albeza.albeza_shop.activity.PurchaseOrderAct;
import com.albeza.albeza_shop.activity.WebViewSuperActivity;
import com.albeza.albeza_shop.activity.WebX5ViewAct;
import com.albeza.albeza_shop.adapter.NoticeRecyclerViewAdapter;
import com.albeza.albeza_shop.adapter.SaleAdvSuperAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.SuperIndexInfo;
import com.albeza.albeza_shop.model.TXRateInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AutoScrollRecyclerView;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.albeza_shop.view.CustomFontTextView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Also acts as the title bar's right-button listener, registered in eventOnClick, so that button
 * reaches onClick below.
 */
public class SuperPush2Fragment extends BaseFragment implements TitleBar.RightBtnOnClickListener {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.cft_sum_transl)
    CustomFontTextView cftSumTransl;
    @BindView(R.id.cft_mer_count)
    CustomFontTextView cftMerCount;
    @BindView(R.id.cft_profit)
    CustomFontTextView cftProfit;
    @BindView(R.id.cft_balancet)
    CustomFontTextView cftBalancet;
    @BindView(R.id.tv_apply_dev)
    TextView tvApplyDev;
    @BindView(R.id.tv_apply_order)
    TextView tvApplyOrder;
    @BindView(R.id.tv_share_friend)
    TextView tvShareFriend;
    @BindView(R.id.tv_rec_friends)
    TextView tvRecFriends;
    @BindView(R.id.tv_profit_strategy)
    TextView tvProfitStrategy;
    @BindView(R.id.home_shop_rl_banner)
    RelativeLayout homeShopRlBanner;
    @BindView(R.id.ll_banner)
    LinearLayout homeShopLlBanner;
    @BindView(R.id.ll_mer_count)
    LinearLayout llMerCount;
    @BindView(R.id.tv_mer_count)
    TextView tvMerCount;
    @BindView(R.id.ll_profit)
    LinearLayout llProfit;
    @BindView(R.id.tv_profit)
    TextView tvProfit;
    @BindView(R.id.tv_sum_transl)
    TextView tvSumTransl;
    @BindView(R.id.tv_bonus)
    TextView tvBonus;
    @BindView(R.id.tv_check_profit)
    TextView tvCheckProfit;
    @BindView(R.id.ll_balancet)
    LinearLayout llBalancet;
    @BindView(R.id.shop_forthwith_collection_tv)
    LinearLayout shopForthwithCollectionTv;
    @BindView(R.id.auto_scroll_recycler_view)
    AutoScrollRecyclerView autoScrollRecyclerView;
    /**
     * Rebuilt on every initBanner call that finds items; the previous instance is removed from the
     * banner container, not reused.
     */
    private CustomDisplayView displayView;
    /**
     * Filled from each successful index reply. It is cleared only when the new reply carries at
     * least one banner, so an empty banner list in a later reply leaves the old entries in place.
     */
    private List<BannerInfo> tempBannerList = new ArrayList<>();
    private SaleAdvSuperAdapter adapter;
    /**
     * Start empty rather than null so that TextUtils.isEmpty checks behave the same before the
     * first reply. The share handler refuses sharing while shareUrl is empty.
     */
    private String shareUrl = "";
    private String saveLink = "";
    /**
     * Stays null until a successful reply sets it, so tapping the strategy label before then shows
     * a toast instead of opening a page.
     */
    private String profitDescUrl;
    //查询活动规则url
    private String rulesUrl;
    private String banner_code;
    /**
     * The share handler compares it with "0" to block sharing. While still null, the check passes
     * and the shareUrl test decides.
     */
    private String isCJTMerchant;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_super_push2;
    }

    @Override
    protected void initView() {
        // Wraps the same noticeList instance that the index reply later clears and refills, then
        // passes back through setData.
        noticeRecyclerViewAdapter = new NoticeRecyclerViewAdapter(noticeList);

        autoScrollRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        autoScrollRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        autoScrollRecyclerView.setAdapter(noticeRecyclerViewAdapter);


    }

    private NoticeRecyclerViewAdapter noticeRecyclerViewAdapter;

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(this);
        // Created once here and later fed target positions by the interval task in startAuto. It
        // must exist before startAuto runs, which holds because the event setup precedes the first
        // reply.
        mScroller = new LinearSmoothScroller(mContext) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, scaled by screen density. At density 2.0 this gives 1.5
                // ms per pixel, so one dp always costs about 3 ms whatever the screen.
                return 3f / displayMetrics.density;
            }

            @Override
            protected int getVerticalSnapPreference() {
                // Aligns the target item with the top of the list, so each step shows a notice
                // starting at the top edge.
                return SNAP_TO_START;
            }
        };


        tvCheckProfit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check-rules label skips the merchant status check used by the other labels.
                // It only needs a rules URL from the last reply.
                if (!TextUtils.isEmpty(rulesUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "查看活动规则");
                    bundle.putString("url", rulesUrl);
                    ScreenSwitch.switchActivity(mContext, WebX5ViewAct.class, bundle, -1);
                } else {
                    showToast("暂无法分享");
                }
                // Tracked on both branches, after navigation or the toast.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    @Override
    public void onStart() {
        //获取商户信息

        getSuperPushProfitApi();
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Both timers stop here but are restarted only by a later reply with more than three
        // notices, not by onStart itself.
        stopAuto();
        autoScrollRecyclerView.stop();

    }

    /**
     * Called only after a reply has refilled tempBannerList. With no items it hides the banner
     * area; otherwise it replaces the container's content with a fresh view and adapter.
     */
    private void initBanner() {

        if (tempBannerList.size() > 0) {

            adapter = new SaleAdvSuperAdapter(getContext());
            adapter.setDatas(tempBannerList);

            displayView = new CustomDisplayView(getContext());
            displayView.setAdapter(adapter);

            homeShopRlBanner.removeAllViews();
            homeShopRlBanner.addView(displayView);
            homeShopLlBanner.setVisibility(View.VISIBLE);
        } else {
            homeShopLlBanner.setVisibility(View.GONE);
        }


    }



    @Override
    public void onClick(View v) {
        // A blocked tap is still tracked before returning, so analytics sees the click even when
        // the status dialog appears instead.
        if (!isStatusNormal()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_right:
                withdrawalsRules();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Several ids map to the same screen, so the number, its caption and its surrounding layout
     * all act as one tap target.
     */
    @OnClick({R.id.cft_mer_count, R.id.tv_sum_transl, R.id.ll_balancet, R.id.ll_mer_count, R.id.ll_profit, R.id.tv_profit, R.id.tv_apply_dev,
            R.id.tv_apply_order, R.id.tv_rec_friends, R.id.tv_share_friend, R.id.tv_profit_strategy, R.id.cft_profit, R.id.cft_sum_transl,
            R.id.shop_forthwith_collection_tv, R.id.tv_mer_count, R.id.tv_bonus})
    public void onViewClicked(View view) {
        // Unlike onClick, this returns without tracking when the status check fails.
        if (!isStatusNormal()) {
            return;
        }
        switch (view.getId()) {
            case R.id.cft_mer_count://商户总数
            case R.id.tv_mer_count://商户总数
            case R.id.ll_mer_count:
                goActivity(MerCountActivity.class);
                break;
            case R.id.tv_sum_transl://总交易额
            case R.id.cft_sum_transl://总交易额
            case R.id.shop_forthwith_collection_tv://立即收款
                goActivity(MeTotalTranslActivity.class);
                break;
            case R.id.ll_profit:
            case R.id.cft_profit://我的收益
            case R.id.tv_profit://我的收益
                bundle = new Bundle();
                // An empty exParams string is passed explicitly, so the profit screen always
                // receives the key.
                bundle.putString("exParams", "");
                goActivity(MeCountProfitActivity.class, bundle);
                break;
            case R.id.ll_balancet://提现
                // Starts a network request rather than opening a screen directly. The withdrawal
                // screen opens only after a successful reply.
                withdrawalsRules();
                break;
            case R.id.tv_apply_dev://申购设备
                goActivity(DevPurchaseAct.class);
                break;
            case R.id.tv_apply_order://申购记录
                bundle = new Bundle();
                // intentType "1" selects the mode in which the record screen is opened; the
                // device-purchase path opens without extras.
                bundle.putString("intentType", "1");
                goActivity(PurchaseOrderAct.class,bundle);

                break;
            case R.id.tv_profit_strategy://收益攻略
                if (!TextUtils.isEmpty(profitDescUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "收益攻略");
                    bundle.putString("url", profitDescUrl);
                    ScreenSwitch.switchActivity(mContext, WebX5ViewAct.class, bundle, -1);
                } else {
                    showToast("暂无法分享");
                }
                break;
            case R.id.tv_rec_friends://推荐好友
            case R.id.tv_share_friend://分享好友
                // Only an explicit "0" blocks here. A null flag before the first reply falls
                // through, and the empty shareUrl then gives the same refusal message.
                if ("0".equals(isCJTMerchant)) {
                    showToast("您不是超级推用户，暂无“推荐好友”权限");
                    return;
                }
                if (!TextUtils.isEmpty(shareUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "推荐好友");
                    bundle.putString("url", shareUrl);
                    // save_url may be empty when the reply had none; it is passed as is.
                    bundle.putString("save_url", saveLink);
                    ScreenSwitch.switchActivity(mContext, WebViewSuperActivity.class, bundle, -1);
                } else {
                    showToast("您不是超级推用户，暂无“推荐好友”权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 是否是正常状态
     */
    private boolean isStatusNormal() {

        // Status "4" is the only value that lets the caller proceed. Any other status shows a
        // dialog and returns false.
        if ("4".equals(UserData.getUserDataInSP().getMerStatus())) {
            return true;
        }
        // The merchant number decides which dialog appears: none yet gives the general dialog,
        // otherwise the review dialog is shown with the current status code.
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            AllUtils.showDialog(getActivity());
        } else {
            AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
        }
        return false;
    }

    private List<String> noticeList = new ArrayList<>();
    private Disposable mAutoTask;
    private LinearSmoothScroller mScroller;

    public void getSuperPushProfitApi() {
        showProgressDialog();
        // The hmac is an MD5 of the merchant number joined to a fixed string, matching the
        // withdrawal request. The other fields identify the recommender, team and app for the
        // index call.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("recommendedUserId", UserData.getUserDataInSP().getUserId());
        params.put("teamId", MyApplication.getInstance().getResources().getString(R.string.lib_team_id));
        params.put("recommendedSource", "1");
        params.put("appNo", MyApplication.getInstance().getResources().getString(R.string.app_no));
        params.put("operType", "saveImage");
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "YOUR_HMAC_KEY"));
        // Both callbacks dismiss the progress dialog first, so it closes on network errors and on
        // malformed replies alike.
        OkHttpClientManager.postAsyn(ApiUtil.cjt_cjtIndex, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    // The header is parsed with a light model first; the full SuperIndexInfo model
                    // is built only when succeed is true.
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                        rulesUrl = header.getHeader().getError();

                    } else {
                        SuperIndexInfo superIndexInfo = gson.fromJson(response, SuperIndexInfo.class);
                        LogUtils.d("--superIndexInfo  " + superIndexInfo);
                        // Trade, profit and balance go through MathUtil.twoNumber before display,
                        // while the merchant count is shown as received. The withdrawal path later
                        // reads the balance back from this view.
                        cftSumTransl.setText(MathUtil.twoNumber(superIndexInfo.getBody().getTotalTrade()));
                        cftMerCount.setText(superIndexInfo.getBody().getTotalMerchantNum());
                        cftProfit.setText(MathUtil.twoNumber(superIndexInfo.getBody().getTotalProfit()));
                        cftBalancet.setText(MathUtil.twoNumber(superIndexInfo.getBody().getBalance()));
                        shareUrl = superIndexInfo.getBody().getShareUrl();
                        saveLink = superIndexInfo.getBody().getSaveUrl();
                        profitDescUrl = superIndexInfo.getBody().getProfitDescUrl();
                        rulesUrl = superIndexInfo.getBody().getRulesUrl();
                        isCJTMerchant = superIndexInfo.getBody().getIsCJTMerchant();

                        banner_code = superIndexInfo.getBody().getBanner_code();
                        // A null banner list throws here. The exception is caught below and only
                        // printed, which leaves the fields set above in place but skips banners
                        // and notices.
                        int bannerCount = superIndexInfo.getBody().getBannerList().size();
                        if (bannerCount > 0) {
                            if (tempBannerList != null && tempBannerList.size() > 0) {
                                tempBannerList.clear();
                            }
                            for (int i = 0; i < superIndexInfo.getBody().getBannerList().size(); i++) {
                                SuperIndexInfo.BodyBean.BannerListBean listBean = superIndexInfo.getBody().getBannerList().get(i);
                                BannerInfo info = new BannerInfo();
                                info.setBanner_id(listBean.getBanner_id());
                                info.setBanner_attachment(listBean.getBanner_attachment());
                                info.setBanner_name(listBean.getBanner_name());
                                info.setBanner_link(listBean.getBanner_link());
                                // An empty or missing save link is stored as "" so that every
                                // BannerInfo carries a non-null value.
                                if (!TextUtils.isEmpty(listBean.getSave_link())) {
                                    info.setSave_link(listBean.getSave_link());
                                } else {
                                    info.setSave_link("");
                                }
                                // Each banner copies the merchant flag so the banner adapter can
                                // apply the same eligibility rule without reading this fragment.
                                info.setIsCJTMerchant(isCJTMerchant);
                                tempBannerList.add(info);
                            }
                            initBanner();
                        }
                        // A missing or empty profit list leaves the previous notices and any
                        // running scroll untouched.
                        if (superIndexInfo.getBody().getProfitDetail() != null && superIndexInfo.getBody().getProfitDetail().size() > 0) {

                            if (noticeList != null && noticeList.size() > 0) {
                                noticeList.clear();
                            }

                            for (int i = 0; i < superIndexInfo.getBody().getProfitDetail().size(); i++) {
                                SuperIndexInfo.BodyBean.ProfitDetailBean listBean = superIndexInfo.getBody().getProfitDetail().get(i);
                                noticeList.add(listBean.getProfit_name());

                            }
                            noticeRecyclerViewAdapter.setData(noticeList);
                            int noticeCount = noticeList.size();
                            // With three or fewer notices all of them fit without scrolling, so
                            // the timers start only from four upward. For example, five notices
                            // start both the interval task and the view's own scrolling.
                            if (noticeCount > 3) {
                                startAuto();
                                autoScrollRecyclerView.start();
                            }

                        }

                    }
                } catch (Exception e) {
                    // Parse and null errors are only printed here, with no toast, unlike the
                    // withdrawal reply.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提现规则
     */
    public void withdrawalsRules() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "YOUR_HMAC_KEY"));
        OkHttpClientManager.postAsyn(ApiUtil.super_withdrawals, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {

                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                    } else {

                        // The body is read with JSONObject rather than a model. A missing key
                        // throws JSONException, which the catch turns into the generic data-error
                        // toast.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        String bankNo = body.getString("bankNo");
                        // Keeps the last four characters, for example "6222001234" gives "1234",
                        // and the bank name is then prefixed as "Name(1234)". A number shorter
                        // than four characters throws and ends in the same error toast.
                        bankNo = bankNo.substring(bankNo.length() - 4, bankNo.length());
                        bankNo = body.getString("bankName") + "(" + bankNo + ")";

                        JSONObject serviceRate = body.getJSONObject("serviceRate");
                        TXRateInfo txRateInfo = gson.fromJson(serviceRate.toString(), TXRateInfo.class);
                        // singleMinAmount sits beside serviceRate in the body, so it is copied
                        // into the rate object after Gson builds it from the nested object.
                        txRateInfo.setSingleMinAmount(BigDecimal.valueOf(body.getDouble("singleMinAmount")));
                        System.out.println("txRateInfo.getSingleMinAmount()=" + txRateInfo.getSingleMinAmount());
                        Intent intent = new Intent(mContext, MerchantTxActivity.class);
                        // The balance comes from the text currently on screen, so it reflects the
                        // last index reply, not this withdrawal reply.
                        intent.putExtra("balance", MathUtil.twoNumber(cftBalancet.getText().toString()));
                        intent.putExtra("bank_no", bankNo);
                        intent.putExtra("tx_rate_info", txRateInfo);
                        intent.putExtra("tag", "my_merchant");
                        // The request code lets onActivityResult see the return, and onStart then
                        // refetches the balance.
                        startActivityForResult(intent, BaseCons.RESULTCODE_SUPER_TX);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }


            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean data = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return data;
    }

    public void startAuto() {
        // Disposing any running task first keeps only one timer alive when several replies each
        // have more than three notices.
        if (mAutoTask != null && !mAutoTask.isDisposed()) {
            mAutoTask.dispose();
        }

        // The first tick fires after one second, then one every two seconds, emitting 0, 1, 2 and
        // so on. Each value becomes the scroller's next target position on the main thread.
        mAutoTask = Observable.interval(1, 2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mScroller.setTargetPosition(aLong.intValue());

                    }
                });
    }

    private void stopAuto() {

        if (mAutoTask != null && !mAutoTask.isDisposed()) {
            mAutoTask.dispose();
            // The field is nulled after disposal, so a later startAuto creates a fresh task
            // without disposing again.
            mAutoTask = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the return. The refreshed figures come from the request onStart makes when the
        // fragment becomes visible again.
        LogUtils.d(this.getClass().getName() + "--onActivityResult");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
