/*
 * Drives the shop home screen: through ShopFragmentPresenter it fills an activity grid and a
 * transaction grid, and it shows unsettled and today's totals, a banner carousel merged with two
 * ad slots, and a notice ticker. Each resume with a normal merchant status walks a popup chain in
 * which every network callback starts the next step: notices, bind-card tip, happy-send status,
 * alert dialogs, VIP activity dialogs, give-insure, then the reexamine tip. Five boolean
 * preferences record which steps already ran, and initView clears them. Gated taps call
 * getHappyStatus with an OPERATE_ code that rides the same chain until ShopeNextStepByOpenFlag
 * starts the chosen screen or payment flow.
 */
package com.albeza.albeza_shop.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.AddBindActivity;
import com.albeza.albeza_shop.activity.CardActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.DallotActivity;
import com.albeza.albeza_shop.activity.DevPurchaseDetailsAct;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.HappyStarActivity;
import com.albeza.albeza_shop.activity.ManyijinActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.PaymentDetailsActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.RechargeActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.SetPayPwd1Activity;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.activity.WebX5ViewAct;
import com.albeza.albeza_shop.activity.vipcharge.VipChargeActivity;
import com.albeza.albeza_shop.adapter.SaleAdvAdapter;
import com.albeza.albeza_shop.adapter.ShopGirdAdapter;
import com.albeza.albeza_shop.adapter.ShopTransGirdAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.dialog.HomeBangCardDialog;
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.ADVInfo;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.GivePopupInfo;
import com.albeza.albeza_shop.model.HomeMenuBean;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.OpenRedBagInfoRsBean;
import com.albeza.albeza_shop.model.PopUpAlertRsBean;
import com.albeza.albeza_shop.model.PubADVInfo;
import com.albeza.albeza_shop.model.ShopIndexModel;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.presenter.ShopFragmentContract;
import com.albeza.albeza_shop.presenter.ShopFragmentPresenter;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.JsonUtils;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.OkHttpClientManager.ResultCallback;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.albeza_shop.view.GuideView;
import com.albeza.albeza_shop.view.HappyRetuanDialog;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.albeza_shop.view.VerticalTextview;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.GpsUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.uuch.adlibrary.AdManager;
import com.uuch.adlibrary.bean.AdInfo;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the contract view, so the presenter can hand back built menu lists through
 * getMenuSuccess and ask for a menu rebuild through getAppVipActivity. Both grids share
 * onItemClick, and onClick serves the fixed panels and cards.
 */
@SensorsDataFragmentTitle(title = "店铺")
public class ShopFragment extends BaseFragment implements OnClickListener, OnItemClickListener, ShopFragmentContract.View {
    /**
     * Operation codes carried through getHappyStatus and the popup chain into
     * ShopeNextStepByOpenFlag. They must stay distinct because that method switches on them. Code
     * 0, used by onResume and other chain restarts, matches no case and only dismisses the
     * progress dialog.
     */
    private static final int OPERATE_SWPIE = 1;// 刷卡
    private static final int OPERATE_HAPPY_SEND = 4; // 欢乐送
    private static final int OPERATE_CONNECTION_MACHINE_TV_2 = 5;
    private static final int OPERATE_QUICK = 3;// 快捷收款
    private static final int OPERATE_SWEEP = 2;// 扫码
    private static final int OPERATE_SUEPR_SWIPE = 7;//超级刷卡
    private static final int OPERATE_CJFSWEEP = 10; // 刷卡(不走津贴)
    private static final int OPERATE_MANYIJIN = 9; //满溢金
    private static final int OPERATE_BUY_INTEGRATE = 6; //超级积分
    private static final int OPERATE_BUY_ENCOUR = 8; //购买鼓励金
    private static final int OPERATE_ANNIVERSARY = 16; // 周年庆
    private static final String TAG = "ShopFragment";
    private TitleBar titleBar;
    private ImageView iv_xjlyj_toopen;
    private RelativeLayout rl_banner;
    private RelativeLayout rl_superIntegral;
    private RelativeLayout rl_superRebate;
    private ScrollGridView gridView, transGridView;
    private TextView tv_todayReceive,
            tv_noSttle; // 交易统计
    private TextView tv_superIntegralAmount, tv_superRebateAmount; // 面板金额
    private LinearLayout layoutHot, layoutJifen;
    private VerticalTextview verticalTextview;
    private TextView txtBannerTitle;
    private ShopGirdAdapter gridAdapter;
    private ShopTransGirdAdapter transGridAdapter;
    private CustomDisplayView displayView;
    private List<ShopInfo> datas, transDatas;
    private GuideView guideView;
    private Bundle bundle;
    private PayManger payManger = null;
    /**
     * Holds "popUp" from the last happy-send status reply; "0" shows the happy-send dialog and
     * ends the chain there.
     */
    private String popUp = "0";
    /**
     * Activity number and status from the last happy-send reply. They are only overwritten when
     * the reply carries the keys, so an omitted key keeps the earlier value. activityNo "008" or
     * "009" with status "1" triggers the happy-return dialog.
     */
    private String activityNo = "", status = "";
    private boolean isFirst = true;
    private String froMoney, activitiesText, showHappySend, zjxIsShowFlag = "0", zjxAppCheckFlag = "0";
    /**
     * Carousel list that reLoadAllListData clears and refills from the two ad slots and the server
     * banners.
     */
    private List<BannerInfo> ALL_bannerDatas = new ArrayList<>();
    /**
     * Passed as the literal text "true" or "false" into the customer-service URL built for the
     * title bar's left button.
     */
    private String isShowKF = "false";
    private ShopInfo happySend, happyRebate, shopInfo, superRebate;
    private SaleAdvAdapter adapter;
    private List<BannerInfo> bannerDatas;
    HomeMenuBean bodyBean;
    private String subType = "";
    private PayMangerUtil payMangerUtil;
    private String showTips = "", showTipsMsg = "";
    private PublicMsgDialog publicMsgDialog = null;
    private HomeBangCardDialog homeBangCardDialog = null;
    private HappyRetuanDialog happyRetuanDialog = null;
    /**
     * Last value from onHiddenChanged. While it is true, the alert checks and the give-insure step
     * skip their dialogs, so nothing pops up over another tab.
     */
    private boolean onHiddenChangedValue = false;
    private CommomDialog mGiveInsureDialog = null;
    private LinearLayout llNoticeContents;//公告
    /**
     * Notice ticker data: msgNoticeList holds the notice objects from the latest ticker reply,
     * msgDetailList the titles shown by verticalTextview and msgIdList their ids in the same
     * order. Clicks map the ticker index back into msgNoticeList.
     */
    private List<MerMessage.Content> msgNoticeList = new ArrayList<>();
    private ArrayList<String> msgDetailList = new ArrayList<>();
    private ArrayList<String> msgIdList = new ArrayList<>();
    private boolean isOnResume = false;// 为 true 时查询活动状态不显示加载框

    private List<GatherCodeInfo.BodyBean.ZjxladderBean> mZjxladderList;

    /**
     * Ad slots filled by reqHomeBannerADV for flag 1 and flag 3. Each stays null until a valid
     * picture ad arrives and keeps its value when later requests fail.
     */
    private BannerInfo mBannerInfo_banner1;
    private BannerInfo mBannerInfo_banner3;
    private AnimationDrawable openRedAnim;//红包动画
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    /**
     * Set once the super-push dialog has been shown, so that dialog appears at most once per
     * fragment instance.
     */
    private boolean hasShowSuperPushReceiverDialog=false;
    private boolean hasShowVipRedBagDialog=false;
    private PopUpAlertRsBean.BodyBean.SuperPushBean mSuperPushBean;
    private PopUpAlertRsBean.BodyBean.VipRedBagBean mVipRedBagBean;

    /**
     * Pending VIP activity popups from the last reply. showMoreActivitiesDialog removes items from
     * this same list as they are closed, so onResume reopens only the ones not yet dismissed.
     */
    private List<PopUpAlertRsBean.BodyBean.PopupVipBean> vipActivitiesList;
    private CommomDialog mCommomDialogByVipRedBags;
    private CommomDialog mCommomDialogByMoreActivities;
    private CommomDialog mCommomDialogBySuperPush;
    /**
     * Continuation handed to getPopUpAlertInfo. It runs once the alert step is over, whether a
     * dialog was shown, the step was skipped or the request failed.
     */
    public interface XjlyjInfoListener{
        void XjlyjInfoOverCallBack();
    }
    private XjlyjInfoListener mXjlyjInfoListener;

