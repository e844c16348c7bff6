/*
 * Runs the main screen: a bottom bar of five tabs (shop, VIP, super push, life, my) that swap
 * fragments inside one container. Each switch hides the fragment held in lastFragment, then shows
 * or adds the fragment for the new position. At creation it registers a local broadcast receiver
 * that other screens use to switch tabs, toggle red dots, exit, or start the announcement flow. It
 * also fires async OkHttp requests whose callbacks update preferences, tab visibility and a
 * floating customer-service view attached to the WindowManager. Announcements chain in a fixed
 * order: getMerMessage2, then showPublicMsgDialog, then on close getBangCardMessage, or
 * showBandCardDialog when nothing remains to show.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.HomeBangCardDialog;
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.fragment.LifeHtmlFragment;
import com.albeza.albeza_shop.fragment.MyFragment;
import com.albeza.albeza_shop.fragment.ShopFragment;
import com.albeza.albeza_shop.fragment.SuperPush2Fragment;
import com.albeza.albeza_shop.fragment.VIPFragment;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.NavigationMenuRsBean;
import com.albeza.albeza_shop.model.PubADVInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.JsonUtils;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.CustomerView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABConfig;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Excludes this screen from the analytics SDK's automatic page-view tracking, while the click
 * handlers still report taps through trackViewOnClick.
 */
@SensorsDataIgnoreTrackAppViewScreen
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout home_rl;
    private TextView tv_shopping, tv_shop, tv_vip, tv_life, tv_my;
    /**
     * The fragment currently shown. onClick hides it before setTabSelection shows the next one, so
     * it must be set by the first setTabSelection call before any tab click arrives. When the life
     * tab is refused, it keeps its old value.
     */
    private Fragment lastFragment;
    private FragmentManager fragmentManager;
    private LocalBroadcastManager broadcastManager;
    /**
     * Selected tab: 0 shop, 1 VIP, 2 super push, 3 life, 4 my. It is saved in onSaveInstanceState
     * and read back in initView after recreation, and it decides which dismissal flag the close
     * button clears.
     */
    private int position = 0;
    private ImageView vipNoticePoint, myNoticePoint, lifeNoticePoint;
    /**
     * Two flags, because two different broadcasts can each request the "my" red dot. The dot is
     * hidden only when both are false; for example, status2 true plus "no_red" for status1 keeps
     * the dot visible.
     */
    private boolean myNoticePointStatus1 = false;//设置是否显示我的 小红点
    private boolean myNoticePointStatus2 = false;
    private RelativeLayout rl_life, rl_vip;
    /**
     * Announcements from the most recent getMerMessage2 response. It stays null until that call
     * succeeds, and showPublicMsgDialog reads its size without a null check, so that method must
     * only run after this field is set.
     */
    private List<MerMessage.Content> content;
    /**
     * Filled from the login-popup response in getBangCardMessage; the bind-card dialog appears
     * only when this equals "1".
     */
    private String showTips = "";
    private String showTipsMsg = "";
    private long valid_begin_time, valid_end_time;
    private String show_status;
    private CustomDialog exitDialog;

    private CustomerView smallWindow;
    private WindowManager windowManager;
    private ImageView closeImage;
    /**
     * Per-tab dismissal flags cleared by the floating view's close button: this one for the shop
     * tab, the next for the VIP tab. Once both are false, setShowCustomView hides the view no
     * matter what it is asked.
     */
    private boolean isShowCustomView = true;
    private boolean isVipShowCustomView = true;

    /**
     * Set by getSuspendConfig and reset in onDestroy. The view appears on the shop tab when this
     * text contains "1" and on the VIP tab when it contains "2". An empty suspendImg is what
     * triggers a refetch in onStart and on those tab clicks.
     */
    private String suspendPostion = "";//悬浮菜单位置
    private String suspendImg = "";//远程图标地址
    private String suspendUrl = "";//客服地址

    private ImageView redImage;

    /**
     * Static, so other code can read it without a reference to this activity. It is set true in
     * onResume and false in onDestroy.
     */
    public static boolean isForeground = false;//表示当前activity是否显示在前台

    /**
     * Link of the server-configured life tab. It is set only after both tab icons have loaded in
     * addSeelectorData and stays empty until then.
     */
    private String mLifeHtmlUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.addActivity(this);
        // Relies on the views bound by the parameterless initView() override already being set,
        // because tv_shopping, rl_vip and vipNoticePoint are dereferenced here.
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter();
        // The six actions handled by localReceiver. The last five are sent through
        // LocalBroadcastManager, and the MessageActivity action is also sent by getMerMessage in
        // this class.
        filter.addAction("com.cn.albeza.exit_app");
        filter.addAction(MessageActivity.class.getName());
        filter.addAction(HomeActivity.class.getName() + "_public_msg");
        filter.addAction(HomeActivity.class.getName() + "_tab_index");
        filter.addAction(HomeActivity.class.getName() + "_tab_vip");
        filter.addAction("isme_show_user_clickmenu");
        broadcastManager.registerReceiver(localReceiver, filter);
        fragmentManager = getSupportFragmentManager();
        // On a fresh start the shop tab (position 0) is added.
        if (savedInstanceState == null) {
            setTabSelection(position);
        } else {
            //解决应用被系统回收时Fragment的重叠问题
            position = savedInstanceState.getInt("position");
            List<Fragment> fragmentList = fragmentManager.getFragments();
            for (Fragment fragment : fragmentList) {
                fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
            setTabSelection(position);
        }
        //显示或隐藏超级推广微页面
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getShowSuperPush())) {
            tv_shopping.setText(mContext.getResources().getString(R.string.super_push));
            tv_shopping.setVisibility(View.VISIBLE);
        } else {
            tv_shopping.setVisibility(View.GONE);
        }

        //显示隐藏VIP页面
        if (TextUtils.equals("0", UserData.getUserDataInSP().getShowVipScore())) {
            rl_vip.setVisibility(View.GONE);
        } else {
            rl_vip.setVisibility(View.VISIBLE);
            vipNoticePoint.setVisibility(UserData.getUserDataInSP().isShowVipScoreGuide() ? View.VISIBLE : View.GONE);
        }

        // These requests run asynchronously in parallel, so their callbacks may arrive in any
        // order and after this method returns.
        getBonusCount();
        getMerMessage();
        //初始化顶部的分润数据
        ProfitUtil.reqUserCenter(mContext, 0);
        // When the inherited launch bundle names HMDManageAct, that screen is opened at once with
        // tag "0" and the incoming text extra, defaulting to "0".
        if (bundle != null) {
            if (TextUtils.equals("HMDManageAct", bundle.getString("EXTRA_BUNDLE"))) {
                Bundle mBundle = new Bundle();
                mBundle.putString("tag", "0");
                mBundle.putString("text", bundle.getString("text", "0"));
                goActivity(HMDManageAct.class, mBundle);
            }
        }

        // The floating view is created once per activity instance. The screen size is cached in
        // ABConfig only while the height is still -1, and the stored height is two thirds of the
        // display. Example: a 1080x1920 display stores width 1080 and height 1280, so the view
        // starts at x 1080, y 1280 from the top-left corner.
        if (smallWindow == null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (ABConfig.screenHeight ==-1){
                ABConfig.screenHeight= (float) ((windowManager.getDefaultDisplay().getHeight()* 2) / 3);
                ABConfig.screenWidth = (float)windowManager.getDefaultDisplay().getWidth();
            }
            smallWindow = new CustomerView(this);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.RGBA_8888;
            // NOT_TOUCH_MODAL lets touches outside the view reach the activity behind it.
            // NOT_FOCUSABLE keeps key input, including the back key handled in onKeyDown, going to
            // the activity.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.width = CustomerView.viewWidth;
            params.height = CustomerView.viewHeight;
            params.x = (int) (ABConfig.screenWidth);
            params.y = (int) (ABConfig.screenHeight);
            smallWindow.setParams(params);
            // Added through this activity's WindowManager; onDestroy removes it with
            // removeViewImmediate.
            windowManager.addView(smallWindow, params);
        } else {
            smallWindow.updateViewPosition();
        }
        // Starts hidden; showCustomerView, called from onStart, decides whether it appears.
        setShowCustomView(false);
        // image_red receives the remote icon loaded in showCustomerView, and image_close dismisses
        // the view for the current tab.
        redImage = smallWindow.viewLayout.findViewById(R.id.image_red);
        closeImage = smallWindow.viewLayout.findViewById(R.id.image_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing on the VIP tab clears only the VIP flag; anywhere else it clears the
                // shop flag. The view can therefore still appear on the other of those two tabs
                // until both are closed.
                if (position == 1) {
                    isVipShowCustomView = false;
                } else {
                    isShowCustomView = false;
                }
                setShowCustomView(false);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The navigation-menu response decides whether the life tab is shown and what icon, label
        // and link it has.
        getNavigationMenu();
    }

    private void test() {
        Bundle bundle = new Bundle();
        bundle.putString("trade_msg", "asdfasdfasdfasdfasdfasf");
        bundle.putString("trade_status", "success");
        bundle.putString("orderId", "244341315");
        bundle.putString("amount", "2443");
        bundle.putString("settleMent", "1");
        bundle.putString("receiveType", "1");
        goActivity(TradeDetailActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        home_rl = (RelativeLayout) getViewById(R.id.home_rl);
        tv_shopping = (TextView) getViewById(R.id.tv_shopping);
        tv_shop = (TextView) getViewById(R.id.tv_shop);
        tv_vip = (TextView) getViewById(R.id.tv_vip_sys);
        tv_life = (TextView) getViewById(R.id.tv_life);
        tv_my = (TextView) getViewById(R.id.tv_my);

        vipNoticePoint = (ImageView) getViewById(R.id.iv_vip_notice_point);
        myNoticePoint = (ImageView) getViewById(R.id.iv_my_notice_point);
        lifeNoticePoint = (ImageView) getViewById(R.id.iv_life_notice_point);

        rl_life = (RelativeLayout) getViewById(R.id.rl_life);
        rl_vip = (RelativeLayout) getViewById(R.id.rl_vip);
    }

    @Override
    protected void eventOnClick() {
        tv_shopping.setOnClickListener(this);
        tv_shop.setOnClickListener(this);
        tv_vip.setOnClickListener(this);
        tv_life.setOnClickListener(this);
        tv_my.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo()) && TextUtils.isEmpty(suspendImg)) {
            getSuspendConfig();
        }
        showCustomerView();
    }

    @Override
    public void onClick(View v) {
        // A blocked life tab returns before lastFragment is hidden, so the current tab stays on
        // screen. isStatusNormal has already shown the explanatory dialog.
        if (v.getId() == R.id.tv_life && !isStatusNormal()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The old fragment is hidden before the switch, even when the same tab is tapped again;
        // setTabSelection then shows that same fragment once more.
        fragmentManager.beginTransaction().hide(lastFragment).commitAllowingStateLoss();
        switch (v.getId()) {
            case R.id.tv_shop:
                position = 0;
                if(!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo()) && TextUtils.isEmpty(suspendImg)){
                    getSuspendConfig();
                }
                showCustomerView();
                break;
            case R.id.tv_vip_sys:
                position = 1;
                if(!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo()) && TextUtils.isEmpty(suspendImg)){
                    getSuspendConfig();
                }
                showCustomerView();
                break;
            case R.id.tv_shopping:
                position = 2;
                // Tabs 2 to 4 hide the floating view without touching the dismissal flags, so it
                // can come back on the shop or VIP tab.
                setShowCustomView(false);
                break;
            case R.id.tv_life:
                position = 3;
                setShowCustomView(false);
                break;
            case R.id.tv_my:
                position = 4;
                setShowCustomView(false);
                break;
            default:
                break;
        }
        setTabSelection(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Unlike initView, the message count is refreshed here only when a merchant number exists.
        // It runs on every return from a stopped state, so the "my" dot reflects messages read
        // elsewhere.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            getMerMessage();
        }
        //初始化顶部的分润数据
        ProfitUtil.reqUserCenter(mContext, 0);
    }

    /**
     * Each tab's fragment is created once and then found again by its tag, so switching tabs keeps
     * fragment state. The selected tab is marked by disabling its TextView; addSeelectorData maps
     * the disabled state to the clicked icon. Commits allow state loss, so calls made after state
     * saving do not throw.
     */
    private void setTabSelection(int position) {
        switch (position) {
            case 0:
                Fragment shopFragment = fragmentManager.findFragmentByTag("shop_fragment");
                if (shopFragment == null) {
                    shopFragment = new ShopFragment();
                    fragmentManager.beginTransaction().add(R.id.layout_fragment, shopFragment, "shop_fragment").commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction().show(shopFragment).commitAllowingStateLoss();
                }
                tv_shop.setEnabled(false);
                tv_vip.setEnabled(true);
                tv_shopping.setEnabled(true);
                tv_life.setEnabled(true);
                tv_my.setEnabled(true);
                lastFragment = shopFragment;
                break;
            case 1:
                Fragment vipFragment = fragmentManager.findFragmentByTag("vip_fragment");
                if (vipFragment == null) {
                    vipFragment = new VIPFragment();
                    fragmentManager.beginTransaction().add(R.id.layout_fragment, vipFragment, "vip_fragment").commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction().show(vipFragment).commitAllowingStateLoss();
                }
                tv_shop.setEnabled(true);
                tv_vip.setEnabled(false);
                tv_shopping.setEnabled(true);
                tv_life.setEnabled(true);
                tv_my.setEnabled(true);
                lastFragment = vipFragment;
                // Opening the VIP tab clears its guide dot.
                vipNoticePoint.setVisibility(View.GONE);
                break;
            case 2:
                Fragment shoppingFragment = fragmentManager.findFragmentByTag("shopping_fragment");
                if (shoppingFragment == null) {
                    shoppingFragment = new SuperPush2Fragment();
                    // The label is set when the fragment is first created.
                    tv_shopping.setText(mContext.getResources().getString(R.string.super_push));
                    fragmentManager.beginTransaction().add(R.id.layout_fragment, shoppingFragment, "shopping_fragment").commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction().show(shoppingFragment).commitAllowingStateLoss();
                }
                tv_shop.setEnabled(true);
                tv_vip.setEnabled(true);
                tv_shopping.setEnabled(false);
                tv_life.setEnabled(true);
                tv_my.setEnabled(true);
                lastFragment = shoppingFragment;
                break;
            case 3:
                // Checked again here because restore and broadcast paths reach this method without
                // passing through onClick. When the check fails, nothing is added or shown and
                // lastFragment keeps its value.
                if (isStatusNormal()) {
                    Fragment lifeFragment = fragmentManager.findFragmentByTag("life_fragment");
                    if (lifeFragment == null) {
                        lifeFragment = new LifeHtmlFragment();
                        fragmentManager.beginTransaction().add(R.id.layout_fragment, lifeFragment, "life_fragment").commitAllowingStateLoss();
                    } else {
                        fragmentManager.beginTransaction().show(lifeFragment).commitAllowingStateLoss();
                    }
                    tv_shopping.setEnabled(true);
                    tv_vip.setEnabled(true);
                    tv_shop.setEnabled(true);
                    tv_life.setEnabled(false);
                    tv_my.setEnabled(true);
                    lastFragment = lifeFragment;
                    // Opening the life tab clears its recommendation dot.
                    lifeNoticePoint.setVisibility(View.GONE);
                }
                break;
            case 4:
                Fragment myFragment = fragmentManager.findFragmentByTag("my_fragment");
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    fragmentManager.beginTransaction().add(R.id.layout_fragment, myFragment, "my_fragment").commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction().show(myFragment).commitAllowingStateLoss();
                }
                tv_shopping.setEnabled(true);
                tv_vip.setEnabled(true);
                tv_shop.setEnabled(true);
                tv_life.setEnabled(true);
                tv_my.setEnabled(false);
                lastFragment = myFragment;
                break;
            default:
                break;
        }
    }


    /**
     * Triggered by the back key. Confirming clears the stored user and profit data, opens
     * LoginActivity and finishes this screen; cancelling does nothing.
     */
    private void showExitDialog() {
        CommomDialog.with(mContext).setTitle("温馨提示").setMessage("您确定要退出吗？").setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
            @Override
            public void onPositiveClick(View v) {
                UserData.removeUserInfo();
                ProfitUtil.clear();
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                HomeActivity.this.finish();
            }

            @Override
            public void onNegativeClick(View v) {

            }
        }).show();
    }

    /**
     * 显示公告信息的dialog
     */
    private void showPublicMsgDialog() {
        // 当用户登录进来了，显示公告信息
        boolean isShowMsg = PreferenceUtils.getBooleanParam("is_show_msg" + UserData.getUserDataInSP().getPhone(), false);
        // Runs only when the per-phone flag "is_show_msg" plus the phone is true; otherwise
        // neither the announcement nor the bind-card dialog appears.
        if (isShowMsg) {
            List<MerMessage.Content> contList = new ArrayList<>();
            List<String> msgList = new ArrayList<>();
            int size = content.size();
            long currentTime = System.currentTimeMillis();
            // Builds a "|"-separated list of announcement ids not to show. It starts from the
            // stored per-phone string and appends ids from the one-day list.
            String string = PreferenceUtils.getStringParam("pub_msg" + UserData.getUserDataInSP().getPhone(), "");
            List<PubADVInfo> oneDayMsgList = JsonUtils.getDataList("pub_oneday_msg" + UserData.getUserDataInSP().getPhone());
            // The one-day list is valid only for the date stamped on its first entry. On any other
            // day the whole list is deleted, so those ids become eligible again.
            if (oneDayMsgList.size() > 0) {
                String curDateStr = DateUtils.getCurDateStr(DateUtils.FORMAT_YMD);
                String validDate = oneDayMsgList.get(0).getValidDate();
                if (!TextUtils.equals(curDateStr, validDate)) {
                    PreferenceUtils.removeKey("pub_oneday_msg" + UserData.getUserDataInSP().getPhone());
                    oneDayMsgList.clear();
                }
            }
            int size1 = oneDayMsgList.size();
            for (int i = 0; i < size1; i++) {
                string = string + oneDayMsgList.get(i).getId() + "|";
            }
            int length = 0;
            String[] msgStr = null;
            if (!TextUtils.isEmpty(string)) {
                // Drops the last character to strip the trailing "|" that each appended id leaves.
                // Example: empty stored string and one-day ids 7 and 9 give "7|9|", then "7|9",
                // then ids 7 and 9.
                string = string.substring(0, string.length() - 1);
                msgStr = string.split("\\|");
                length = msgStr.length;
            }

            for (int i = 0; i < size; i++) {
                // Keeps announcements with show status "1" or "2" whose validity window strictly
                // contains the current time. A message starting exactly now is excluded.
                if ((TextUtils.equals(content.get(i).getShow_status(), "1") || TextUtils.equals(content.get(i).getShow_status(), "2")) && content.get(i).getValid_begin_time() < currentTime && currentTime < content.get(i).getValid_end_time()) {
                    contList.add(content.get(i));
                }
            }

            for (int i = 0; i < length; i++) {
                for (int j = 0; j < contList.size(); j++) {
                    // Compares ids as text and removes only the first match for each id, then
                    // moves on to the next id.
                    if (TextUtils.equals("" + contList.get(j).getNt_id(), msgStr[i])) {
                        contList.remove(contList.get(j));
                        break;
                    }
                }
            }

            // If any remain, the dialog's close button goes on to the login-popup request. With
            // nothing left, the fixed bind-card prompt is shown directly instead.
            if (contList.size() > 0) {
                PublicMsgDialog publicMsgDialog = new PublicMsgDialog(mContext, contList);

                publicMsgDialog.setOnCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBangCardMessage();

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                publicMsgDialog.show();
            } else {
                showBandCardDialog();
            }
        }
    }

    /**
     * Treats merchant status "4" as normal. Any other status returns false after showing a dialog:
     * the generic one when there is no merchant number, or the review dialog carrying the current
     * status. Callers therefore use it as a gate that also informs the user.
     */
    private boolean isStatusNormal() {
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(mContext);
            } else {
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            return false;
        }
        return true;

    }

    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Lets another screen close this activity through a local broadcast.
            if ("com.cn.albeza.exit_app".equals(action)) {
                finish();
            } else if (MessageActivity.class.getName().equals(action)) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                // "red" forces the dot on. "no_red" hides it only if the other source is not also
                // requesting it. Any other tag changes nothing.
                if ("red".equals(intent.getStringExtra("tag"))) {
                    myNoticePointStatus1 = true;
                    myNoticePoint.setVisibility(View.VISIBLE);
                } else if ("no_red".equals(intent.getStringExtra("tag"))) {
                    myNoticePointStatus1 = false;
                    if (myNoticePointStatus2) {
                        myNoticePoint.setVisibility(View.VISIBLE);
                    } else {
                        myNoticePoint.setVisibility(View.GONE);
                    }
                }
            } else if ((HomeActivity.class.getName() + "_public_msg").equals(action)) {
                // Starts the announcement chain with a fresh, show-status-filtered message list.
                getMerMessage2();
            } else if ((HomeActivity.class.getName() + "_tab_index").equals(action)) {
                // performClick runs onClick, so the same hide, show and floating-view logic
                // applies as for a real tap.
                tv_shop.performClick();
            } else if ((HomeActivity.class.getName() + "_tab_vip").equals(action)) {
                tv_vip.performClick();
            } else if ("isme_show_user_clickmenu".equals(action)) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                if ("red".equals(intent.getStringExtra("tag"))) {
                    myNoticePointStatus2 = true;
                    myNoticePoint.setVisibility(View.VISIBLE);
                } else if ("no_red".equals(intent.getStringExtra("tag"))) {
                    myNoticePointStatus2 = false;
                    if (myNoticePointStatus1) {
                        myNoticePoint.setVisibility(View.VISIBLE);
                    } else {
                        myNoticePoint.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        suspendPostion = "";
        suspendImg = "";
        suspendUrl = "";
        AllUtils.clearProgressDialog();
        // Removes the floating window immediately, because it was added to the WindowManager
        // rather than to the activity's layout and would otherwise outlive the activity.
        windowManager.removeViewImmediate(smallWindow);
        smallWindow = null;
        // Unregistered here because the receiver was registered in initView and must stop touching
        // this activity's views.
        broadcastManager.unregisterReceiver(localReceiver);
        myNoticePointStatus1 = false;
        myNoticePointStatus2 = false;

        isForeground = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every back press and asks first, so back never simply closes the home screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void getBonusCount() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        // Network errors are ignored. On success, body.money is rounded by MathUtil.twoNumber and
        // cached under key_bonuscount; any parse failure is swallowed by the catch.
        OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                        PreferenceUtils.saveParam("key_bonuscount", MathUtil.twoNumber(jsonObject
                                .getDouble("money")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Decides the "my" red dot by comparing the server's total message count with a stored
     * baseline. The result is sent as a local broadcast that this activity's own receiver handles
     * through myNoticePointStatus1.
     */
    private void getMerMessage() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", "1");
        OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, params, new OkHttpClientManager.ResultCallback<String>() {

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
                    MerMessage entity = gson.fromJson(response,
                            MerMessage.class);
                    if (!entity.getHeader().getSucceed()) {
                        return;
                    }
                    if (entity.getBody() == null) {
                        return;
                    }

                    // The total is turned into text and parsed as an int. Text like "12" gives 12;
                    // anything non-integer throws and is swallowed by the catch, so no broadcast
                    // is sent.
                    int after = Integer.parseInt(entity.getBody().getTotalElements() + "");
                    int before = PreferenceUtils.getIntParam("key_totalelenments" + UserData.getUserDataInSP().getPhone());
                    // The new total is saved under the "_last" key, while the baseline read for
                    // the comparison uses the key without that suffix.
                    PreferenceUtils.saveParam("key_totalelenments_last" + UserData.getUserDataInSP().getPhone(), after);
                    LogUtils.d("total:" + after + "  lastTotal:" + before);
                    Intent intent;
                    // Example: baseline 5 and server total 7 send "red". Baseline 7 and total 7,
                    // or any lower total, send "no_red".
                    if (after > before) {
                        //有新消息则红点显示
                        intent = new Intent(MessageActivity.class.getName());
                        intent.putExtra("tag", "red");
                        LocalBroadcastManager.getInstance(mContext)
                                .sendBroadcast(intent);
                    } else {
                        //无新消息红点隐藏
                        intent = new Intent(MessageActivity.class.getName());
                        intent.putExtra("tag", "no_red");
                        LocalBroadcastManager.getInstance(mContext)
                                .sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same endpoint as getMerMessage but filtered with show_Status 1 and shown behind a progress
     * dialog. On success it stores the list in content and then runs showPublicMsgDialog, which
     * depends on that order.
     */
    private void getMerMessage2() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", "1");
        params.put("show_Status", "1");
        OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, params, new OkHttpClientManager.ResultCallback<String>() {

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
                    MerMessage entity = gson.fromJson(response,
                            MerMessage.class);
                    if (!entity.getHeader().getSucceed()) {
                        return;
                    }
                    if (entity.getBody() == null) {
                        return;
                    }
                    content = entity.getBody().getContent();
                    // 弹出消息内容dialog
                    showPublicMsgDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the login-popup endpoint whether to prompt for card binding. getString throws when
     * showTips or showTipsMsg is missing, and the catch then skips the dialog.
     */
    private void getBangCardMessage() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.mer_loginpopup_url, params, new OkHttpClientManager.ResultCallback<String>() {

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
                    JSONObject entity = new JSONObject(response);
                    if (!entity.getJSONObject("header").getBoolean("succeed")) {
                        return;
                    }
                    JSONObject body = entity.getJSONObject("body");
                    showTips = body.getString("showTips");
                    showTipsMsg = body.getString("showTipsMsg");

                    // Only "1" shows the dialog; tapping it opens AddBindActivity.
                    if ("1".equals(showTips)) {
                        HomeBangCardDialog homeBangCardDialog = new HomeBangCardDialog(mContext);
                        homeBangCardDialog.setTitle("温馨提示");
                        homeBangCardDialog.setMsg(showTipsMsg);
                        homeBangCardDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到添加信用卡页面
                                goActivity(AddBindActivity.class);

                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                        homeBangCardDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initView to reselect the same tab after the activity is recreated.
        outState.putInt("position", position);
    }


    /**
     * 显示和隐藏
     */
    public void setShowCustomView(boolean isShowCustomView) {
        if (!this.isShowCustomView && !this.isVipShowCustomView) {
            smallWindow.setVisibility(View.GONE);
        } else {
            if (isShowCustomView) {
                smallWindow.setVisibility(View.VISIBLE);
            } else {
                smallWindow.setVisibility(View.GONE);
            }
        }
    }

    private void getSuspendConfig() {

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The hmac field is the MD5 of the merchant number joined with a fixed key text.
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "YOUR_HMAC_KEY"));
        OkHttpClientManager.postAsyn(ApiUtil.getSuspendConfig, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getSuspendConfig : response = " + response);
                try {
                    JSONObject entity = new JSONObject(response);
                    // A failed header clears all three values, so showCustomerView hides the view.
                    // A network error leaves the previous values in place.
                    if (!entity.getJSONObject("header").getBoolean("succeed")) {
                        suspendPostion = "";
                        suspendImg = "";
                        suspendUrl = "";
                    } else {
                        JSONObject body = entity.getJSONObject("body");
                        suspendPostion = body.optString("suspendPostion");
                        suspendImg = body.optString("suspendImg");
                        suspendUrl = body.optString("suspendUrl");
                    }
                    showCustomerView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only positions 0 and 1 change visibility here. On other tabs the callers have already hidden
     * the view. Example: a position value of "12" allows the view on both the shop and the VIP
     * tab, while "2" allows it on VIP only.
     */
    private void showCustomerView() {
        if (!TextUtils.isEmpty(suspendUrl)) {
            // The link is always passed to the view, as an empty string when none is configured.
            smallWindow.setSuspendUrl(suspendUrl);
        } else {
            smallWindow.setSuspendUrl("");
        }
        if (position == 1) {
            if (isVipShowCustomView && !TextUtils.isEmpty(suspendPostion)) {
                if (suspendPostion.contains("2")) {
                    setShowCustomView(true);

                    if (!TextUtils.isEmpty(suspendImg) && redImage != null) {
                        // On the VIP tab, a synchronous exception from starting the Picasso load
                        // hides the view again.
                        try {
                            Picasso.with(mContext).load(suspendImg).priority(Picasso.Priority.HIGH).into(redImage);
                        } catch (Exception e) {
                            setShowCustomView(false);
                            e.printStackTrace();
                        }
                    }
                } else {
                    setShowCustomView(false);
                }
            } else {
                setShowCustomView(false);
            }
        } else if (position == 0) {
            if (isShowCustomView && !TextUtils.isEmpty(suspendPostion)) {
                if (suspendPostion.contains("1")) {
                    setShowCustomView(true);
                    if (!TextUtils.isEmpty(suspendImg) && redImage != null) {
                        if (!TextUtils.isEmpty(suspendImg) && redImage != null) {
                            Picasso.with(mContext).load(suspendImg).priority(Picasso.Priority.HIGH).into(redImage);
                        }
                    }
                } else {
                    setShowCustomView(false);
                }
            } else {
                setShowCustomView(false);
            }
        }
    }

    /**
     * A fixed bind-card prompt shown when no announcement remains; tapping it opens
     * AddBindActivity.
     */
    private void showBandCardDialog() {
        HomeBangCardDialog homeBangCardDialog = new HomeBangCardDialog(mContext);
        homeBangCardDialog.setTitle("温馨提示");
        homeBangCardDialog.setMsg("点击绑定信用卡进行激活");
        homeBangCardDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到添加信用卡页面
                goActivity(AddBindActivity.class);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        homeBangCardDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Fetches the single configurable navigation entry that drives the life tab. An empty body, a
     * failed header or a menu status other than "1" hides the tab. Network errors and parse
     * exceptions leave its visibility unchanged.
     */
    private void getNavigationMenu() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("businessNo", UserData.getUserDataInSP().getBusinessNo());
        params.put("mobilePhone", UserData.getUserDataInSP().getPhone());
        params.put("teamId", MyApplication.getInstance().getResources().getString(R.string.lib_team_id));
        OkHttpClientManager.postAsyn(ApiUtil.getNavigationMenu, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d("getNavigationMenu : onError = " + e.toString());
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getNavigationMenu : response = " + response);
                try {
                    Gson gson = new Gson();
                    NavigationMenuRsBean navigationMenuRsBean = gson.fromJson(response, NavigationMenuRsBean.class);
                    if (navigationMenuRsBean.getHeader().getSucceed()) {
                        List<NavigationMenuRsBean.BodyBean> bodys = navigationMenuRsBean.getBody();
                        if (bodys == null || bodys.isEmpty()) {
                            rl_life.setVisibility(View.GONE);
                            return;
                        }
                        // Only the first entry is used; any further entries are ignored.
                        NavigationMenuRsBean.BodyBean bodyBean = bodys.get(0);
                        if (bodyBean == null) {
                            return;
                        }
                        if ("1".equals(bodyBean.getMenuStatus())) {
                            if (bodyBean != null) {
                                String menuImg = bodyBean.getMenuImg();
                                String menuClickImg = bodyBean.getMenuClickImg();
                                String isRecommended = bodyBean.getIsRecommended();
                                addSeelectorData(mContext, menuImg, menuClickImg, tv_life, bodyBean);
                            }
                        } else {
                            rl_life.setVisibility(View.GONE);
                        }
                    }else{
                        rl_life.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the life tab's top icon as a state selector. The clicked image is loaded first and
     * the normal image inside its callback, so the tab is updated only after both bitmaps arrive.
     * If either load fails, nothing changes and the tab keeps its current visibility.
     */
    private void addSeelectorData(Context mContext, final String normalUrl, final String pressUrl, TextView mTextView, NavigationMenuRsBean.BodyBean mBodyBean) {
        if (mBodyBean == null) {
            return;
        }
        StateListDrawable drawable = new StateListDrawable();
        Glide.with(mContext).load(pressUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap pressUrlbitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                BitmapDrawable pressUrlbitmapDrawable = new BitmapDrawable(pressUrlbitmap);
                // The clicked image is used for the disabled state, because setTabSelection
                // disables the selected tab's TextView.
                drawable.addState(new int[]{-android.R.attr.state_enabled}, pressUrlbitmapDrawable);
                Glide.with(mContext).load(normalUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap normalUrlbitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                BitmapDrawable normalUrlbitmapDrawable = new BitmapDrawable(normalUrlbitmap);
                                drawable.addState(new int[]{android.R.attr.state_enabled}, normalUrlbitmapDrawable);
                                // The bounds add 50 pixels to the drawable's minimum size in each
                                // direction. Example: a minimum of 60x60 gives 110x110.
                                int mWidth = 50;
                                int mHeight = 50;
                                drawable.setBounds(0, 0,
                                        drawable.getMinimumWidth()
                                                + mWidth,
                                        drawable.getMinimumHeight()
                                                + mHeight);
                                mTextView.setCompoundDrawables(null, drawable, null, null);
                                // The life tab becomes visible only here, together with its name
                                // and link from the same entry.
                                rl_life.setVisibility(View.VISIBLE);
                                String isRecommended = mBodyBean.getIsRecommended();
                                String menuName = mBodyBean.getMenuName();
                                String menuLink = mBodyBean.getMenuLink();
                                setLifeHtmlUrl(menuLink);
                                tv_life.setText(menuName);
                                // A recommendation value of "1" shows the life dot, with the
                                // red-dot drawable as the fallback image when loading fails; any
                                // other value hides it.
                                if ("1".equals(isRecommended)) {
                                    lifeNoticePoint.setVisibility(View.VISIBLE);
                                    String isRecommended1 = mBodyBean.getIsRecommended();
                                    if (!TextUtils.isEmpty(isRecommended1)) {
                                        Glide.with(mContext).load(isRecommended1).error(R.drawable.wode_red_img).into(lifeNoticePoint);
                                    } else {
                                        Glide.with(mContext).load(Integer.valueOf(R.drawable.wode_red_img)).error(R.drawable.wode_red_img).into(lifeNoticePoint);
                                    }
                                } else {
                                    lifeNoticePoint.setVisibility(View.GONE);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Returns the link stored from the navigation entry; it is an empty string until both icons
     * have loaded.
     */
    public String getLifeHtmlUrl() {
        return mLifeHtmlUrl;
    }

    public void setLifeHtmlUrl(String lifeHtmlUrl) {
        mLifeHtmlUrl = lifeHtmlUrl;
    }
}