    /**
     * Continuation handed to getPopUpMoreActivitiesAlertInfo. It runs after the last VIP activity
     * dialog is closed, or at once when there is none to show.
     */
    public interface MoreActivitiesListener{
        void moreActivitiesOverCallBack();
    }
    private MoreActivitiesListener mMoreActivitiesListener;
    private List<PopUpAlertRsBean.BodyBean.PopupVipBean> mListPopupVipBean;
    ShopFragmentPresenter shopFragmentPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_super;
    }


    @Override
    protected void initView() {
        // The presenter must exist before any of the callbacks below, since showMenu,
        // getHappyStatus and reqGatherUserable all feed menu data through it.
        shopFragmentPresenter=new ShopFragmentPresenter(this);
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        // 注册本地广播监听器
        localReceiver = new LocalReceiver();
        // The receiver listens for three local actions handled in LocalReceiver: the message
        // red-dot update, sign-in success and a menu refresh request. It is unregistered in
        // onDestroy, so registering and unregistering stay paired with the view's lifetime.
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.albeza.albeza_shop.activity.MessageActivity");
        intentFilter.addAction("com.cn.albeza.sign.succ");
        intentFilter.addAction("com.albeza.albeza_shop.activity.HomeActivity_ShopFragment");
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv_noSttle = (TextView) getViewById(R.id.tv_no_settle); // 交易统计

        tv_todayReceive = (TextView) getViewById(R.id.tv_today_receive);
        layoutJifen = (LinearLayout) getViewById(R.id.layout_middle);
        gridView = (ScrollGridView) getViewById(R.id.gv_shop);
        transGridView = (ScrollGridView) getViewById(R.id.gv_trans);
        rl_superRebate = (RelativeLayout) getViewById(R.id.rl_super_rebate);
        tv_superRebateAmount = (TextView) getViewById(R.id.tv_super_rebate_amount);
        rl_superIntegral = (RelativeLayout) getViewById(R.id.rl_super_integral);
        tv_superIntegralAmount = (TextView) getViewById(R.id.tv_super_integral_amount);
        layoutHot = (LinearLayout) getViewById(R.id.layout_hot);
        txtBannerTitle = (TextView) getViewById(R.id.txt_banner_title);
        rl_banner = (RelativeLayout) getViewById(R.id.shop_rl_banner);
        llNoticeContents = (LinearLayout) getViewById(R.id.ll_notice_contents);
        verticalTextview = (VerticalTextview) getViewById(R.id.vtv_notice_content2);// 公告轮播
        // The ticker shows each title for 3000 ms and animates each switch in 600 ms.
        verticalTextview.setText(14.0f, 0, mContext.getResources().getColor(R.color.gray_color_999999));
        verticalTextview.setTextStillTime(3000);
        verticalTextview.setAnimTime(600);
        // INVISIBLE rather than GONE keeps the panel's space, so the neighbouring super-rebate
        // panel keeps its position when the app lacks the super-integral feature.
        if (!AllUtils.isHaveCJJF(mContext)) {
            rl_superIntegral.setVisibility(View.INVISIBLE);
        }
        setMerchantName();

        // Clearing these five flags makes a freshly created view run the whole popup chain again.
        // onResume reads three of them in the order notices, bind card, happy return, and the
        // VIP-activity and reexamine steps read their own flags.
        PreferenceUtils.saveParam("show_shop_msg2",false);
        PreferenceUtils.saveParam("show_shop_bang_card",false);
        PreferenceUtils.saveParam("show_happy_retuan",false);
        PreferenceUtils.saveParam("show_reexamine_tip",false);
        PreferenceUtils.saveParam("show_shoppage_vip_more_activities",false);
        // Loads the ticker notices once per view creation; onResume only restarts or stops the
        // scrolling.
        merMessageApi();//首页顶部通知栏消息轮播

    }

    /**
     * 商户状态正常且需要复审时，显示一次复审提示
     */
    private void showReexamineTip() {
        // Shows the reexamine dialog at most once until the flag is cleared by initView or by a
        // status change back to "4". It needs merchant status "4", IsReexamineTip "1" and the flag
        // unset. Confirm opens the collection service screen, while the negative button restarts
        // the popup chain from the public notices step.
        LogUtils.d("==========showReexamineTip():" + UserData.getUserDataInSP().getMerStatus());
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            return;
        }
        if ("4".equals(UserData.getUserDataInSP().getMerStatus())
                && "1".equals(UserData.getUserDataInSP().getIsReexamineTip())
                && !PreferenceUtils.getBooleanParam("show_reexamine_tip")) {
            PreferenceUtils.saveParam("show_reexamine_tip", true);
            CommomDialog.with(mContext)
                    .setTitle("温馨提示")
                    .setMessage(UserData.getUserDataInSP().getReexamineTipMsg())
                    .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                        @Override
                        public void onPositiveClick(View v) {
                            ScreenSwitch.switchActivity(mContext, CollectionServeActivity.class, null, -1);
                        }

                        @Override
                        public void onNegativeClick(View v) {
                            getMerMessage2();
                        }
                    }).show();
        }
    }

    @Override
    protected void eventOnClick() {
        // Binds the fixed panels to onClick and the title bar buttons to their own listeners. Each
        // listener makes its analytics call whether or not the status gate lets the action
        // through.
        setViewOnclickListener(R.id.rl_no_settle, this);
        setViewOnclickListener(R.id.rl_today_receive, this);
        setViewOnclickListener(R.id.collection_server_tv, this);
        setViewOnclickListener(R.id.happy_send_tv, this);
        setViewOnclickListener(R.id.connection_machine_tv, this);
        setViewOnclickListener(R.id.goods_manage_tv, this);
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {

            @Override
            public void onClick(View view) {
                if (isStatusNormal()) {
                    goActivity(MessageActivity.class);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The second right button connects a device. It goes through getHappyStatus, so the popup
        // chain runs first and ShopeNextStepByOpenFlag finally opens ConnectDeviceActivity with
        // "connect_dev_auto".
        titleBar.setRighSecondBtnOnClickListener(new TitleBar.RightSecondBtnOnClickListener() {

            @Override
            public void onClick(View view) {
                if (isStatusNormal()) {
                    getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 在线客服
        if (AllUtils.isHaveOnlineCustomer(mContext)) {
            // isShowKF becomes "true" only when the online-customer feature is on and the
            // "customerkey" preference is true; otherwise it keeps its "false" default.
            if (PreferenceUtils.getBooleanParam("customerkey")) {
                isShowKF = "true";
            } else {
                isShowKF = "false";
            }
        }
        titleBar.setLeftTextView("客服中心");
        titleBar.setLeftNullResource();
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "客户服务中心");
                // The template from ApiUtil is filled positionally with merchant number, phone,
                // isShowKF, app type and team id, so its placeholders must keep that order. The
                // host part goes through changeUrl before the parameter template is appended.
                String url = String.format(OkHttpClientManager.getInstance().changeUrl(ApiUtil.API_HOST_URL)
                                + ApiUtil.kfcenter_url_parameter,
                        UserData.getUserDataInSP().getMerchantNo(), UserData.getUserDataInSP().getPhone(), isShowKF,
                        ConfigPorperties.getInstance().getAppType(), getString(R.string.lib_team_id));
                bundle.putString("url", url);
                ScreenSwitch.switchActivity(getActivity(), WebX5ViewAct.class, bundle, -1);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        gridView.setOnItemClickListener(ShopFragment.this);
        transGridView.setOnItemClickListener(ShopFragment.this);
        rl_superRebate.setOnClickListener(this);
        rl_superIntegral.setOnClickListener(this);
        // Tapping the notice bar reads the ticker's current index and opens that notice's link in
        // a web view, or the message list when the link is empty. The index must be valid for
        // msgNoticeList, which holds the objects from the latest ticker reply.
        llNoticeContents.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = verticalTextview.getVarIndexValue();
                if (isStatusNormal()) {
                    if (!TextUtils.isEmpty(msgNoticeList.get(position).getLink())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", msgNoticeList.get(position).getLink());
                        bundle.putString("title", "");
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        goActivity(MessageActivity.class);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Routes a tap on a ticker item the same way as a tap on the bar, but without the
        // analytics call.
        verticalTextview.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (isStatusNormal()) {
                    if (!TextUtils.isEmpty(msgNoticeList.get(position).getLink())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", msgNoticeList.get(position).getLink());
                        bundle.putString("title", "");
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        goActivity(MessageActivity.class);
                    }
                }
            }
        });

    }

    /**
     * 根据配置，设置功能菜单
     */
    private void showMenu() {
        // Rebuilds the menu from the menu JSON saved in user data. A parse error falls back to an
        // empty HomeMenuBean. Gson returns null for a null or empty string, which leads to the
        // second branch passing null to the presenter.
        try {
            bodyBean = new Gson().fromJson(UserData.getUserDataInSP().getMenuInfo(), HomeMenuBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            bodyBean = new HomeMenuBean();
        }
        if (bodyBean != null) {
            LogUtils.d("开始执行刷新数据-----------------------------------------------------------------1");
            shopFragmentPresenter.toSetMenuData(getActivity(),bodyBean.getBody());
        } else {
            LogUtils.d("开始执行刷新数据-----------------------------------------------------------------2");
            shopFragmentPresenter.toSetMenuData(getActivity(),null);
        }

    }


    /**
     * 控制滚动视图的轮播
     */
    private void initBanner(List<BannerInfo> bannerDatas) {
        // The hot section is hidden only for a non-null empty list. reLoadAllListData always
        // passes its non-null list, so an empty merge hides the section. One fixed phone number
        // also hides the banner title, while any other number shows it.
        if (bannerDatas != null && bannerDatas.size() == 0) {
            layoutHot.setVisibility(View.GONE);
        } else {
            layoutHot.setVisibility(View.VISIBLE);
        }
        // 指定手机号时隐藏轮播标题
        if (TextUtils.equals("13000000000", UserData.getUserDataInSP().getPhone())) {
            txtBannerTitle.setVisibility(View.GONE);
        } else {
            txtBannerTitle.setVisibility(View.VISIBLE);
        }
        // Each call drops the previous display view and builds a new adapter and view. Repeated
        // reloads from the index and ad callbacks therefore replace the carousel instead of
        // stacking views.
        rl_banner.removeAllViews();
        adapter = new SaleAdvAdapter(getContext());
        adapter.setDatas(bannerDatas);
        displayView = new CustomDisplayView(getContext());
        displayView.setAdapter(adapter);
        rl_banner.addView(displayView);
        // Plain banner taps do nothing. Only advert taps act, passing the item to
        // getAdvertBannerData.
        adapter.setOnBannerListener(new SaleAdvAdapter.OnBannerListener() {
            @Override
            public void onBannerItemClick(BannerInfo mBannerInfo, String index) {

            }

            @Override
            public void onAdvertItemClick(BannerInfo mBannerInfo, String index) {
                getAdvertBannerData(mBannerInfo);
            }
        });

    }

    /**
     * Builds a guide bubble anchored on the fourth child of the activity grid (index 3). The grid
     * must already be laid out with at least four children, because getChildAt returns null
     * otherwise.
     */
    private void setGuideView() {
        View view = View.inflate(mContext, R.layout.item_super_rebate_tips, null);
        Button btnTips = (Button) view.findViewById(R.id.btn_tips_confirm);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        btnTips.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                guideView.hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        guideView = GuideView.Builder.newInstance(getActivity()).setTargetView(gridView.getChildAt(3))
                .setCustomGuideView(view).setRadius(100).setBgColor(getResources().getColor(R.color.shadow))
                .setDirction(GuideView.Direction.LEFT_BOTTOM).setShape(GuideView.MyShape.CIRCULAR).build();
        guideView.show();
    }

    /**
     * 交易统计信息及轮播图
     */
    private void shopIndexApi() {
        // Requests the trade statistics and banners with fixed account parameters. A failed header
        // is ignored silently. On success the service count fills the unsettled field and money
        // fills today's received field, both formatted by MathUtil.twoNumber.
        Map<String, String> params = ApiUtil.getParams();
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");
        OkHttpClientManager.postAsyn(ApiUtil.shop_index_url, params, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {

                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("shopIndexApi response = " + response);
                try {
                    ShopIndexModel shopIndexModel = new Gson().fromJson(response, ShopIndexModel.class);
                    if (!shopIndexModel.getHeader().getSucceed()) {
                        return;
                    }
                    ShopIndexModel.BodyEntity bodyEntity = shopIndexModel.getBody();
                    tv_noSttle.setText(MathUtil.twoNumber(bodyEntity.getServiceNum()));
                    tv_todayReceive.setText(MathUtil.twoNumber(bodyEntity.getMoney()));

                    // The banner list is read again from the raw JSON into a typed BannerInfo list
                    // and merged with the ad slots by reLoadAllListData. If "bannerList" is
                    // missing, the exception is swallowed after the two figures are set, and the
                    // previous banners remain.
                    JSONObject jsonObject = new JSONObject(response);
                    String jsonPost = jsonObject.getJSONObject("body").getJSONArray("bannerList").toString();
                    Type listType = new TypeToken<ArrayList<BannerInfo>>() {
                    }.getType();
                    bannerDatas = new Gson().fromJson(jsonPost, listType);
                    reLoadAllListData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * First step of the popup chain: fetches popup notices (page 1, show_Status 1, noticeType 1).
     * A failed header or a null body skips to the bind-card step, and a body stores its content
     * and lets showPublicMsgDialog decide. A network error only closes the progress dialog, so the
     * chain stops there until the next resume.
     */
    private void getMerMessage2() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", "1");
        params.put("show_Status", "1");
        params.put("noticeType", "1");
        OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d("merMessageApi : onError = " + e.toString());
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("merMessageApi : response = " + response);
                Gson gson = new Gson();
                try {
                    MerMessage merMessage = gson.fromJson(response, MerMessage.class);
                    if (!merMessage.getHeader().getSucceed()) {
                        getBangCardMessage();
                        return;
                    }
                    if (merMessage.getBody() == null) {
                        getBangCardMessage();
                        return;
                    }

                    content = merMessage.getBody().getContent();
                    showPublicMsgDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Description:绑定信用卡提示弹窗
     */
    private void getBangCardMessage() {

        // Second step: asks whether to prompt for binding a credit card. A failed header goes on
        // to getHappyStatus(0). After showTips is read successfully the flag is saved as true, so
        // the prompt is asked once per reset.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.mer_loginpopup_url, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d("merMessageApi : onError = " + e.toString());
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("merMessageApi : response = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getJSONObject("header").getBoolean("succeed")) {
                        getHappyStatus(0);
                        return;
                    }
                    JSONObject body = jsonObject.getJSONObject("body");
                    showTips = body.getString("showTips");
                    if (body.has("showTipsMsg")) {
                        showTipsMsg = body.getString("showTipsMsg");
                    }
                    PreferenceUtils.saveParam("show_shop_bang_card", true);
                    // With showTips "1" the dialog is built and shown only when none exists yet.
                    // Bind opens AddBindActivity and ends the chain there, and close continues
                    // with getHappyStatus(0). Any other showTips value continues at once. When a
                    // dialog object already exists, nothing is shown and the chain does not
                    // continue from this reply.
                    if ("1".equals(showTips)) {
                        if (homeBangCardDialog == null) {
                            homeBangCardDialog = new HomeBangCardDialog(mContext);
                            homeBangCardDialog.setTitle("温馨提示");
                            homeBangCardDialog.setMsg(showTipsMsg);
                            homeBangCardDialog.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    goActivity(AddBindActivity.class);
                                    homeBangCardDialog.dismiss();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            homeBangCardDialog.setOnCloseClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    getHappyStatus(0);
                                    homeBangCardDialog.dismiss();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            homeBangCardDialog.show();
                        }
                    } else {
                        getHappyStatus(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param opeFlag 后续要执行的操作
     * @Description:查询欢乐送活动状态，再按操作类型继续
     */
    public void getHappyStatus(final int opeFlag) {
        // Third step, and the entry point of every gated tap. The progress dialog is skipped while
        // isOnResume is true, which holds for requests started by a resume and not by a tap. The
        // finally block dismisses the dialog whatever happens.
        if (!isOnResume) {
            showProgressDialog();
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.show_happy_send, params, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);

            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(" happySend : onResponse = " + response);
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                        showHappySend = jsonObject.getString("showHappySend");
                        popUp = jsonObject.getString("popUp");// 0、弹出
                        subType = jsonObject.optString("subType");// 活动子类型 2-新欢乐送；3-超级返
                        if (jsonObject.has("activityNo"))
                            activityNo = jsonObject.getString("activityNo"); // 活动编号
                        if (jsonObject.has("status"))
                            status = jsonObject.getString("status");// 活动状态

                        // When the server shows happy-send and the activity grid has no
                        // "happy_send" tile, the user flag is set to "1" and the menu is rebuilt.
                        // When the server hides happy-send and the tile is present, the flag goes
                        // to "0" and the menu is rebuilt. Either way the grid converges to the
                        // server's answer.
                        if ("1".equals(showHappySend))
                        {
                        	boolean hasKeySend=false;
                        	if (gridAdapter!=null&&gridAdapter.getDatas().size()>0){
								for (ShopInfo shopInfo : gridAdapter.getDatas()) {
									if (TextUtils.equals(shopInfo.getNameCode(), "happy_send")) {
										hasKeySend = true;
										break;
									}
								}
                            }
							if (!hasKeySend){// 菜单中没有欢乐送时刷新菜单
								if (bodyBean!=null&&bodyBean.getBody()!=null){
									LogUtils.d("开始执行刷新数据-----------------------------------------------------------------3");
									UserData.getUserDataInSP().setHappySend("1");
									shopFragmentPresenter.toSetMenuData(getActivity(),bodyBean.getBody());
								}
							}
                            // popUp "0" shows the happy-send dialog with the price and text and
                            // returns. The requested operation is not started, and the later
                            // popups do not run from this reply.
                            if ("0".equals(popUp)) {
                                froMoney = jsonObject.getString("price");
                                activitiesText = jsonObject.getString("activitiesText");
                                dismissProgressDialog();
                                AllUtils.showHappySendDialog(mContext, froMoney, activitiesText);
                                return;
                            }
                        } else {
							boolean hasKeySend=false;
                            if (gridAdapter != null &&  gridAdapter.getDatas().size() > 0) {
								for (ShopInfo shopInfo : gridAdapter.getDatas()) {
									if (TextUtils.equals(shopInfo.getNameCode(), "happy_send")) {
										hasKeySend = true;
										break;
									}
								}
                                if (hasKeySend){
									UserData.getUserDataInSP().setHappySend("0");
									if (bodyBean!=null){
										LogUtils.d("开始执行刷新数据-----------------------------------------------------------------4");
										shopFragmentPresenter.toSetMenuData(getActivity(),bodyBean.getBody());
									}
								}
                            }
                        }
                        // Activity "008" or "009" with status "1" shows the happy-return dialog
                        // and stops; otherwise the chain moves on with the same operation code.
                        // Example: tapping "mer_gather" calls getHappyStatus(1). With
                        // showHappySend "0" and no activity, toXjlyjNext(1) runs the alert, VIP
                        // and give-insure steps, then goReexamineTip(1) reaches goReceive("1",
                        // "0").
                        if (activityNo.equals("008") || activityNo.equals("009")) {
                            if (status.equals("1")) {
                                froMoney = jsonObject.getString("targetAmout");
                                activitiesText = jsonObject.getString("happyReturnsText");
                                dismissProgressDialog();
                                showHappyRetuanDialog(mContext, froMoney, activitiesText, subType);
                                return;
                            } else {
                                toXjlyjNext(opeFlag);
                            }
                        } else {
                            toXjlyjNext(opeFlag);
                        }
                        LogUtils.d("ShopeNextStepByOpenFlag==after");
                    } else {
                        dismissProgressDialog();
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getHappyStatus  数据有误:" + e.toString());
                } finally {
                    dismissProgressDialog();
                }

            }
        });
    }

    /**
     * Shows the reexamine dialog when it is due and continues with the operation at once, without
     * waiting for the dialog to be answered.
     */
    private void goReexamineTip(int openFlag) {

        showReexamineTip();
        ShopeNextStepByOpenFlag(openFlag);
    }

    /**
     * Final dispatch of an operation code. Card codes go through goReceive, which checks the
     * reader connection first, while scan ("3") and quick ("2") request a gather code directly.
     * Codes 1, 7 and 10 become sources "1", "4" and "999". Every call passes "0" as the settlement
     * argument.
     */
    private void ShopeNextStepByOpenFlag(int opeFlag) {
        LogUtils.d("ShopeNextStepByOpenFlag====");
        if (opeFlag == OPERATE_ANNIVERSARY) {
            return;
        }
        switch (opeFlag) {
            case OPERATE_SWPIE://首页刷卡
                goReceive("1", "0");// 进入收款
                break;
            case OPERATE_SUEPR_SWIPE:
                goReceive("4", "0");
                break;
            case OPERATE_SWEEP://扫码收银
                getGatherCodeApi("3", "0");// 获取聚合码
                break;
            case OPERATE_QUICK://快捷收银
                getGatherCodeApi("2", "0");// 获取聚合码
                break;
            case OPERATE_HAPPY_SEND:// 欢乐送
                goActivity(HappyStarActivity.class);
                break;
            case OPERATE_CJFSWEEP:// 刷卡(不走津贴)
                goReceive("999", "0");
                break;
            case OPERATE_CONNECTION_MACHINE_TV_2:// 连接机具
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "connect_dev_auto");
                goActivity(ConnectDeviceActivity.class, bundle);
                break;
            case OPERATE_BUY_INTEGRATE:// 超级积分
                goActivity(RechargeActivity.class);
                break;
            case OPERATE_BUY_ENCOUR:// 超级返,购买鼓励金
                goActivity(SuperRebateActivity.class);
                break;
            case OPERATE_MANYIJIN:// 满溢金
                goActivity(ManyijinActivity.class);
                break;
            default:
                dismissProgressDialog();
                break;
        }
    }

    /**
     * @param context        上下文
     * @param through        冻结金额
     * @param activitiesText 活动说明
     * @param subType        活动子类型 2-新欢乐送；3-超级返
     */
    public void showHappyRetuanDialog(final Context context, final String through, String activitiesText,
                                      final String subType) {
        // Records that the happy-return step ran, so onResume moves past it, and closes any dialog
        // still showing before building a fresh one. subType "2" and "3" choose their own
        // agreement texts, and any other value uses the default happy-return texts.
        PreferenceUtils.saveParam("show_happy_retuan", true);
        if (happyRetuanDialog != null && happyRetuanDialog.isShowing()) {
            happyRetuanDialog.dismiss();
        }
        happyRetuanDialog = null;
        if (happyRetuanDialog == null) {
            happyRetuanDialog = new HappyRetuanDialog(context);
            happyRetuanDialog.setCancelable(true);
            happyRetuanDialog.setContent(activitiesText);
            if ("2".equals(subType)) {
                happyRetuanDialog.setSelectAgreeTv(context.getResources().getString(R.string.new_fun_please_agree));
                happyRetuanDialog.setAgreeTv(context.getResources().getString(R.string.new_fun_agreement_returns));
            } else if ("3".equals(subType)) {
                happyRetuanDialog.setSelectAgreeTv(context.getResources().getString(R.string.superback_please_agree));
                happyRetuanDialog.setAgreeTv(context.getResources().getString(R.string.superback_agreement_returns));
            } else {
                happyRetuanDialog.setSelectAgreeTv(context.getResources().getString(R.string.fun_please_agree_returns));
                happyRetuanDialog.setAgreeTv(context.getResources().getString(R.string.fun_agreement_returns));
            }
            // Confirm opens device connection with the frozen amount and subType, choosing
            // "connect_super_returns" only for subType "3". Cancel continues the popup chain
            // without an operation. Agree opens the matching agreement page in a web view and
            // leaves the dialog open.
            happyRetuanDialog.setClicklistener(new HappyRetuanDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    Bundle bundle = new Bundle();
                    if ("2".equals(subType)) {
                        bundle.putString("intent_flag", "connect_happy_returns");
                    } else if ("3".equals(subType)) {
                        bundle.putString("intent_flag", "connect_super_returns");
                    } else {
                        bundle.putString("intent_flag", "connect_happy_returns");
                    }
                    bundle.putString("frozen_money", through);
                    bundle.putString("subType", subType);
                    ScreenSwitch.switchActivity(context, ConnectDeviceActivity.class, bundle, -1);
                    happyRetuanDialog.dismiss();
                }

                @Override
                public void doCancel() {
                    toXjlyNextNoFlag();
                    happyRetuanDialog.dismiss();
                }

                @Override
                public void doAgree() {
                    Bundle bundle = new Bundle();
                    if ("2".equals(subType)) {
                        bundle.putString("title", "新欢乐送活动用户协议");
                        bundle.putString("url", "https://www.app.example/agreement/new-happy-send.html");
                    } else if ("3".equals(subType)) {
                        bundle.putString("title", "超级返活动用户协议");
                        bundle.putString("url", "https://www.app.example/agreement/super-back.html");
                    } else {
                        bundle.putString("title", "欢乐返活动用户协议");
                        bundle.putString("url", context.getString(R.string.app_xy_hlf));
                    }

                    ScreenSwitch.switchActivity(context, WebViewActivity.class, bundle, -1);
                }

            });
        }
        happyRetuanDialog.show();
    }

    /**
     * Uses four columns when there are more than three items and three otherwise; for example,
     * five items give 4 columns and three items give 3.
     */
    public void checkNumColumns() {
        if (datas.size() > 3) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(3);
        }
    }

    /**
     * 查询超级返状态
     *
     * @Description: signinReturn为1时保存签到弹窗信息
     */
    public void getSuperRebate() {
        // Queries the super-rebate state. signinReturn is always saved to user data. When it is
        // "1", the sign-in values go into SignDialogUtil's static fields, and the advert fields
        // are stored too if advertising.success is true. The finally block starts getBonusCount,
        // which in turn starts getRechargeCount, so the three requests run in sequence even after
        // a parse error; only a network error here stops the sequence.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_super_rebate_2, params, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                        String signinReturn = jsonObject.getString("signinReturn");
                        if (!"0".equals(signinReturn)) {
                            if ("1".equals(signinReturn)) {
                                SignDialogUtil.sign_price = MathUtil.twoNumber(jsonObject.getString("money"));
                                SignDialogUtil.sign_time = jsonObject.getString("effective_day");
                                SignDialogUtil.first_sign_in = jsonObject.getInt("first_sign_in");
                                SignDialogUtil.remaining = jsonObject.getInt("remaining");

                                JSONObject advetising = jsonObject.getJSONObject("advertising");
                                SignDialogUtil.success = advetising.getBoolean("success");
                                if (SignDialogUtil.success) {
                                    JSONObject payLoad = advetising.getJSONObject("payload");
                                    SignDialogUtil.advertising = payLoad.getString("adTitle");
                                    SignDialogUtil.adverImgurl = payLoad.getString("imageUrl");
                                    SignDialogUtil.adUrl = payLoad.getString("adUrl");
                                    SignDialogUtil.adId = payLoad.getString("adId");
                                    SignDialogUtil.description = payLoad.getString("description");
                                }
                            }
                        }
                        UserData.getUserDataInSP().setShowSuperRebate(signinReturn);
                        UserData.getUserDataInSP().saveUserInfo();
                    } else {
                        dismissProgressDialog();
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getSuperRebate  数据有误");

                } finally {
                    getBonusCount();// 购买鼓励金金额
                }
            }
        });

    }

    /**
     * 购买鼓励金金额
     */
    private void getBonusCount() {
        // Fetches the encouragement-fund amount, formats it to two decimals, caches it under
        // "key_bonuscount" and shows it on the super-rebate panel. Its finally block always asks
        // for the super-integral amount next. A network error ends the sequence silently.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, params, new ResultCallback<String>() {

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    final JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                        String str = MathUtil.twoNumber(jsonObject.getDouble("money"));
                        PreferenceUtils.saveParam("key_bonuscount", str);
                        tv_superRebateAmount.setText(str); // 购买鼓励金金额
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getBonusCount  数据有误");
                } finally {
                    getRechargeCount();// 超级积分金额
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * 超级积分金额
     */
    private void getRechargeCount() {
        // Last request in the sequence. It reads the super-integral amount as an int, so the panel
        // shows a whole number. A failed header shows the server message, and a parse failure
        // shows the data-exception toast.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_rechargecount, params, new ResultCallback<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        int recharge = new JSONObject(response).getJSONObject("body").getInt("money");
                        tv_superIntegralAmount.setText("" + recharge); // 超级积分金额
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.data_exception));
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps always show the progress dialog, unlike resume-driven requests. An abnormal status
        // stops here after its dialog. If the bind-card step has not run since the last reset, the
        // tap is spent on running it and the panel action does not happen.
        isOnResume = false;
        if (!isStatusNormal()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (!PreferenceUtils.getBooleanParam("show_shop_bang_card")) {
            getBangCardMessage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The happy-send, device, super-rebate and super-integral panels go through getHappyStatus
        // with their operation code, so the chain runs first. The service, record and wallet
        // panels open directly, and the goods panel only shows a toast.
        switch (v.getId()) {
            case R.id.collection_server_tv:
                goActivity(CollectionServeActivity.class);
                break;
            case R.id.happy_send_tv:
                getHappyStatus(OPERATE_HAPPY_SEND);
                break;
            case R.id.connection_machine_tv:
                getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
                break;
            case R.id.goods_manage_tv:
                showToast("敬请期待");
                break;
            case R.id.rl_super_rebate: // 超级返
                getHappyStatus(OPERATE_BUY_ENCOUR);
                break;
            case R.id.rl_super_integral: // 超级积分
                getHappyStatus(OPERATE_BUY_INTEGRATE);
                break;
            case R.id.rl_today_receive: // 今日收款
                goActivity(RecordActivity.class);
                break;
            // Passes the unsettled field's current text as "money_sum", so the wallet screen
            // receives whatever figure the field shows.
            case R.id.rl_no_settle: // 未结算
                Bundle bundle = new Bundle();
                bundle.putString("money_sum", tv_noSttle.getText().toString());
                goActivity(WalletActivity.class, bundle);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Status "4" counts as normal and returns true. Otherwise the method returns false at once and
     * shows a dialog: the generic one when there is no merchant number, or else the exam dialog
     * that reports a fresh status. If that status is "4", four chain flags are cleared and
     * onResume is called to rerun the chain; any other status continues the popups without an
     * operation.
     */
    private boolean isStatusNormal() {

        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo()))
                AllUtils.showDialog(getActivity()); // 如果没有默认值
            else
                AllUtils.showOptimizeExamDialog(mContext, UserData.getUserDataInSP().getMerStatus(),
                        new AllUtils.ShowExamDialogListener() {
                            @Override
                            public void Listener(String status) {
                                if ("4".equals(status)) {
                                    PreferenceUtils.saveParam("show_shop_msg2", false); //置为false，重新显示首页弹窗
                                    PreferenceUtils.saveParam("show_shop_bang_card", false); //恢复正常 也要显示一遍
                                    PreferenceUtils.saveParam("show_happy_retuan", false);
                                    PreferenceUtils.saveParam("show_reexamine_tip", false);
                                    onResume();
                                } else {
                                    LogUtils.d("====状态：；status" + status);
                                    toXjlyNextNoFlag();
                                }
                            }
                        });
            return false;
        }
        return true;
    }

    /**
     * 主收款：机具已连接时获取聚合码，否则校验超级码
     *
     * @param source 收款来源
     * @param t0orT1 结算类型
     */
    private void goReceive(String source, String t0orT1) {
        // Reads the current PayManger. With a connected reader the gather code is requested
        // directly, and getGatherCodeApi later reads that reader's ksn. Without one, the phone's
        // super-code binding is checked and the user is sent to connect a device.
        payManger = payMangerUtil.getPayManger();
        if (payManger != null && payManger.isDeviceConnected()) {
            bundle = new Bundle();// 盒子在线进入
            getGatherCodeApi(source, t0orT1);
        } else {
            checkSuperCodeSn(source);// 校验手机号是否绑定超级码
        }

    }

    /**
     * @param source 收款的类型 1.智能POS刷卡、2.快捷聚合码、 3.扫码枪、4.超级刷卡
     * @Decription： 校验手机是否绑定超级码
     */
    private void checkSuperCodeSn(final String source) {
        // The callback is typed as JsonHeader, so the reply arrives already parsed. Success opens
        // ConnectDeviceActivity with "connect_go_swipe" and the payment source, and a failure
        // shows the apply-device dialog with the server message.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.check_super_sn, params, new ResultCallback<JsonHeader>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(JsonHeader response) {
                dismissProgressDialog();
                try {
                    if (response.getHeader().getSucceed()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_flag", "connect_go_swipe");
                        bundle.putString("pay_source", source);
                        goActivity(ConnectDeviceActivity.class, bundle);
                    } else {
                        AllUtils.showDialogApplyDevice(mContext, response.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("checkSuperCodeSn  数据有误");
                }

            }
        });
    }

    /**
     * 1.智能POS刷卡、2.快捷聚合码、 3.扫码枪、4.超级刷卡、999.刷卡(不走津贴)
     *
     * @param source
     * @param t0orT1
     * @Description：获取聚合码
     */
    private void getGatherCodeApi(final String source, String t0orT1) {
        // Source "999" is sent to the server as "1"; the client treats it differently only in
        // goReceiverActivity. Card sources ("1", "4", "999") also send the reader's ksn. These
        // sources reach this method only from goReceive's connected branch, where payManger was
        // set.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        if (TextUtils.equals("999", source)) {
            params.put("source", "1"); // 刷卡不走津贴
        } else {
            params.put("source", source);
        }

        if ("1".equals(source) || "4".equals(source) || "999".equals(source)) { // 刷卡时提交本地刷卡器的sn
            params.put("sn", payManger.getKsn());
        }
        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(final String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity headerEntity = jsonHeader.getHeader();
                    if (headerEntity.getSucceed()) {
                        JSONObject body = new JSONObject(response).getJSONObject("body");
                        // When the server reports "t0_turn_t1" as "1", its message is shown first,
                        // and only the positive button continues to goReceiverActivity; the
                        // negative button just closes. Any other value continues directly.
                        if ("1".equals(body.getString("t0_turn_t1"))) {
                            CustomDialog customDialog = new CustomDialog(mContext);
                            customDialog.setTitles("温馨提示");
                            customDialog.setMessage(body.getString("msg"));
                            customDialog.setPositiveButton("马上就刷", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    goReceiverActivity(response, source);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            }).setNegativeButton("挥泪离去", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            }).show();
                        } else {
                            goReceiverActivity(response, source);
                        }
                    } else {
                        showToast(headerEntity.getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getGatherCodeApi  数据有误");
                }

            }
        });
    }

    /**
     * 按收款来源进入对应页面
     *
     * @param response 聚合码接口返回数据
     * @param source   1.智能POS刷卡、2.快捷聚合码、 3.扫码枪、4.超级刷卡、999.刷卡(不走津贴)
     */
    private void goReceiverActivity(String response, String source) {

        // Routes the gather-code reply by source. Card sources build the CardActivity bundle. "3"
        // opens a web page for the scanner. "2" opens CardActivity for quick payment, or first
        // asks for a payment password.
        if ("1".equals(source) || "4".equals(source) || "999".equals(source)) {

            GatherCodeInfo gatherCodeInfo = new Gson().fromJson(response, GatherCodeInfo.class);
            bundle = new Bundle();
            bundle.putString("settleMent", gatherCodeInfo.getBody().getSettleMent());
            bundle.putString("intent_flag", "connect_go_swipe");
            bundle.putString("pay_source", source);
            // For super swipe ("4"), the VIP fee fields come from the vipyx pair when vipyxFeeShow
            // is "1", with vip_service "1". Otherwise they come from the plain VIP pair, with
            // vip_service "0".
            if ("4".equals(source)) {
                if (gatherCodeInfo.getBody().getVipyxFeeShow() != null
                        && "1".equals(gatherCodeInfo.getBody().getVipyxFeeShow())) {
                    bundle.putString("vipFeeShow", gatherCodeInfo.getBody().getVipyxFeeShow());
                    bundle.putString("vipFee", gatherCodeInfo.getBody().getVipyxFee());
                    bundle.putString("vip_service", "1");
                } else {
                    bundle.putString("vipFeeShow", gatherCodeInfo.getBody().getVipFeeShow());
                    bundle.putString("vipFee", gatherCodeInfo.getBody().getVipFee());
                    bundle.putString("vip_service", "0");
                }
            }
            // Any exception while reading the ZJX fields replaces all four with defaults: "0",
            // "0", no ladder and an empty unit.
            try {
                bundle.putString("ZJX_IS_SHOUW", gatherCodeInfo.getBody().getIsShow());// 是否显示志金箱图标
                bundle.putString("ZJX_APPCHECK", gatherCodeInfo.getBody().getAppCheck());// 志金箱协议是否选中
                bundle.putSerializable("ZJX_LADDER", (Serializable) gatherCodeInfo.getBody().getZjxladder());// 志金箱功能价格列表
                bundle.putString("ZJX_BxUnit", gatherCodeInfo.getBody().getBxUnit());
            } catch (Exception e) {
                bundle.putString("ZJX_IS_SHOUW", "0");
                bundle.putString("ZJX_APPCHECK", "0");
                bundle.putSerializable("ZJX_LADDER", null);
                bundle.putString("ZJX_BxUnit", "");
            }
            // Source "999" forces acqTypeChoose "1" and ushareSwitch "0" instead of taking them
            // from the server.
            if ("999".equals(source)) {
                bundle.putString("acqTypeChoose", "1"); // 刷卡不走津贴
                bundle.putString("ushareSwitch", "0");
            } else {
                bundle.putString("acqTypeChoose", gatherCodeInfo.getBody().getAcqTypeChoose());
                bundle.putString("ushareSwitch", gatherCodeInfo.getBody().getUshareSwitch());
            }

            goActivity(CardActivity.class, bundle);

        } else if ("3".equals(source)) {
            // 扫码枪
            try {
                // Builds the scanner page URL from the server-given ip and gather code plus the
                // push registration ID, merchant name, app number and version. The settlement
                // parameter in the URL is always "0". A missing key throws, and nothing opens.
                JSONObject body = new JSONObject(response).getJSONObject("body");
                String ip = body.getString("ip");
                body.getString("settleMent");
                String gatherCode = body.getString("gatherCode");
                String rid = JPushInterface.getRegistrationID(mContext);

                String url = "http://" + ip + ApiUtil.wechat_qrcode_content_url + "&android_registerID=" + rid
                        + "&settleMent=" + "0" + "&gatherCode=" + gatherCode + "&merchantName="
                        + UserData.getUserDataInSP().getUserName() + "&appNo="
                        + ConfigPorperties.getInstance().getAppNo() + "&client=android" + "&isNewApp=1"
                        + ("&clientVersion=" + ConfigPorperties.getInstance().getVersionName())
                        + ("&mbsc_phoneOS=0");
                String amount = "";

                if (!TextUtils.isEmpty(amount)) {
                    url += "&amount=";
                }

                String orderNo = "";
                if (!TextUtils.isEmpty(orderNo)) {
                    url += "&orderNo=";
                }
                bundle = new Bundle();
                bundle.putString("title", "扫码收款");
                bundle.putString("url", url);
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("2".equals(source)) {

            try {
                // 快捷
                Gson gson = new Gson();
                GatherCodeInfo gatherCodeInfo = gson.fromJson(response, GatherCodeInfo.class);
                // A pay_pwd value of 0 means no payment password is set: the dialog offers
                // SetPayPwd1Activity and the payment does not proceed. Otherwise the bundle uses
                // intent_flag "2". If reading the fields throws, the defaults set settleMent "1"
                // and an empty gather code.
                if (gatherCodeInfo.getBody().getPay_pwd() == 0) {
                    final CustomDialog customDialog = new CustomDialog(mContext);
                    customDialog.setTitles("提示");
                    customDialog.setMessage("您尚未设置支付密码,请先进行设置");
                    customDialog.setCancelable(true);
                    customDialog.setPositiveButton("去设置", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goActivity(SetPayPwd1Activity.class);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    customDialog.setNegativeButton("取消", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    customDialog.show();

                } else {
                    bundle = new Bundle();
                    try {
                        bundle.putString("ZJX_IS_SHOUW", gatherCodeInfo.getBody().getIsShow());
                        bundle.putString("ZJX_APPCHECK", gatherCodeInfo.getBody().getAppCheck());
                        bundle.putString("settleMent", gatherCodeInfo.getBody().getSettleMent());
                        bundle.putString("gatherCode", gatherCodeInfo.getBody().getGatherCode());
                        bundle.putString("ZJX_BxUnit", gatherCodeInfo.getBody().getBxUnit());
                        bundle.putSerializable("ZJX_LADDER", (Serializable) gatherCodeInfo.getBody().getZjxladder());
                    } catch (Exception e) {
                        bundle.putString("ZJX_IS_SHOUW", "0");
                        bundle.putString("ZJX_APPCHECK", "0");
                        bundle.putSerializable("ZJX_LADDER", null);
                        bundle.putString("ZJX_BxUnit", "");
                        bundle.putString("settleMent", "1");
                        bundle.putString("gatherCode", "");
                    }
                    bundle.putString("intent_flag", "2");
                    bundle.putString("pay_source", source);

                    goActivity(CardActivity.class, bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("goReceiverActivity " + getString(R.string.exception_getdata));
            }

        }

    }

    /**
     * Refreshes which payment methods the merchant may use. Each of superPos, pos, qr and fast is
     * stored as "1" or "0" only when its key is present, and absent keys keep the stored value.
     * The menu is then rebuilt, and the merchant status is fetched when a merchant number exists.
     */
    private void reqGatherUserable() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.gatherUserable_url, params, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();

            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("gatherUserable_url response = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity headerEntity = jsonHeader.getHeader();
                    if (headerEntity.getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        if (body.has("superPos")) {
                            boolean superPos = body.getBoolean("superPos");
                            if (superPos) {
                                UserData.getUserDataInSP().setSuperPos("1");
                            } else {
                                UserData.getUserDataInSP().setSuperPos("0");
                            }
                        }

                        if (body.has("pos")) {
                            boolean pos = body.getBoolean("pos");
                            if (pos) {
                                UserData.getUserDataInSP().setPos("1");
                            } else {
                                UserData.getUserDataInSP().setPos("0");
                            }
                        }
                        if (body.has("qr")) {
                            boolean qr = body.getBoolean("qr");
                            if (qr) {
                                UserData.getUserDataInSP().setQr("1");
                            } else {
                                UserData.getUserDataInSP().setQr("0");
                            }
                        }
                        if (body.has("fast")) {
                            boolean fast = body.getBoolean("fast");
                            if (fast) {
                                UserData.getUserDataInSP().setFast("1");
                            } else {
                                UserData.getUserDataInSP().setFast("0");
                            }
                        }
                        // The rebuild needs a menu body parsed earlier by showMenu; before that,
                        // bodyBean is null and the grids are left as they are.
                        if (bodyBean != null && bodyBean.getBody() != null) {
                            LogUtils.d("开始执行刷新数据-----------------------------------------------------------------6");
                            shopFragmentPresenter.toSetMenuData(getActivity(),bodyBean.getBody());
                        }
                        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo()))
                            getMerStatus();
                    } else {
                        // On a failed header, all four methods are set to "1" and the menu is
                        // rebuilt, but the merchant status is not fetched.
                        if (bodyBean != null) {
                            UserData.getUserDataInSP().setSuperPos("1");
                            UserData.getUserDataInSP().setPos("1");
                            UserData.getUserDataInSP().setQr("1");
                            UserData.getUserDataInSP().setFast("1");
                            LogUtils.d("开始执行刷新数据-----------------------------------------------------------------5");
                            shopFragmentPresenter.toSetMenuData(getActivity(),bodyBean.getBody());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("gatherUserable_url  数据有误");
                }
            }
        });
    }

    /**
     * Order matters. The OCR counter reset, index data and payment-method refresh run first,
     * whatever the merchant status. Setting isOnResume to true suppresses the progress dialog for
     * the happy-send request started below.
     */
    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;

        aboutClearData();
        // Index data needs a merchant number; the payment-method refresh below runs either way.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo()))
            shopIndexApi();
        reqGatherUserable();
        // With an abnormal status only the super-rebate sequence runs and the chain does not
        // start; isStatusNormal has already shown the status dialog.
        if (!isStatusNormal()) {
            if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo()))
                getSuperRebate();
            return;
        }
		// With a normal status, the VIP activity, merchant name, profit list and super-rebate
		// sequence are refreshed before the ad slots are requested.
		shopFragmentPresenter.getAppVipActivity();
        setMerchantName();
        ProfitUtil.profitListApi();
        getSuperRebate();

        // Requests both ad slots. Each reply calls reLoadAllListData, so the carousel is rebuilt
        // by whichever of the index and ad replies arrives last, each time with all the data known
        // so far.
        reqHomeBannerADV(1);
        reqHomeBannerADV(3);

        // A stopped ticker with titles is restarted, and a single title is stopped so it stays
        // still.
        if (msgDetailList.size() > 0 && !verticalTextview.isRuning())
            verticalTextview.startAutoScroll();
        if (msgDetailList.size() > 0 && msgDetailList.size() == 1)
            verticalTextview.stopAutoScroll();

        // Picks where the chain starts: pending VIP dialogs first, else the first step whose flag
        // is unset, in the order notices, bind card, happy return. Example: with notices and bind
        // card done and "show_happy_retuan" false, getHappyStatus(0) runs unless the bind-card
        // dialog is still showing. With all three flags set, the chain starts at the alert step
        // with no operation.
        if (null != vipActivitiesList && vipActivitiesList.size() > 0) {
            showMoreActivitiesDialog(vipActivitiesList); //显示会员活动
        }else if (!PreferenceUtils.getBooleanParam("show_shop_msg2")) {//公告弹窗
            getMerMessage2();
        } else if (!PreferenceUtils.getBooleanParam("show_shop_bang_card")) { // 绑卡提示
            if (null == publicMsgDialog || !publicMsgDialog.isShowing())
                getBangCardMessage();
        } else if (!PreferenceUtils.getBooleanParam("show_happy_retuan")) {
            if (null == homeBangCardDialog || !homeBangCardDialog.isShowing())
                getHappyStatus(0);
        } else  {
            toXjlyjNext(0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onHiddenChangedValue = hidden;
        LogUtils.d("=======onHiddenChanged::" + hidden);
        // When the tab becomes visible again, the title, the give-insure step (operation 0), the
        // payment methods and the VIP activity are refreshed; the full chain is not restarted.
        if (!hidden) {
            setMerchantName();
            getGiveInsureState(0);
            reqGatherUserable();
			shopFragmentPresenter.getAppVipActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The ticker is stopped here and restarted in onResume, so it does not animate while the
        // screen is not visible.
        verticalTextview.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        // Clears the static dialog references held in AllUtils, unregisters the receiver from
        // initView and empties both grid adapters.
        super.onDestroy();
        AllUtils.dialog = null;
        AllUtils.happyRetuanDialog = null;
        AllUtils.mCustonDialog = null;
        localBroadcastManager.unregisterReceiver(localReceiver);

        publicMsgDialog = null;
        homeBangCardDialog = null;
        if (gridAdapter != null)
            gridAdapter.removeAll();
        if (transGridAdapter != null)
            transGridAdapter.removeAll();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long mRowId) {
        // Uses the same gates as onClick: taps show progress, an abnormal status stops here, and
        // the first tap after a reset runs the bind-card step instead of the tile. The tile comes
        // from whichever grid was tapped, and its nameCode chooses the action.
        isOnResume = false;
        if (!isStatusNormal()) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        if (!PreferenceUtils.getBooleanParam("show_shop_bang_card")) {
            getBangCardMessage();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        shopInfo = (ShopInfo) parent.getAdapter().getItem(position);
        String url;
        switch (shopInfo.getNameCode()) {
            case "mer_gather": // 刷卡收款
                getHappyStatus(OPERATE_SWPIE);
                break;
            case "vip_gather": // 超级刷卡
                getHappyStatus(OPERATE_SUEPR_SWIPE);
                break;
            case "fast_gather": // 快捷收款
                // When the saved showLocation flag is "1", the operation is kept in the static
                // tempClickType for the permission callbacks and the location check runs first;
                // otherwise it goes straight to getHappyStatus.
                if (TextUtils.equals("1", UserData.getUserDataInSP().getShowLocation())){
                	tempClickType = OPERATE_QUICK;
                    checkLocationPer(OPERATE_QUICK);
                }else {
                	getHappyStatus(OPERATE_QUICK);
                }
                break;
            case "mer_gather2": // 刷卡(不走津贴)
                getHappyStatus(OPERATE_CJFSWEEP);
                break;
            case "buy_allowance": // 超级积分
                getHappyStatus(OPERATE_BUY_INTEGRATE);
                break;
            case "happy_send": // 欢乐送
                getHappyStatus(OPERATE_HAPPY_SEND);
                break;
            case "buy_encouragement": // 超级返
                getHappyStatus(OPERATE_BUY_ENCOUR);
                break;
            case "profit_bag":
                goActivity(ProfitMoneyActivity.class);
                break;
            case "vip_enjoyment": //VIP畅享
                goActivity(VipChargeActivity.class);
                break;
            case "vip_score_activity_btn":
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("url", shopInfo.getImgLink());
                ScreenSwitch.switchActivity(getActivity(), WebViewActivity.class, bundle, -1);
                break;
            case "join_alliance":
                bundle = new Bundle();
                // The template is filled positionally with merchant number, phone and team id.
                url = String.format(ApiUtil.renrendaili_mengzhu,
                        UserData.getUserDataInSP().getMerchantNo(),
                        UserData.getUserDataInSP().getPhone(),
                        getString(R.string.lib_team_id));
                bundle.putString("url", url);
                bundle.putString("title", getString(R.string.rrdl_mengzhu));
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                break;
            case "bind_terminal": // 绑定机具
                goActivity(CollectionServeActivity.class);
                break;
            case "scan_gather": // 扫码收款
                if (TextUtils.equals("1", UserData.getUserDataInSP().getShowLocation())){
                	tempClickType = OPERATE_SWEEP;
                    checkLocationPer(OPERATE_SWEEP);
                }else {
                	getHappyStatus(OPERATE_SWEEP);
                }
                break;
            case "order_sheet": //拆单转账
                goActivity(DallotActivity.class);
                break;
            case "recovery_data": //终端恢复
                Bundle mExBundle = new Bundle();
                mExBundle.putString("tag", "0");
                mExBundle.putString("text", UserData.getUserDataInSP().getMerchantNo());

                goActivity(HMDManageAct.class, mExBundle);
                break;
            case "luck_draw": //抽奖
                // The lottery URL carries the merchant number and a keyed digest of it from
                // Md5.MD5EncodeByKey, so the page receives both values.
                String urlString = OkHttpClientManager.getInstance().changeUrl(ApiUtil.sheet_api_url) + "?merchantNo=" +
                        UserData.getUserDataInSP().getMerchantNo() + "&encryMerchantNo=" +
                        Md5.MD5EncodeByKey(UserData.getUserDataInSP().getMerchantNo(), "YOUR_MD5_KEY", "UTF-8");
                bundle = new Bundle();
                bundle.putString("title", getString(R.string.entrance_lottery));
                bundle.putString("url", urlString);
                ScreenSwitch.switchActivity(getContext(), WebViewActivity.class, bundle, -1);
                break;
            case "overflow_money": //满溢金
                getHappyStatus(OPERATE_MANYIJIN);
                break;
            case "super_card_mng": // 超级卡管理
                UserData userData = UserData.getInstance();

                String orgId = MyApplication.getInstance().getResources().getString(R.string.lib_team_id);
                // The "change_key" preference picks the card host. 1 and 2 choose their own hosts,
                // while 0 and any other value use the same default host.
                int changeKey = PreferenceUtils.getIntParam("change_key");
                String urlHead;
                if (changeKey == 0) {
                    urlHead = "http://creditcard.example/";
                } else if (1 == changeKey) {
                    urlHead = "http://test-creditcard.example/";
                } else if (2 == changeKey) {
                    urlHead = "http://cs-creditcard.example/";
                } else {
                    urlHead = "http://creditcard.example/";
                }

                url = urlHead + "#/Phoneinput?mobileNo=" + userData.getPhone() + "&orgId=" + orgId
                        + "&agentNo=" + userData.getCmAgentNo();

                bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", getString(R.string.credit_card_mrg));
                bundle.putBoolean("isNeedOpenKF", false);
                bundle.putBoolean("isHasOpenKF", PreferenceUtils.getBooleanParam("customerkey", false));
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                break;
            // The anniversary tile and any unknown code do nothing beyond the analytics call.
            case "anniversary_menu": // 周年庆
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * test1 and test2 open the payment details screen with a fixed key_pay code, a fixed amount
     * formatted to two decimals and a fixed result text.
     */
    private void test1() {
        bundle = new Bundle();
        bundle.putInt("key_pay", 5);
        bundle.putString("key_payAmount", "￥" + MathUtil.twoNumber("66.66"));
        bundle.putString("key_payResult", "付款失败");
        goActivity(PaymentDetailsActivity.class, bundle);
    }

    private void test2() {
        bundle = new Bundle();
        bundle.putInt("key_pay", 4);
        bundle.putString("key_payAmount", "￥" + MathUtil.twoNumber("88.88"));
        bundle.putString("key_payResult", "付款成功");
        goActivity(PaymentDetailsActivity.class, bundle);
    }

    /**
     * An empty merchant name shows the default title. A set name is shown with marquee truncation,
     * so a long name scrolls instead of being cut.
     */
    private void setMerchantName() {

        if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantName())) {
            titleBar.setTitleText("店铺");
        } else {
            String userName = UserData.getUserDataInSP().getMerchantName();
            titleBar.setTitleEllipsizeType(TextUtils.TruncateAt.valueOf("MARQUEE"));
            titleBar.setTiteTextView(userName);
        }
    }

    // 需要进行检测的权限数组
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Runs the operation after a location check but never blocks it. With location services on and
     * both location permissions held, it proceeds at once. If permissions are missing, confirm
     * asks for them with request code 100 and cancel proceeds. With location services off, the
     * dialog offers the settings screen, or proceeds on cancel.
     */
    private void checkLocationPer(final int type) {
        // 检测权限
        if (GpsUtil.isOpenLocation(mContext)) {
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CustomDialog mCustomDialog = new CustomDialog(mContext);
                mCustomDialog.setCancelable(false);
                mCustomDialog.setTitles(getString(R.string.permission_title));
                mCustomDialog.setMessage(getString(R.string.permissionfailmsg4));
                mCustomDialog.setPositiveButton(getString(R.string.sure), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ForegroundCallbacks.get().setShowBackgroundHint(false);
                        // PermissionGen delivers the answer through onRequestPermissionsResult to
                        // the methods annotated with code 100. Those methods receive no arguments,
                        // so they read tempClickType.
                        PermissionGen.needPermission(ShopFragment.this, 100, PERMISSIONS);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHappyStatus(type);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
            } else {
                getHappyStatus(type);
            }
        } else {
            CustomDialog mCustomDialog = new CustomDialog(mContext);
            mCustomDialog.setCancelable(false);
            mCustomDialog.setTitles(getString(R.string.permission_title));
            mCustomDialog.setMessage(String.format(getString(R.string.permissionfailmsg5), getString(R.string.lib_app_name)));
            mCustomDialog.setPositiveButton(getString(R.string.permission_setting), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GpsUtil.openGPS(mContext);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getHappyStatus(type);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).show();
        }
    }

	/**
	 * Static, so the value is shared by every instance of this fragment. It is -1 before any
	 * location-gated tap, which ShopeNextStepByOpenFlag treats as no operation.
	 */
	private static int tempClickType = -1;
	
    /**
     * Permission granted: runs the operation stored before the request.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        getHappyStatus(tempClickType);
    }

	/**
	 * Permission refused: offers the app details settings page, opened with request code 102, or
	 * runs the stored operation on cancel.
	 */
	@PermissionFail(requestCode = 100)
	public void doFailSomething() {
		CustomDialog mCustomDialog = new CustomDialog(mContext);
		mCustomDialog.setCancelable(false);
		mCustomDialog.setTitles(getString(R.string.permission_title));
		mCustomDialog.setMessage(String.format(getString(R.string.permissionfailmsg5), getString(R.string.lib_app_name)));
		mCustomDialog.setPositiveButton(getString(R.string.permission_setting), new OnClickListener() {
			@Override
			public void onClick(View v) {
				ForegroundCallbacks.get().setShowBackgroundHint(false);
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null);
				intent.setData(uri);
				startActivityForResult(intent, 102);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		}).setNegativeButton(getString(R.string.permission_cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
				getHappyStatus(tempClickType);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		}).show();
	}
    /**
     * Forwards the result to PermissionGen so the annotated success and fail methods are called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * @Description:获取商户状态
     */
    private void getMerStatus() {
        // Refreshes the merchant status. When luckShow is "1", a luck count above zero puts a
        // numbered red point on the "luck_draw" tile, and any other count clears it; a non-numeric
        // count throws and shows the data toast. The status and vipYxShow are saved on every
        // successful reply.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, params, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {

                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    LogUtils.d("getMerStatusApi ：response = " + response);
                    MerStatusModel model = new Gson().fromJson(response, MerStatusModel.class);
                    if (model.getHeader().getSucceed()) {
                        if ("1".equals(UserData.getUserDataInSP().getLuckShow())) {
                            if ((model.getBody().getLuckCount() != null) && !TextUtils.isEmpty(model.getBody().getLuckCount()) && Integer.valueOf(model.getBody().getLuckCount()) > 0) {
                                if (gridAdapter != null && gridAdapter.getDatas().size() > 0) {
                                    for (ShopInfo shopInfo: gridAdapter.getDatas()) {
                                        if (TextUtils.equals(shopInfo.getNameCode(),"luck_draw")){
                                            shopInfo.setNumPoint(true);
                                            shopInfo.setRedPointTvValue(model.getBody().getLuckCount());
                                            LogUtils.d("开始执行刷新数据-----------------------------------------------------------------7");
                                            gridAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (gridAdapter != null && gridAdapter.getDatas().size() > 0) {
                                    for (ShopInfo shopInfo: gridAdapter.getDatas()) {
                                        if (TextUtils.equals(shopInfo.getNameCode(),"luck_draw")){
                                            shopInfo.setNumPoint(false);
                                            shopInfo.setRedPointTvValue("");
                                            LogUtils.d("开始执行刷新数据-----------------------------------------------------------------8");
                                            gridAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        UserData userData = UserData.getUserDataInSP();
                        userData.setMerStatus(model.getBody().getStatus());
                        userData.setVipShow(model.getBody().getVipYxShow());
                        userData.saveUserInfo();

                    } else {
                        Toast.makeText(mContext, model.getHeader().getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    showToast("数据异常");
                }
            }
        });
    }

    /**
     * @Description:获取首页广告位
     */
    private void reqHomeBannerADV(final int flag) {

        // Requests the ad for slot 1 or slot 3 from the URL chosen by Util.changeBannerADVURL.
        // Only a successful "pic" ad whose link passes the pattern fills the slot and rebuilds the
        // carousel. Anything else leaves the slot as it was.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(Util.changeBannerADVURL(flag), params, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {

                dismissProgressDialog();

            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();

                LogUtils.d("TAG", "response = " + response);
                try {
                    final ADVInfo adBean = new Gson().fromJson(response, ADVInfo.class);
                    final String regeRULE = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$";
                    if (adBean.isStatus() && TextUtils.equals(adBean.getData().getType(), "pic")) {
                        if (ABRegUtil.isRegiest(adBean.getData().getLink(), regeRULE)) {
                            if (1 == flag) {
                                mBannerInfo_banner1 = new BannerInfo();
                                mBannerInfo_banner1.setBanner_attachment(adBean.getData().getImg());
                                mBannerInfo_banner1.setBanner_link(adBean.getData().getLink());
                                mBannerInfo_banner1.setBanner_name(adBean.getData().getTitle());
                                mBannerInfo_banner1.setBannner_type("bannerType_advert");
                                reLoadAllListData();
                            } else if (3 == flag) {

                                mBannerInfo_banner3 = new BannerInfo();
                                mBannerInfo_banner3.setBanner_attachment(adBean.getData().getImg());
                                mBannerInfo_banner3.setBanner_link(adBean.getData().getLink());
                                mBannerInfo_banner3.setBanner_name(adBean.getData().getTitle());
                                mBannerInfo_banner3.setBannner_type("bannerType_advert");
                                reLoadAllListData();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void reLoadAllListData() {
        // Rebuilds the carousel order: slot 1 first, then the server banners, then slot 3 inserted
        // at index 2 when at least two items exist, else appended. Example: slot 1 plus banners
        // [A, B] gives [slot1, A, slot3, B], and banners [A] alone give [A, slot3].
        ALL_bannerDatas.clear();

        if (mBannerInfo_banner1 != null) {
            ALL_bannerDatas.add(mBannerInfo_banner1);
        }
        if (null != bannerDatas && bannerDatas.size() > 0) {
            ALL_bannerDatas.addAll(bannerDatas);
        }
        if (mBannerInfo_banner3 != null) {
            if (ALL_bannerDatas.size() >= 2) {
                ALL_bannerDatas.add(2, mBannerInfo_banner3);
            } else {
                ALL_bannerDatas.add(mBannerInfo_banner3);
            }

        }
        initBanner(ALL_bannerDatas);

    }

    /**
     * Requests the landing URL for an advert banner. The link is split at "?": the query is parsed
     * into parameters that overwrite same-named base parameters, and the part before "?" becomes
     * the request URL. Without "?", indexOf gives -1, so the whole link is both parsed and posted
     * to.
     */
    private void getAdvertBannerData(final BannerInfo bannerInfo) {
        if (bannerInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(bannerInfo.getBanner_link())) {
            return;
        }
        String url = bannerInfo.getBanner_link();
        Map<String, String> mapParams = ApiUtil.getParams();
        mapParams.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        int index = url.indexOf("?");
        Map<String, String> bannerPrams = Util.spliteURL(url.substring(index + 1));
        Iterator<Map.Entry<String, String>> it = bannerPrams.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            mapParams.put(entry.getKey(), entry.getValue());
        }
        showProgressDialog();
        String baseUrl = index >= 0 ? url.substring(0, index) : url;
        OkHttpClientManager.postAsyn(baseUrl, mapParams, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                showToast(R.string.network_err);
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                // A successful reply with non-empty data opens that URL in WebViewBVActivity,
                // titled with the banner name. A failed status shows the server message, and other
                // failures show the advert load error.
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        AdvertBannerRsBean advertBannerRsBean = GsonUtil.GsonToBean(response, AdvertBannerRsBean.class);
                        if (advertBannerRsBean != null) {
                            if (advertBannerRsBean.isStatus()) {
                                if (!StringUtils.isEmptySelf(advertBannerRsBean.getData())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", bannerInfo.getBanner_name());
                                    bundle.putString("url", advertBannerRsBean.getData());
                                    ScreenSwitch.switchActivity(getActivity(), WebViewBVActivity.class, bundle, -1);
                                }
                            } else {
                                showToast(advertBannerRsBean.getMsg());
                            }
                        } else {
                            showToast(getString(R.string.msg_advert_loaderror)); // 获取广告页数据失败
                        }
                    } catch (Exception e) {
                        showToast(getString(R.string.msg_advert_loaderror)); // 获取广告页数据失败
                    }
                } else {
                    showToast(getString(R.string.msg_advert_loaderror)); // 获取广告页数据失败
                }
            }
        }, baseUrl);
    }

    /**
     * Presenter callback with the built menus. The activity menu goes into a new grid adapter. The
     * transaction grid uses one column per item up to four, so two items give two columns and six
     * items give four.
     */
    @Override
    public void getMenuSuccess(List<ShopInfo> mTransactionMenus, List<ShopInfo> mActivitiesMenus) {
        //功能菜单
        gridAdapter = new ShopGirdAdapter(getContext());
        gridAdapter.addAll(mActivitiesMenus);
        gridView.setAdapter(gridAdapter);
        //交易菜单
        if (mTransactionMenus.size() < 4) {
            transGridView.setNumColumns(mTransactionMenus.size());
        } else {
            transGridView.setNumColumns(4);
        }
        transGridAdapter = new ShopTransGirdAdapter(getContext());
        transGridAdapter.addAll(mTransactionMenus);
        transGridView.setAdapter(transGridAdapter);
    }
    /**
     * Builds a standalone bind-card dialog held only in a local variable, so it does not affect
     * the homeBangCardDialog field checked by onResume.
     */
    private void showBandCardDialog() {
        final HomeBangCardDialog homeBangCardDialog = new HomeBangCardDialog(mContext);
        homeBangCardDialog.setTitle("温馨提示");
        homeBangCardDialog.setMsg("点击绑定信用卡进行激活");
        homeBangCardDialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goActivity(AddBindActivity.class);
                homeBangCardDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        homeBangCardDialog.show();
    }

    // 公告
    private List<MerMessage.Content> content = new ArrayList<>();

    /**
     * Decides which popup notices to show and in which dialog. Read ids come from two preferences
     * keyed by phone: a permanent "pub_msg" string and a daily "pub_oneday_msg" list.
     */
    private void showPublicMsgDialog() {

        List<MerMessage.Content> list = new ArrayList<>();//传给弹窗轮播
        List<MerMessage.Content> msgList = new ArrayList<>();
        List<MerMessage.Content> imgList = new ArrayList<>();
        int msgSize = content.size();

        long currentTime = System.currentTimeMillis();
        String saveId = PreferenceUtils.getStringParam("pub_msg" + UserData.getUserDataInSP().getPhone(), "");

        List<PubADVInfo> oneDayPubMsgIds = JsonUtils.getDataList("pub_oneday_msg" + UserData.getUserDataInSP().getPhone());

        // The daily list is dropped whole when its first entry's date is not today, so daily ids
        // hide notices only until the date changes.
        if (oneDayPubMsgIds.size() > 0) {
            if (!TextUtils.equals(DateUtils.getCurDateStr(DateUtils.FORMAT_YMD), oneDayPubMsgIds.get(0).getValidDate())) {
                //日期不匹配，移除所有
                PreferenceUtils.removeKey("pub_oneday_msg" + UserData.getUserDataInSP().getPhone());
                oneDayPubMsgIds.clear();
            }
        }
        for (int i = 0; i < oneDayPubMsgIds.size(); i++) {
            saveId += oneDayPubMsgIds.get(i).getId() + "|";
        }
        String[] saveIdArrays = null;
        int hasReadMsgLength = 0;
        // Each stored id is followed by "|", so the last character is cut before splitting.
        // Example: "12|15|" becomes "12|15" and splits into ["12", "15"].
        if (!TextUtils.isEmpty(saveId)) {
            saveIdArrays = saveId.substring(0, saveId.length() - 1).split("\\|");
            hasReadMsgLength = saveIdArrays.length;
        }
        // A notice stays only with show_status "1" or "2" and the current time strictly between
        // its begin and end times. Each read id then removes its first matching notice.
        for (int i = 0; i < msgSize; i++) {
            if ((TextUtils.equals(content.get(i).getShow_status(), "1") || TextUtils.equals(content.get(i).getShow_status(), "2"))
                    && content.get(i).getValid_begin_time() < currentTime && currentTime < content.get(i).getValid_end_time()) {
                list.add(content.get(i));
            }
        }
        for (int i = 0; i < hasReadMsgLength; i++) {
            for (int j = 0; j < list.size(); j++) {
                if (TextUtils.equals("" + list.get(j).getNt_id(), saveIdArrays[i])) {
                    list.remove(list.get(j));
                    break;
                }
            }
        }

        // Type "0" notices go to the text dialog and type "1" notices to the image dialog. Other
        // types count toward the list but are shown in neither.
        for (MerMessage.Content contentMsg : list) {
            if (TextUtils.equals(contentMsg.getNotice_type(), "0")) {
                msgList.add(contentMsg);
            }
            if (TextUtils.equals(contentMsg.getNotice_type(), "1")) {
                imgList.add(contentMsg);
            }
        }

        // The flag is set only when something is left, so an empty result leaves it false and the
        // next resume asks again. Image notices are shown first, and the text dialog follows when
        // they are closed. With no images, the text dialog is shown if none was built before, and
        // closing it continues with the bind-card step.
        if (list.size() > 0) {
            PreferenceUtils.saveParam("show_shop_msg2", true);//只有存在列表时为true
            if (imgList.size() > 0)
                showPublicImageDialog(imgList, msgList);
            else {
                if (null == publicMsgDialog) {
                    publicMsgDialog = new PublicMsgDialog(mContext, msgList);
                    publicMsgDialog.setOnCloseClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            publicMsgDialog.passContent(publicMsgDialog.i);
                            publicMsgDialog.dismiss();
                            getBangCardMessage();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    publicMsgDialog.show();
                }
            }
        } else {
            getBangCardMessage();
        }
    }

    /**
     * 每次进入首页，清除存储数据
     */
    private void aboutClearData() {
        CountOcrFailTimesClear(); // ocr次数
    }


    /**
     * 每次进入首页，重置ocr识别的次数
     */
    public void CountOcrFailTimesClear() {
        // Resets the stored OCR failure count to 0 on every resume.
        PreferenceUtils.saveParam("income_ocrfail_true_times", 0);
    }

    /**
     * 先显示现金礼遇季弹窗，再显示会员活动弹窗，最后查询赠送保险
     *
     * @param openFlag
     */
    private void toXjlyjNext(final int openFlag) {
        // Chain after the happy-send step: the alert dialogs first, then the VIP activity dialogs
        // if they have not run since the last reset, then the give-insure step with the same
        // operation code.
        getPopUpAlertInfo(new XjlyjInfoListener() {
            @Override
            public void XjlyjInfoOverCallBack() {
                LogUtils.d("toXjlyNext==XjlyjInfoOverCallBack");
                // The VIP flag is checked here and again in toMoreAcitvitiesNext. With the flag
                // set, the chain goes straight to the give-insure step.
                if (PreferenceUtils.getBooleanParam("show_shoppage_vip_more_activities",false)){
                    toXjlyjStepOver(openFlag);
                }else {
                    toMoreAcitvitiesNext(openFlag);
                }

            }
        });
    }

    /**
     * 先显示现金礼遇季弹窗，再显示会员活动弹窗，最后查询赠送保险
     * 无参调用
     */
    private void toXjlyNextNoFlag() {
        // Same sequence for paths that carry no operation; it ends with getGiveInsureState(0).
        getPopUpAlertInfo(new XjlyjInfoListener() {
            @Override
            public void XjlyjInfoOverCallBack() {
                LogUtils.d("toXjlyNextNoFlag()==XjlyjInfoOverCallBack");
                    toMoreAcitvitiesNoFlag();
            }
        });
    }

    /**
     * 会员活动弹窗
     * @param openFlag
     */
    private void toMoreAcitvitiesNext(final int openFlag){
        if (PreferenceUtils.getBooleanParam("show_shoppage_vip_more_activities",false)){
            toXjlyjStepOver(openFlag);
        }else {
            // The flag is set before the request, so the VIP step runs at most once per reset,
            // even when the request fails.
            PreferenceUtils.saveParam("show_shoppage_vip_more_activities",true);//表明该活动只存在一次
            getPopUpMoreActivitiesAlertInfo(new MoreActivitiesListener() {
                @Override
                public void moreActivitiesOverCallBack() {
                    LogUtils.d("toMoreAcitvitiesNext()==moreActivitiesOverCallBack");
                    toXjlyjStepOver(openFlag);
                }
            });
        }
    }

    private void toMoreAcitvitiesNoFlag(){
        if (PreferenceUtils.getBooleanParam("show_shoppage_vip_more_activities",false)){
            getGiveInsureState(0);
        }else {
            PreferenceUtils.saveParam("show_shoppage_vip_more_activities",true);//表明该活动只存在一次
            getPopUpMoreActivitiesAlertInfo(new MoreActivitiesListener() {
                @Override
                public void moreActivitiesOverCallBack() {
                    LogUtils.d("toMoreAcitvitiesNext()==moreActivitiesOverCallBack");
                    getGiveInsureState(0);
                }
            });
        }
    }

    private void toXjlyjStepOver(int openFlag) {
        // When the give-insure dialog is already showing nothing else is started, so the operation
        // code goes no further on this path.
        LogUtils.d("toXjlyjStepOver== 现金礼遇季全民抢红包的流程之后的逻辑");
        //获取是否符合买保险的条件，是就弹出买保险的dialog
        if (null == mGiveInsureDialog || !mGiveInsureDialog.isShowing()) {
            getGiveInsureState(openFlag);
        }
    }

    /**
     * Both continuations read the stored listener, so a newer chain call replaces an older one and
     * only the latest chain continues.
     */
    private void toAfterXjlyjNext() {
        if (mXjlyjInfoListener != null)
            mXjlyjInfoListener.XjlyjInfoOverCallBack();
    }
    private void toAfterVIPActivitiesNext() {
        if (mMoreActivitiesListener != null)
            mMoreActivitiesListener.moreActivitiesOverCallBack();
    }
    /**
     * 获取弹出信息 同时为两个弹窗赋值
     */
    private void getPopUpAlertInfo(XjlyjInfoListener xjlyjInfoListener) {
        // Stores the continuation, closes any alert dialog still showing and asks for both alert
        // payloads, with an hmac parameter from Md5.encode over the merchant number and a key.
        // Every network error, failed header, null bean or parse failure calls the continuation,
        // so the chain always moves on from this step.
        mXjlyjInfoListener = xjlyjInfoListener;
        if (mCommomDialogBySuperPush != null &&mCommomDialogBySuperPush.isShowing() ) {
            mCommomDialogBySuperPush.dismiss();
        }
        if ( mCommomDialogByVipRedBags!= null && mCommomDialogByVipRedBags.isShowing()) {
            mCommomDialogByVipRedBags.dismiss();
        }

        Map<String, String> mapParams = ApiUtil.getParams();
        mapParams.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        mapParams.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "YOUR_MD5_KEY"));
        mapParams.put("type", "1");
        OkHttpClientManager.postAsyn(ApiUtil.getPopUpAlertInfo, mapParams, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                toAfterXjlyjNext();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("首页获取现金礼遇季的两个弹窗信息 getPopUpAlertInfo() response = " + response);
                try {
                    PopUpAlertRsBean popUpAlertRsBean = GsonUtil.GsonToBean(response, PopUpAlertRsBean.class);
                    if (popUpAlertRsBean != null) {
                        if (popUpAlertRsBean.getHeader().isSucceed()) {
                            PopUpAlertRsBean.BodyBean bodyBean = popUpAlertRsBean.getBody();
                            // If either alert is eligible, both beans are stored and
                            // showXjlyjDialogStep shows them one after the other; otherwise the
                            // chain moves on.
                            if (checkXjlyjBySuperPushDialog(bodyBean) || checkXjlyjByVipRedBagsDialog(bodyBean)) {
                                mSuperPushBean = bodyBean.getSuperPush();
                                mVipRedBagBean = bodyBean.getVipRedBag();
                                showXjlyjDialogStep(bodyBean);
                            } else {
                                toAfterXjlyjNext();//两个弹窗条件都不满足
                            }

                        } else {
                            toAfterXjlyjNext();
                        }
                    } else {
                        toAfterXjlyjNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toAfterXjlyjNext();
                }

            }
        });
    }

    /**
     * 获取弹出的会员活动信息
     */
    private void getPopUpMoreActivitiesAlertInfo(MoreActivitiesListener moreActivitiesListener) {
        // Same pattern for VIP activity popups: a non-empty popupVip list is stored and shown, and
        // every other outcome calls the continuation.
        mMoreActivitiesListener = moreActivitiesListener;
        if (mCommomDialogByMoreActivities != null &&mCommomDialogByMoreActivities.isShowing() ) {
            mCommomDialogByMoreActivities.dismiss();
        }

        Map<String, String> mapParams = ApiUtil.getParams();
        mapParams.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        mapParams.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "YOUR_MD5_KEY"));
        mapParams.put("type", "1");
        OkHttpClientManager.postAsyn(ApiUtil.getPopupVipAlertInfo, mapParams, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                toAfterVIPActivitiesNext();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("会员活动弹窗信息 getPopUpAlertInfo() response = " + response);
                try {
                    PopUpAlertRsBean popUpAlertRsBean = GsonUtil.GsonToBean(response, PopUpAlertRsBean.class);
                    if (popUpAlertRsBean != null) {
                        if (popUpAlertRsBean.getHeader().isSucceed()) {
                            PopUpAlertRsBean.BodyBean bodyBean = popUpAlertRsBean.getBody();
                            if (bodyBean.getPopupVip() != null && bodyBean.getPopupVip().size()>0){
                                vipActivitiesList=bodyBean.getPopupVip();
                                showMoreActivitiesDialog(vipActivitiesList);
                            }else {
                                toAfterVIPActivitiesNext();
                            }
                        } else {
                            toAfterVIPActivitiesNext();
                        }
                    } else {
                        toAfterVIPActivitiesNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toAfterVIPActivitiesNext();
                }

            }
        });
    }


    /**
     * 是否需要显示推送提醒弹窗
     */
    private boolean checkXjlyjBySuperPushDialog(PopUpAlertRsBean.BodyBean bodyBean) {
        // The super-push dialog is eligible only with a body, a superPush bean, isAlert "1", a
        // visible fragment, and the dialog not yet shown by this instance.
        if (null == bodyBean)
            return false;
        if (null == bodyBean.getSuperPush())
            return false;
        if (hasShowSuperPushReceiverDialog)// 只能提醒一次
            return false;
        if (onHiddenChangedValue)// 切换fragment无法提醒
            return false;

        if (null == bodyBean.getSuperPush().getIsAlert())
            return false;
        if (!"1".equals(bodyBean.getSuperPush().getIsAlert()))
            return false;
        return true;
    }

    /**
     * The red-bag dialog needs a body, a vipRedBag bean, isAlert "1" and a visible fragment.
     * Unlike super-push, it has no once-only check.
     */
    private boolean checkXjlyjByVipRedBagsDialog(PopUpAlertRsBean.BodyBean bodyBean) {//现金礼遇季红包弹窗
        if (null == bodyBean)
            return false;
        if (null == bodyBean.getVipRedBag())
            return false;
        if (onHiddenChangedValue)//切换fragment无法提醒
            return false;
        if (null == bodyBean.getVipRedBag().getIsAlert())
            return false;

        if (!"1".equals(bodyBean.getVipRedBag().getIsAlert()))
            return false;


        return true;
    }

    /**
     * Super-push wins when both are eligible. Its close button then offers the red bag, so the two
     * appear in sequence.
     */
    private void showXjlyjDialogStep(PopUpAlertRsBean.BodyBean bodyBean) {
        if (checkXjlyjBySuperPushDialog(bodyBean)) {// 推送弹窗提醒
            mSuperPushBean = bodyBean.getSuperPush();
            ShowSuperPushReceiverDialog(bodyBean);
            LogUtils.d("====ShowSuperPushReceiverDialog=after ");
        } else if (checkXjlyjByVipRedBagsDialog(bodyBean)) {
            mVipRedBagBean = bodyBean.getVipRedBag();
            ShowredPacketsDialog(bodyBean);
        }
    }

    /**
     * 全民抢红包
     */
    private void ShowredPacketsDialog(final PopUpAlertRsBean.BodyBean bodyBean) {
        // Shows the red-bag dialog with the maximum amount. The close icon stops the animation and
        // continues the chain. Tapping the bag asks the server to open it.
        final PopUpAlertRsBean.BodyBean.VipRedBagBean vipRedBagBean;
        vipRedBagBean = bodyBean.getVipRedBag();
        mVipRedBagBean = vipRedBagBean;
        if (vipRedBagBean == null)
            return;
        final String maxAmount= vipRedBagBean.getMaxAmount();
        if (mCommomDialogByVipRedBags != null &&mCommomDialogByVipRedBags.isShowing() ) {
            mCommomDialogByVipRedBags.dismiss();
        }
        mCommomDialogByVipRedBags = CommomDialog.with(getActivity())
                .setView(R.layout.dialog_commom_chb);

        mCommomDialogByVipRedBags.setViewListener(new CommomDialog.ContentViewListener() {
            @Override
            public void onView(View view) {
                hasShowVipRedBagDialog=true;
                ImageView iv_dialog_close= (ImageView) view.findViewById(R.id.iv_dialog_close); // 弹窗关闭按钮
                iv_xjlyj_toopen = (ImageView) view.findViewById(R.id.iv_xjlyj_toopen); // 非开启状态图片资源
                // The image's drawable must be an AnimationDrawable; the cast throws otherwise.
                openRedAnim = (AnimationDrawable) iv_xjlyj_toopen.getDrawable();
                openRedAnim.start();

                final RelativeLayout rl_top=(RelativeLayout)view.findViewById(R.id.rl_top);
                final LinearLayout ll_xjlyj_top_msg_container=(LinearLayout) view.findViewById(R.id.ll_xjlyj_top_msg_container);// 弹窗红包上的提示文字，打开后隐藏
                LinearLayout ll_vipredbag_msg=(LinearLayout) view.findViewById(R.id.ll_vipredbag_msg);// 红包金额提示语
                final TextView tv_vipredbag_msg= (TextView) view.findViewById(R.id.tv_vipredbag_msg);// 打开前显示的最高金额
                final RelativeLayout rl_xjlyj_hasopen_msg=(RelativeLayout) view.findViewById(R.id.rl_xjlyj_hasopen_msg);//红包打开后提示框
                final TextView tv_xjlyj_hasopen_msg=(TextView) view.findViewById(R.id.tv_xjlyj_hasopen_msg);// 红包打开后提示消息内容
                final ImageView iv_dialog_vipredbag_ck=(ImageView) view.findViewById(R.id.iv_dialog_vipredbag_ck);// 红包打开后的查看按钮
                final TextView tv_dialog_open_msg1=(TextView) view.findViewById(R.id.tv_dialog_open_msg1); // 红包打开的提示区域1
                final TextView tv_dialog_open_msg2=(TextView) view.findViewById(R.id.tv_dialog_open_msg2); // 红包打开的提示区域2
                tv_vipredbag_msg.setText(maxAmount);
                iv_dialog_close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommomDialogByVipRedBags.dismiss();
                        if (openRedAnim.isRunning()) openRedAnim.stop();
                        toAfterXjlyjNext();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                iv_xjlyj_toopen.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> mapParams = ApiUtil.getParams();
                        mapParams.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
                        mapParams.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "YOUR_MD5_KEY"));

                        showProgressDialog();
                        OkHttpClientManager.postAsyn(ApiUtil.getOpenRedBagInfo, mapParams, new ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                dismissProgressDialog();
                                showToast(R.string.network_err);
                            }

                            @Override
                            public void onResponse(String response) {
                                dismissProgressDialog();
                                LogUtils.d("==getOpenRedBagInfo()=response = " + response);
                                try {
                                    final OpenRedBagInfoRsBean openRedBagInfoRsBean = GsonUtil.GsonToBean(response, OpenRedBagInfoRsBean.class);
                                    if (openRedBagInfoRsBean != null && openRedBagInfoRsBean.getHeader() != null) {
                                        if (openRedBagInfoRsBean.getHeader().isSucceed()) {
                                            if (openRedBagInfoRsBean.getBody() != null) {
                                                // On a successful open, the bag stops accepting
                                                // taps, the images switch to the opened state and
                                                // the amount is shown to two decimals, with "0.00"
                                                // when the server sends none. The view button closes
                                                // the dialog and opens the detail URL when one is
                                                // given. It does not call the continuation; only the
                                                // close icon does.
                                                String redBagAmount = openRedBagInfoRsBean.getBody().getRedBagAmount() != null ? openRedBagInfoRsBean.getBody().getRedBagAmount() : "0.00";
                                                final String redBagDetail = openRedBagInfoRsBean.getBody().getRedBagDetail();
                                                iv_xjlyj_toopen.setClickable(false);
                                                rl_top.setBackgroundResource(R.mipmap.icon_dialog_xjlyj_top_open1);
                                                if (openRedAnim.isRunning()) openRedAnim.stop();
                                                iv_xjlyj_toopen.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_dialog_xjlyj_center_coins));
                                                ll_xjlyj_top_msg_container.setVisibility(View.GONE);
                                                rl_xjlyj_hasopen_msg.setVisibility(View.VISIBLE);
                                                tv_xjlyj_hasopen_msg.setVisibility(View.VISIBLE);
                                                tv_xjlyj_hasopen_msg.setText(MathUtil.twoNumber(redBagAmount));
                                                tv_dialog_open_msg1.setVisibility(View.GONE);
                                                tv_dialog_open_msg2.setVisibility(View.GONE);
                                                iv_dialog_vipredbag_ck.setVisibility(View.VISIBLE);
                                                iv_dialog_vipredbag_ck.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mCommomDialogByVipRedBags.dismiss();
                                                        if (null != redBagDetail && !TextUtils.isEmpty(redBagDetail)) {
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("title", "");
                                                            bundle.putString("url", redBagDetail);
                                                            ScreenSwitch.switchActivity(getActivity(), WebViewBVActivity.class, bundle, -1);
                                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                            return;
                                                        }
                                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                    }
                                                });

                                            } else {
                                                showLongToast("" + openRedBagInfoRsBean.getHeader().getErrMsg());
                                            }
                                        } else {
                                            showLongToast("" + openRedBagInfoRsBean.getHeader().getErrMsg());
                                        }

                                    } else {
                                        showToast("数据异常，请重试");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("数据异常，请重试");
                                }
                            }
                        });
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    }
                });

            }
        });
        mCommomDialogByVipRedBags.show();

    }

    /**
     * 推送提醒弹窗
     */
    private void ShowSuperPushReceiverDialog(final PopUpAlertRsBean.BodyBean bodyBean) {
        // Shows the super-push dialog once per instance, setting the flag before showing.
        // redirectType "1" shows the look button, which opens the alert URL. "2" shows the pay
        // button, which opens goods details when a goods id exists. Other values show neither
        // button.
        final PopUpAlertRsBean.BodyBean.SuperPushBean superPushBean;
        superPushBean = bodyBean.getSuperPush();
        mSuperPushBean = superPushBean;
        if (superPushBean == null)
            return;
        if (!"1".equals(superPushBean.getIsAlert()))
            return;
        final String redirectType = superPushBean.getRedirectType();
        if (mCommomDialogBySuperPush != null &&mCommomDialogBySuperPush.isShowing() ) {
            mCommomDialogBySuperPush.dismiss();
        }
        hasShowSuperPushReceiverDialog=true; //只能提醒一次
        mCommomDialogBySuperPush = CommomDialog.with(getActivity())
                .setView(R.layout.dialog_commom_superpushreceiver);
        mCommomDialogBySuperPush.setViewListener(new CommomDialog.ContentViewListener() {
            @Override
            public void onView(View view) {
                ImageView iv_dialog_superpush_close = (ImageView) view.findViewById(R.id.iv_dialog_superpush_close);
                RelativeLayout rl_dialog_center_tolook_contaier = (RelativeLayout) view.findViewById(R.id.rl_dialog_center_tolook_contaier);
                ImageView iv_bt_tolook_bg = (ImageView) view.findViewById(R.id.iv_bt_tolook_bg);
                RelativeLayout rl_dialog_center_topay_contaier = (RelativeLayout) view.findViewById(R.id.rl_dialog_center_topay_contaier);
                ImageView iv_bt_topay_bg = (ImageView) view.findViewById(R.id.iv_bt_topay_bg);
                if ("1".equals(redirectType)) {
                    rl_dialog_center_tolook_contaier.setVisibility(View.VISIBLE);// 按钮"去看看"
                    rl_dialog_center_topay_contaier.setVisibility(View.GONE);
                    iv_bt_tolook_bg.setOnClickListener(new OnClickListener() {//点击"去看看"跳url
                        @Override
                        public void onClick(View v) {
                            mCommomDialogBySuperPush.dismiss();
                            if (null != mSuperPushBean.getAlertUrl() && !TextUtils.isEmpty(mSuperPushBean.getAlertUrl())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", "");
                                bundle.putString("url", mSuperPushBean.getAlertUrl());
                                ScreenSwitch.switchActivity(getActivity(), WebViewBVActivity.class, bundle, -1);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else if ("2".equals(redirectType)) {
                    rl_dialog_center_tolook_contaier.setVisibility(View.GONE);
                    rl_dialog_center_topay_contaier.setVisibility(View.VISIBLE); // 按钮"去立马兑"
                    iv_bt_topay_bg.setOnClickListener(new OnClickListener() {//点击"去立马兑"跳下一个activity
                        @Override
                        public void onClick(View v) {
                            mCommomDialogBySuperPush.dismiss();
                            String goods_Id = mSuperPushBean.getGoods_id();
                            LogUtils.d("===ShowSuperPushReceiverDialog==goods_Id:" + goods_Id);
                            if (null != goods_Id && !TextUtils.isEmpty(goods_Id)) {//传入goods_id 跳转到商品详情界面
                                Bundle bundle = new Bundle();
                                bundle.putString("goodsId", "" + goods_Id);
                                goActivity(DevPurchaseDetailsAct.class, bundle);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        }
                    });
                }

                // Closing moves on to the red bag when it is eligible, and otherwise continues the
                // chain.
                iv_dialog_superpush_close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommomDialogBySuperPush.dismiss();
                        if (checkXjlyjByVipRedBagsDialog(bodyBean)) {
                            ShowredPacketsDialog(bodyBean);
                        } else {
                            toAfterXjlyjNext();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
        mCommomDialogBySuperPush.show();
    }

    /**
     * Shows VIP activity popups one at a time from the given list, which it changes in place.
     */
    private void showMoreActivitiesDialog(final List<PopUpAlertRsBean.BodyBean.PopupVipBean> listData){
        if (null != mCommomDialogByMoreActivities && mCommomDialogByMoreActivities.isShowing()) {
            mCommomDialogByMoreActivities.dismiss();
        }

        if (listData !=null && listData.size()>0 ){
            // Leading items whose isAlert is not "1" are removed until the first alerting item,
            // and later items are left alone. Example: [a(0), b(1), c(0)] becomes [b, c] and b is
            // shown. Closing b calls again with [c], which empties the list and continues the
            // chain.
            for (int i = 0; i < listData.size(); i++) {
                PopUpAlertRsBean.BodyBean.PopupVipBean popupVipbean=listData.get(i);
                if (!TextUtils.equals(popupVipbean.getIsAlert(), "1")) {
                    listData.remove(listData.get(i));
                    i--;
                    continue;
                }
                break;
            }

            if (listData.size()>0){
                final PopUpAlertRsBean.BodyBean.PopupVipBean popupVipbean=listData.get(0);
                mCommomDialogByMoreActivities = CommomDialog.with(getActivity())
                        .setView(R.layout.dialog_commom_moreactivities);
                // The dialog is not cancelable, so only the close icon ends it. Tapping the image
                // opens its URL and leaves the dialog up.
                mCommomDialogByMoreActivities.setCancelable(false);
                mCommomDialogByMoreActivities.setViewListener(new CommomDialog.ContentViewListener() {
                    @Override
                    public void onView(View view) {
                        ImageView iv_dialog_close = (ImageView) view.findViewById(R.id.iv_dialog_superpush_close);
                        ImageView iv_center_img_bg = (ImageView) view.findViewById(R.id.iv_center_img_bg);
                        if (!TextUtils.isEmpty(popupVipbean.getImgUrl())) {
                            Picasso.with(mContext).load(popupVipbean.getImgUrl())
                                    .placeholder(R.drawable.loading_default_bg)
                                    .priority(Picasso.Priority.HIGH)
                                    .into(iv_center_img_bg);
                        }

                        iv_center_img_bg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != popupVipbean.getAlertUrl() && !TextUtils.isEmpty(popupVipbean.getAlertUrl())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", "");
                                    bundle.putString("url", popupVipbean.getAlertUrl());
                                    ScreenSwitch.switchActivity(getActivity(), WebViewBVActivity.class, bundle, -1);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                        iv_dialog_close.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCommomDialogByMoreActivities.dismiss();
                                if (listData.size()>1){
                                    listData.remove(popupVipbean);
                                    showMoreActivitiesDialog(listData);
                                }else {
                                    listData.remove(popupVipbean);
                                    toAfterVIPActivitiesNext();
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });


                    }
                });
                mCommomDialogByMoreActivities.show();
            }else {
                toAfterVIPActivitiesNext();
            }

        }else {
            toAfterVIPActivitiesNext();
        }
    }


    /**
     * 新首页轮播图片弹窗
     *
     * @param msgList
     */
    private void showPublicImageDialog(List<MerMessage.Content> list, final List<MerMessage.Content> msgList) {
        // Shows image notices as a paged ad dialog, copying each notice into an AdInfo bean with
        // image, link, id and show status. Closing opens the text notices if there are any, and
        // otherwise continues with the bind-card step.
        List<AdInfo.DataBean> advInfoList = new ArrayList<>();

        for (MerMessage.Content content : list) {
            AdInfo.DataBean advInfo = new AdInfo.DataBean();
            advInfo.setHome_img(content.getMessage_img());
            advInfo.setLink_url(content.getLink());
            advInfo.setNt_id(content.getNt_id());
            advInfo.setShow_status(content.getShow_status());
            advInfoList.add(advInfo);
        }
        AdManager adManager = new AdManager(getActivity(), advInfoList).setOnImageClickListener(new AdManager.OnImageClickListener() {
            @Override
            public void onImageClick(View view, AdInfo.DataBean advInfo) {
                if (!TextUtils.isEmpty(advInfo.getLink_url())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    bundle.putString("url", advInfo.getLink_url());
                    ScreenSwitch.switchActivity(getActivity(), WebViewBVActivity.class, bundle, -1);
                }
            }
        }).setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgList != null && msgList.size() > 0) {
                    if (null == publicMsgDialog) {
                        publicMsgDialog = new PublicMsgDialog(mContext, msgList);
                        publicMsgDialog.setOnCloseClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                publicMsgDialog.passContent(publicMsgDialog.i);
                                publicMsgDialog.dismiss();
                                getBangCardMessage();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        publicMsgDialog.show();
                    }
                } else {
                    getBangCardMessage();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setOnImagePageChangeListener(new AdManager.OnImagePageChangeListener() {
            @Override
            public void onImagePageChangeListener(List<AdInfo.DataBean> advInfoListList, int postion) {
                // Each page the user moves to is marked as read.
                saveScanFlag(advInfoListList, postion);
            }
        });
        adManager.showAdDialog(-14);
        // Page 0 is marked after the dialog opens, so the first image also counts as read.
        saveScanFlag(advInfoList, 0);
    }

    /**
     * Records a notice as read according to its show status. "1" appends its id plus "|" to the
     * permanent string unless the id is already there; for example, "12|" with id 15 becomes
     * "12|15|". "2" adds an entry with today's date to the daily list unless present. Other
     * statuses are not recorded.
     */
    private void saveScanFlag(List<AdInfo.DataBean> advInfoListList, int postion) {
        if (TextUtils.equals("1", advInfoListList.get(postion).getShow_status())) {
            String hasReadKey = PreferenceUtils.getStringParam("pub_msg" + UserData.getUserDataInSP().getPhone(), "");
            if (!TextUtils.isEmpty(hasReadKey)) {
                String[] ids = hasReadKey.substring(0, hasReadKey.length() - 1).split("\\|");
                for (int i = ids.length - 1; i >= 0; i--) {
                    if (TextUtils.equals(ids[i], "" + advInfoListList.get(postion).getNt_id())) {
                        return;
                    }
                }
            }
            PreferenceUtils.saveParam("pub_msg" + UserData.getUserDataInSP().getPhone(), hasReadKey + advInfoListList.get(postion).getNt_id() + "|");
            LogUtils.d("hasReadKey=" + PreferenceUtils.getStringParam("pub_msg" + UserData.getUserDataInSP().getPhone(), ""));
        } else if (TextUtils.equals("2", advInfoListList.get(postion).getShow_status())) {
            List<PubADVInfo> infoList = JsonUtils.getDataList("pub_oneday_msg" + UserData.getUserDataInSP().getPhone());

            for (PubADVInfo info : infoList) {
                if (TextUtils.equals(info.getId(), "" + advInfoListList.get(postion).getNt_id())) {
                    return;
                }
            }

            String time = DateUtils.getCurDateStr(DateUtils.FORMAT_YMD);
            String id = "" + advInfoListList.get(postion).getNt_id();
            PubADVInfo info = new PubADVInfo();
            info.setId(id);
            info.setValidDate(time);
            infoList.add(info);
            JsonUtils.setDataList("pub_oneday_msg" + UserData.getUserDataInSP().getPhone(), infoList);
        }
    }




    /**
     * @param openFlag 后续要执行的操作
     * @Description: 获取商户赠送保险弹窗状态
     */
    private void getGiveInsureState(final int openFlag) {
        // Fetches whether to offer give-insure. Network errors, exceptions, a hidden fragment, no
        // popup or no details all go on to goReexamineTip with the operation. A failed header
        // shows its message, and the operation is not run.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo()); // 平台商户编号
        params.put("popupP", "1");//1.获取order是否弹框时需要传1

        OkHttpClientManager.postAsyn(ApiUtil.getiveInsureState_url, params, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                goReexamineTip(openFlag);

            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getiveInsureState_url response = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        GivePopupInfo givePopupInfo = gson.fromJson(response, GivePopupInfo.class);
                        boolean isGivePop = givePopupInfo.getBody().isIsGivePop();
                        GivePopupInfo.Body.GivePopDetail body = givePopupInfo.getBody().getGivePopDetail();
                        if (onHiddenChangedValue || !isGivePop || body == null) {
                            goReexamineTip(openFlag);
                        } else {
                            showGiveInsureDialog(openFlag, body);
                        }
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getiveInsureState_url  数据有误");
                    goReexamineTip(openFlag);
                }

            }
        });
    }

    /**
     * The dialog is not cancelable, so one of its buttons must be used, and the close icon is
     * visible only when canClose is "1". Both close and submit send the switch choice and continue
     * with goReexamineTip at once, without waiting for the switch reply.
     */
    private void showGiveInsureDialog(final int openFlag, final GivePopupInfo.Body.GivePopDetail body) {
        if (null != mGiveInsureDialog && mGiveInsureDialog.isShowing()) {
            mGiveInsureDialog.dismiss();
        }
        mGiveInsureDialog = CommomDialog.with(mContext)
                .setView(R.layout.dialog_give_insure);
        mGiveInsureDialog.setViewListener(new CommomDialog.ContentViewListener() {
            @Override
            public void onView(View view) {
                TextView tv_insure_number = (TextView) view.findViewById(R.id.tv_insure_number);
                TextView tv_insure_type = (TextView) view.findViewById(R.id.tv_insure_type);
                TextView tv_zhijin_xieyi = (TextView) view.findViewById(R.id.tv_zhijin_xieyi);
                TextView tv_baoxian_service = (TextView) view.findViewById(R.id.tv_baoxian_service);
                ImageView iv_dialog_close = (ImageView) view.findViewById(R.id.iv_dialog_close);
                TextView tv_submit = (TextView) view.findViewById(R.id.submit);
                if (!TextUtils.isEmpty(body.getGiveCount()))
                    tv_insure_number.setText(body.getGiveCount());
                // giveType "1" labels the count with the per-transaction unit, and any other value
                // with the day unit.
                if ("1".equals(body.getGiveType())) {
                    tv_insure_type.setText("笔");
                } else {
                    tv_insure_type.setText("天");
                }
                if ("1".equals(body.getCanClose())) {
                    iv_dialog_close.setVisibility(View.VISIBLE);
                } else {
                    iv_dialog_close.setVisibility(View.GONE);
                }
                // The two explanation pages share one base URL and differ only by the suffix "1"
                // or "0".
                tv_zhijin_xieyi.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", ApiUtil.get_zjxExplanation + "1");
                        goActivity(WebViewBVActivity.class, bundle);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                tv_baoxian_service.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", ApiUtil.get_zjxExplanation + "0");
                        goActivity(WebViewBVActivity.class, bundle);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                iv_dialog_close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGiveSwitch("0");
                        goReexamineTip(openFlag);
                        mGiveInsureDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                tv_submit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGiveSwitch("1");
                        goReexamineTip(openFlag);
                        mGiveInsureDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
        mGiveInsureDialog.setCancelable(false);
        mGiveInsureDialog.show();
    }

    /**
     * @param oper 0表示关闭，1表示打开
     * @Description: 打开或关闭赠送保险
     */
    private void openGiveSwitch(String oper) {
        // Sends the switch choice with popupP "1" and an empty source. Errors are silent unless
        // the server returns a failed header with a message.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo()); // 平台商户编号
        params.put("oper", oper); // 是否打开,0表示关闭,1表示打开

        params.put("popupP", "1");//1.获取order是否弹框时需要传1
        params.put("source", "");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.giveSwitch_url, params, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();

            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("giveSwitch_url response = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity headerEntity = jsonHeader.getHeader();
                    if (!headerEntity.getSucceed() && !TextUtils.isEmpty(headerEntity.getErrMsg())) {
                        showToast(headerEntity.getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("giveSwitch_url  数据有误");
                }

            }
        });
    }

    /**
     * The BV progress and message methods of the contract view do nothing here.
     */
    @Override
    public void showBVProgressDialog() {
    }

    @Override
    public void showBVMsg(String txt) {
    }

    @Override
    public void dismissBVProgressDialog() {
    }

    /**
     * Receiver registered in initView. The message action switches the right icon to the red-dot
     * version for tag "red" and back for "no_red". Sign-in success refreshes the fund amount,
     * which also refreshes the integral amount through its finally block. The shop-fragment action
     * rebuilds the menu.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.albeza.albeza_shop.activity.MessageActivity".equals(action)) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                if ("red".equals(intent.getStringExtra("tag"))) {
                    titleBar.setRightResource(R.drawable.news_red_img);
                } else if ("no_red".equals(intent.getStringExtra("tag"))) {
                    titleBar.setRightResource(R.drawable.news_img);
                }
            } else if ("com.cn.albeza.sign.succ".equals(action)) {
                getBonusCount();
            } else if ("com.albeza.albeza_shop.activity.HomeActivity_ShopFragment".equals(action)) { // 刷新店铺菜单
                showMenu();
            }
        }
    }

	/**
	 * Loads the ticker notices (page 1). The bar is hidden on a network error, a failed header, a
	 * null body, empty content or any exception.
	 */
	private void merMessageApi(){
		Map<String, String> params = ApiUtil.getParams();
		params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("p","1");
		OkHttpClientManager.postAsyn(ApiUtil.carouselNotice_url, params, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				llNoticeContents.setVisibility(View.GONE);
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("carouselNotice_url : response = " + response);
				Gson gson = new Gson();
				try {
					MerMessage merMessage = gson.fromJson(response, MerMessage.class);
					if (!merMessage.getHeader().getSucceed()) {
						llNoticeContents.setVisibility(View.GONE);
						return;
					}
					if (merMessage.getBody() == null) {
						llNoticeContents.setVisibility(View.GONE);
						return;
					}

					msgNoticeList = merMessage.getBody().getContent();
					if (msgNoticeList == null || msgNoticeList.size() == 0) {
						llNoticeContents.setVisibility(View.GONE);
					} else {
						llNoticeContents.setVisibility(View.VISIBLE);
					}
					// Titles and ids are appended to the existing lists rather than replacing
					// them. A single title is started and stopped at once, so it is displayed
					// without scrolling; two or more titles scroll.
					if (msgNoticeList.size()>0){
						for (int i=0;i<merMessage.getBody().getContent().size();i++){
							String str = msgNoticeList.get(i).getTitle();
							String id = "" + merMessage.getBody().getContent().get(i).getNt_id();
							msgDetailList.add(str);
							msgIdList.add(id);
						}
					}
					verticalTextview.setTextList(msgDetailList);
					if (msgDetailList.size() ==1){
						verticalTextview.startAutoScroll();
						verticalTextview.stopAutoScroll();
					}else {
						verticalTextview.startAutoScroll();
					}


				} catch (Exception e) {
					llNoticeContents.setVisibility(View.GONE);
					e.printStackTrace();
				}

			}
		});
	}

    /**
     * Presenter callback that rebuilds the menu from the saved JSON through showMenu.
     */
    @Override
    public void getAppVipActivity() {
        showMenu();
    }
}
