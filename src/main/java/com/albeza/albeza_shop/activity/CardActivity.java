package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.GalleryAdapter;
import com.albeza.albeza_shop.adapter.GalleryAdapter.OnRecyclerViewListener;
import com.albeza.albeza_shop.adapter.QuickFeeAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AcqMerTypeEntity;
import com.albeza.albeza_shop.model.AcqMerTypeInfo;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.GivePopupInfo;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.JsonHeader.HeaderEntity;
import com.albeza.albeza_shop.model.QuickFeeChoseInfo;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.model.ZxMerchantAddress;
import com.albeza.albeza_shop.popupwindow.CommonPopupWindow;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.MoneyTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.OkHttpClientManager.ResultCallback;
import com.albeza.albeza_shop.utils.TimeUtils;
import com.albeza.albeza_shop.utils.sensors.EShopScreenAutoTracker;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.CommomDialog.OnCommomDialogListener;
import com.albeza.albeza_shop.view.MyCustomRecyclerView;
import com.albeza.albeza_shop.view.Numpad;
import com.albeza.albeza_shop.view.ScrollerNumberPicker;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.albeza.shop_library.view.TitleBar.RightBtnOnClickListener;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the area popup's confirm and cancel buttons, which route to
 * onClick at the bottom, and EShopScreenAutoTracker so that analytics can read the page title
 * through getTrackProperties.
 */
public class CardActivity extends BaseActivity implements OnClickListener,EShopScreenAutoTracker {
    private static final String SHOW_T1_FLAG = "show_t1_flag";//是否需要显示出T1的弹窗
    private TitleBar titleBar;
    private LinearLayout ll_merchantCategory;// 商户类别
    private LinearLayout ll_merchantCategoryName;// 商户名称
    private LinearLayout ll_merchantQucikFee;// 快捷收款商户费率
    private MyCustomRecyclerView recyclerView;
    private MyCustomRecyclerView recyclerViewQuickFee;// 快捷收款费率Recyclerview
    private List<AcqMerTypeEntity> datas;
    private GalleryAdapter adapter;
    private QuickFeeAdapter adapterQuickFee;
    private TextView tv_address;
    private TextView tv_address_line;
    private TextView tv_money;
    private TextView tv_inputHint;
    private TextView tv_acqMerchantName;
    /**
     * Normal-state category icons, indexed by a merchant type's numeric sys_value. Index 0 belongs
     * to the synthetic "all / random" entry that getMerchantTypeApi puts first. The array is
     * filled by initIds before any use.
     */
    private Integer[] ids;
    /**
     * Pressed-state counterparts of ids, with the same index order, so ids[n] and ids2[n] always
     * describe the same category. A sys_value of 13 or more has no slot in either array and falls
     * back to the generic tongyong drawables.
     */
    private Integer[] ids2;
    /**
     * Position of the selected entry in datas. Because datas has the extra random entry at 0, the
     * matching server entry is AcqDatas.get(selectIndex - 1), and that lookup is only valid when
     * selectIndex is 1 or more.
     */
    private int selectIndex = 0;
    private Numpad numpad;// 数字键盘
    private Button btn_swipe;// 刷卡按钮（跳过设备直接刷卡）
    private String rateValue; // 快捷收款费率
    /**
     * Set from the validated input only on the quick-collection pay path, just before
     * reqCheckPassage sends it unformatted.
     */
    private String amount = "0"; // 快捷收款金额
    /**
     * "0" means no specific acquiring merchant (random routing). The pay handler skips the
     * daily-quota check for "0", and billNoApi forwards this value when a real category is
     * selected.
     */
    private String acqMerchantNo = "0";
    private String acqMerchantName = "";
    /**
     * Remaining daily quota of the chosen merchant, kept as a string and parsed with
     * Double.valueOf when the pay button compares it with the entered amount.
     */
    private String dayQuota = "0";
    private String sourcePayType = "1";//标识刷卡源页面用的支付类型，1：正常刷卡  2：快捷收款  4：银联扫码
    /**
     * Sent to ChooseMerchantActivity2 as "tag" and replaced by its "selectFlag" result. It is
     * forced back to -1 whenever the name label shows the random-ticket text, and reset to -1 each
     * time categories reload.
     */
    private int acqMerchantNameSelected = -1;// 0:随机，1：固定
    /**
     * Round-tripped unchanged through ChooseMerchantActivity2 so that the chooser can reopen at
     * its previous position. It is reset to 0 when a new category preselects its first merchant.
     */
    private int beforeStartIndex = 0;
    /**
     * Raw server list of merchant types with their merchants. Entry i pairs with datas entry i +
     * 1, and the list stays null until a successful type response that has a non-empty body.
     */
    private List<AcqMerTypeInfo.BodyEntity> AcqDatas;//所有数据
    private String zjxIsShowFlag = "0";// 资金保险开关 0 ：关 1：开
    private String zjxAppCheckFlag = "0";// 资金保险默认勾选0：默认不勾选 1：默认勾选
    /**
     * Tiers read from the bundle key ZJX_LADDER. Each tier has a min_num, a max_num (where -1
     * means no upper bound), a price, safe_quota and delay_quota, and IsBelong scans them in list
     * order.
     */
    private List<GatherCodeInfo.BodyBean.ZjxladderBean> mZjxladderList;// 阶梯返回值
    /**
     * Tier matching the current amount, or null. zjxStartShow also reads it, so a null value hides
     * the option and leaves it unchecked unless everyTimes applies.
     */
    private GatherCodeInfo.BodyBean.ZjxladderBean filterZjxladderBean;// 过滤出的数据
    private String mHightZjxValue; // 计算最高保险值
    /**
     * Scratch results that IsBelong overwrites on every loop pass. They only matter inside that
     * loop.
     */
    private boolean flag1 = false;// 数据比较标识
    private boolean flag2 = false;// 数据比较标识
    /**
     * Committed area, which becomes the address label after a successful type request. The picked
     * values below are copied here only when the popup's confirm button is pressed.
     */
    private String tempCity;// 选择后的临时地址
    private String tempGroupCode;// 选择的临时groupCode
    private String pickedCity;// 弹窗中当前选中的地址
    private String pickedGroupCode;// 弹窗中当前选中的groupCode
    private List<ZxMerchantAddress.BodyBean> mAreaBeanList = new ArrayList<ZxMerchantAddress.BodyBean>();
    private CommonPopupWindow areaPopupWindow; // popupwindow地区选择
    private RelativeLayout layout_ushare;// u分享的控件
    private ImageView iv_ushare_toliucheng;// u分享的流程说明
    private CheckBox cb_ushare;// u分享的开关
    private RelativeLayout layout_insurance;// 轻松保的控件
    private RelativeLayout layout_insurance_zjx;// 资金扩充的控件
    private TextView tv_insurance_value;// 轻松保后面的保险费用
    private TextView tv_insurance_msg;// 轻松保后面的保险提示
    private TextView tv_insurance_msg_zjx;// 资金扩充的提示
    private TextView tv_insurance_value_zjx;// 资金扩充的保险费用
    private ImageView iv_insurance_toliucheng_zjx;// 资金扩充的流程说明
    private ImageView iv_insurance_toliucheng;// 轻松保的流程说明
    private CheckBox cb_insurance_zjx;// 资金扩充的开关
    private CheckBox cb_insurance; // 轻松保的开关
    private String ushareSwitch = "0";  //u分享默认的开关值
    private String acqTypeChoose = "2"; // 是否选择商户类型
    private String subType = ""; // 标识新欢乐送
    /**
     * Counts every toggle of the u-share checkbox. billNoApi sends isRefresh "1" once this is
     * above zero and the box is visible and checked.
     */
    private int checkChangeTimes = 0; // 点击开关改变的次数
    private String intentFlag; // 标识快捷收款   new 2:快捷收款  new connect_happy_send :欢乐送激活 connect_happy_returns:欢乐返激活 connect_super_returns:超级返
    private String source = "1"; // 刷卡接口使用的 1:刷卡   4:扫码   2:快捷收款
    private String settleMent = "1"; // 1:垫资t0  2：不垫资t1   3:垫资t1
    private String receiveType = "0";  // 传给后台的收款类型  0:T0  1:T1
    /**
     * Group code from the first route-area response only, because later responses do not overwrite
     * it. It is compared with tempGroupCode to tell the merchant chooser whether the default area
     * is active.
     */
    private String defaultGroupCode;// 默认groupCode

    // 用于判断资金扩充是否显示
    private boolean alert = false; // 首次开通弹窗提醒
    /**
     * These flags come from the body of getZjxStatus (everyTimes, merJzx, status) and from
     * getZjxEveryTimes. zjxStartShow reads them, so they stay false until one of those requests
     * succeeds.
     */
    private boolean everyTimes = false; // 是否开通每次都投保
    private boolean merJzx = false; // 商家默认是否投保
    private boolean zjx_status = false; // 资金扩充功能是否开通
    private  CommomDialog mCommomDialog;
    /**
     * Unit name taken from the bundle key ZJX_BxUnit and appended as the name parameter to the
     * terms URLs, and sent as bxUnit on quick collection.
     */
    private  String mZjxBxUnitValue = ""; // 最新的开通返回的投保默认单位
    private CommomDialog mGiveInsureDialog;
    Handler handler = new Handler();

    /**
     * Fills both icon arrays with 13 drawables each, in the same order. getMerchantTypeApi calls
     * it before it builds the gallery, so recyclerViewPerclick can rely on them afterwards.
     */
    private void initIds() {
        ids = new Integer[]{R.drawable.quanbu_btn_nor, R.drawable.dianqi_btn_nor, R.drawable.caoshi_btn_nor,
                R.drawable.dianzi_btn_nor, R.drawable.piao_btn_nor, R.drawable.jiudian_btn_nor,
                R.drawable.zhubao_btn_nor, R.drawable.meirong_btn_nor, R.drawable.yinshi_btn_nor,
                R.drawable.zixun_btn_nor, R.drawable.jiayou_btn_nor, R.drawable.fuzhuang_btn_nor,
                R.drawable.chefang_btn_nor};
        ids2 = new Integer[]{R.drawable.quanbu_btn_pree, R.drawable.dianqi_btn_pree, R.drawable.caoshi_btn_pree,
                R.drawable.dianzi_btn_pree, R.drawable.piao_btn_pree, R.drawable.jiudian_btn_pree,
                R.drawable.zhubao_btn_pree, R.drawable.meirong_btn_pree, R.drawable.yinshi_btn_pree,
                R.drawable.zixun_btn_pree, R.drawable.jiayou_btn_pree, R.drawable.fuzhuang_btn_pree,
                R.drawable.chefang_btn_pree};
    }

    /**
     * Binds the fund-protection row (amount hint, price, checkbox and terms icon) and attaches its
     * click handlers. initView calls it first because updataZjxData and zjxStartShow dereference
     * these views.
     */
    private void initCapitalData() {
        layout_insurance_zjx = (RelativeLayout) getViewById(R.id.layout_capital_insurance);// 资金扩充的控件
        tv_insurance_msg_zjx = (TextView) getViewById(R.id.tv_insurance_msg_zjx);// 资金扩充的提示
        tv_insurance_value_zjx = (TextView) getViewById(R.id.tv_insurance_value_zjx);// 资金扩充的保险费用
        cb_insurance_zjx = (CheckBox) getViewById(R.id.cb_insurance_zjx);
        iv_insurance_toliucheng_zjx = (ImageView) getViewById(R.id.iv_insurance_toliucheng_zjx);
        iv_insurance_toliucheng_zjx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "资金保障服务条款");
                // The terms link uses query value 1 plus the unit name, which is the same URL the
                // capital-loss dialog opens for its terms text.
                bundle2.putString("url", ApiUtil.get_zjxExplanation+"1&name="+mZjxBxUnitValue);
                goActivity(WebViewActivity.class,bundle2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cb_insurance_zjx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initView() {
		// Both view-binding helpers must run before the mode branches below: updataZjxData hides
		// or fills layout_insurance_zjx, and initUShareViewData toggles layout_ushare.
		initCapitalData();// add资金扩充的数据
        initUshareView(); // add u分享的数据
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        ll_merchantCategory = (LinearLayout) getViewById(R.id.ll_merchant_category);
        ll_merchantCategoryName = (LinearLayout) getViewById(R.id.ll_merchant_category_name);
        ll_merchantQucikFee = (LinearLayout) getViewById(R.id.ll_merchant_quickfee);
        recyclerView = (MyCustomRecyclerView) getViewById(R.id.recycler_view);
        recyclerViewQuickFee = (MyCustomRecyclerView) getViewById(R.id.recycler_quickfee);
        tv_address = (TextView) getViewById(R.id.tv_address);
        tv_address_line = (TextView) getViewById(R.id.txt_address_verline);
        tv_money = (TextView) getViewById(R.id.et_money);
        tv_inputHint = (TextView) getViewById(R.id.tv_input_hint);
        tv_acqMerchantName = (TextView) getViewById(R.id.tv_acq_merchantname);
        numpad = (Numpad) getViewById(R.id.num_pad);
        btn_swipe = (Button) getViewById(R.id.btn_swipe);

        // 初始化键盘的尺寸：高度取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        // The keypad is given a height equal to the screen width in pixels. For example, a 1080 px
        // wide display gets a full-width keypad that is 1080 px tall.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int htPixels = dm.widthPixels;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, htPixels);
        numpad.setLayoutParams(lp);

        // 设置小键盘对应的输入框(注意指定数字小键盘必须把响应输入框的ID指定下)
        numpad.setTextView(tv_money);

        // The category gallery scrolls horizontally. Its adapter gets data only after
        // getMerchantTypeApi succeeds, so until then it is empty.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GalleryAdapter(mContext);
        recyclerView.setAdapter(adapter);

        // The rate list also scrolls horizontally. It is filled either by reqQuickFee (quick
        // collection) or by setShowVipFee (member merchants with source "4").
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewQuickFee.setLayoutManager(layoutManager2);

        adapterQuickFee = new QuickFeeAdapter(mContext);
        recyclerViewQuickFee.setAdapter(adapterQuickFee);

        // bundle is the inherited launch bundle. It supplies these inputs, and shopOrderApi and
        // billNoApi later add output keys to it before passing it on. If settleMent is absent, no
        // settlement branch below matches and receiveType keeps its default "0".
        intentFlag = bundle.getString("intent_flag");
        subType = bundle.getString("subType", "");
        settleMent = bundle.getString("settleMent");
		mZjxBxUnitValue = bundle.getString("ZJX_BxUnit", "");
        // Quick collection hides the category gallery, requests the selectable rates and tags
        // later insurance requests with sourcePayType "2".
        if ("2".equals(intentFlag)) {// 快捷收款
            source = bundle.getString("pay_source");
            ll_merchantCategory.setVisibility(View.GONE);
            titleBar.setTitleText("快捷收款");
            titleBar.setShowRight(View.GONE);
            numpad.setPayBtnText("收款");
            reqQuickFee();
            sourcePayType = "2";
			// 刷卡的时候是否弹出资金扩充
            try {
                zjxIsShowFlag = bundle.getString("ZJX_IS_SHOUW", "0");
                zjxAppCheckFlag = bundle.getString("ZJX_APPCHECK", "0");
                // The unchecked cast and the tier evaluation run inside the try. Any exception
                // here resets both switches to "0", while mZjxladderList keeps whatever value the
                // cast produced.
                mZjxladderList = (List<GatherCodeInfo.BodyBean.ZjxladderBean>)bundle.getSerializable("ZJX_LADDER");
                updataZjxData();
            }catch (Exception e){
                // 开关赋默认值
                zjxIsShowFlag = "0";// 资金保险开关 0 ：关 1：开
                zjxAppCheckFlag = "0";// 资金保险默认勾选0：默认不勾选 1：默认勾选
            }
        }  else if("connect_happy_send".equals(intentFlag)){ // 欢乐送激活
            source = bundle.getString("pay_source");
            if ("2".equals(subType)){ // 标识 是新欢乐送
                titleBar.setTitleText("新欢乐送激活");
            }else {
                titleBar.setTitleText("欢乐送激活");
            }
            titleBar.setShowRight(View.GONE);
            // Settlement "1" maps to receiveType "0" (T0), while "2" and "3" map to "1" (T1). Any
            // other value leaves the default "0".
            if ("1".equals(settleMent)) {
                receiveType = "0";
            } else if ("2".equals(settleMent) || "3".equals(settleMent)) {
                receiveType = "1";
            }
            tv_money.setText("¥" + bundle.getString("frozen_money"));
            btn_swipe.setOnClickListener(new OnClickListener() {// 点击刷卡
                @Override
                public void onClick(View v) {
                    checkStatusSn(bundle.getString("frozen_money"));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            btn_swipe.setVisibility(View.VISIBLE);
            numpad.setVisibility(View.GONE);
        }   else if("connect_happy_returns".equals(intentFlag)){ // 欢乐返激活
            // With subType "2" this branch reuses the same title text as the new happy-send
            // branch, otherwise it shows its own title.
            if ("2".equals(subType)){ // 标识 是新欢乐送
                titleBar.setTitleText("新欢乐送激活");
            }else {
                titleBar.setTitleText("欢乐返激活");
            }
            titleBar.setShowRight(View.GONE);
            if ("1".equals(settleMent)) {
                receiveType = "0";
            } else if ("2".equals(settleMent) || "3".equals(settleMent)) {
                receiveType = "1";
            }
            source = bundle.getString("pay_source");
            tv_money.setText("¥" + bundle.getString("frozen_money"));
            btn_swipe.setOnClickListener(new OnClickListener() {// 点击刷卡
                @Override
                public void onClick(View v) {
                    checkStatusSn(bundle.getString("frozen_money"));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            btn_swipe.setVisibility(View.VISIBLE);
            numpad.setVisibility(View.GONE);
        }  else if ("connect_super_returns".equals(intentFlag)){
            // 超级返
            titleBar.setTitleText("超级返激活");
            // Super-returns activation hides the settlement switch and applies the same settlement
            // mapping and fixed-amount swipe button as the two branches above.
            titleBar.setShowRight(View.GONE);
            if ("1".equals(settleMent)) {
                receiveType = "0";
            } else if ("2".equals(settleMent) || "3".equals(settleMent)) {
                receiveType = "1";
            }
            source = bundle.getString("pay_source");
            tv_money.setText("¥" + bundle.getString("frozen_money"));
            btn_swipe.setOnClickListener(new OnClickListener() {// 点击刷卡
                @Override
                public void onClick(View v) {
                    checkStatusSn(bundle.getString("frozen_money"));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            btn_swipe.setVisibility(View.VISIBLE);
            numpad.setVisibility(View.GONE);
        }  else { // 正常刷卡
            // Default mode: pay_source falls back to "1". sourcePayType follows source only for
            // "1" and "4", and every other source (such as "999") keeps sourcePayType "1".
            source = bundle.getString("pay_source", "1");
            if("1".equals(source)){
                sourcePayType = "1";
            }else if("4".equals(source)){
                sourcePayType = "4";
            }
            titleBar.setRightText(getString(R.string.switch_to));
            // Settlement "1" is T0 with the switch hidden, and "2" is T1 with the switch hidden
            // after the T1 notice. Settlement "3" starts at T0 and leaves the right-hand switch
            // visible so the user can toggle to T1.
            if ("1".equals(settleMent)) { // 垫资
                receiveType = "0";
                titleBar.setTitleText(getString(R.string.t0));
                titleBar.setShowRight(View.GONE);
            } else if ("2".equals(settleMent)) { // 不垫资（默认T1）
                showT1Dialog();
                receiveType = "1";
                titleBar.setTitleText(getString(R.string.t1));
                titleBar.setShowRight(View.GONE);
            } else if ("3".equals(settleMent)) { // 垫资（默认T0）--也需要切换
                receiveType = "0";
                titleBar.setTitleText(getString(R.string.t0));
            }
            // Merchant routing applies to sources "1" and "999". When acqTypeChoose is "2", the
            // area lookup chain builds the category gallery; otherwise only the u-share row is
            // prepared, and initUShareViewData shows it for source "1" alone.
            if (TextUtils.equals("1",source) || "999".equals(source)) { // 判断是刷卡付款或者扫码付款
                acqTypeChoose = bundle.getString("acqTypeChoose", "2");  //是否选择渠道商户类型
                ushareSwitch = bundle.getString("ushareSwitch", "0");  //u分享默认的开关值
                if (TextUtils.equals(acqTypeChoose,"2")){
                    getMerRouteArea();
                }else {
                    initUShareViewData(); // u分享不需要选择商户类型时初始化u分享的数据
                }
            }
            // Source "4" shows the member rate from the bundle in the rate list instead of
            // requesting rates.
            if (TextUtils.equals("4",source)){  // 会员商户显示会员费率
                setShowVipFee();
            }
			// 刷卡的时候是否弹出资金扩充
			try {
				// Same guarded tier setup as in quick collection. With the amount still empty at
				// this point, updataZjxData just hides the row, and the flags matter once text is
				// entered.
				zjxIsShowFlag = bundle.getString("ZJX_IS_SHOUW", "0");
				zjxAppCheckFlag = bundle.getString("ZJX_APPCHECK", "0");
				mZjxladderList = (List<GatherCodeInfo.BodyBean.ZjxladderBean>)bundle.getSerializable("ZJX_LADDER");
				updataZjxData();
			}catch (Exception e){
				// 开关赋默认值
				zjxIsShowFlag = "0";// 资金保险开关 0 ：关 1：开
				zjxAppCheckFlag = "0";// 资金保险默认勾选0：默认不勾选 1：默认勾选
			}
        }
        // The insurance status chain starts only outside activation, only when a merchant number
        // is stored, and only for T0 or quick collection. For a T1 swipe none of these requests
        // run, so zjx_status stays false.
        if (!TextUtils.equals(intentFlag, "connect_happy_send") && !TextUtils.equals(intentFlag, "connect_happy_returns")
                && !TextUtils.equals(intentFlag, "connect_super_returns")) {
            if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                if (TextUtils.equals(receiveType, "0") || "2".equals(intentFlag)) {
                    getGiveInsureState();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    protected void eventOnClick() {
        // The title text itself serves as the T0/T1 state. A tap on the right button flips it,
        // shows the T1 notice or a T0 toast, and re-runs updataZjxData, which hides the protection
        // row under T1.
        titleBar.setRightBtnOnClickListener(new RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                if (getString(R.string.t0).equals(titleBar.getCenterText())) {// T0
                    showT1Dialog();
                    receiveType = "1";
                    titleBar.setTitleText(getString(R.string.t1));
				}else{// T1
					showToast("您的交易已切换为T0结算");
					receiveType = "0";
                    titleBar.setTitleText(getString(R.string.t0));
                }
                updataZjxData();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A tap on a category delegates to recyclerViewPerclick, which moves the highlight and
        // resets the chosen merchant. Long-press does nothing.
        adapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
            @Override
            public void onItemLongClick(int position) {
            }

            @Override
            public void onItemClick(int position) {
                recyclerViewPerclick(position);
            }

        });

        // Selecting a rate moves the adapter highlight and copies that rate into rateValue, which
        // reqCheckPassage sends. The rate's remark, if any, is shown as a toast.
        adapterQuickFee.setOnRecyclerViewListener(new QuickFeeAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemLongClick(int position) {
            }

            @Override
            public void onItemClick(int position) {
                adapterQuickFee.setSelectItem(position);
                adapterQuickFee.notifyDataSetChanged();
                rateValue = adapterQuickFee.getItem(position).getRateValue();
                if (!TextUtils.isEmpty(adapterQuickFee.getItem(position).getRateRemark())) {
                    showToast(adapterQuickFee.getItem(position).getRateRemark());
                }
            }
        });

        numpad.setPayCardListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed text carries a one-character currency prefix, as getInputData also
                // assumes. A length below 2 therefore means only the prefix or nothing at all.
                String spendMoney = tv_money.getText().toString().trim();
                if (spendMoney.length() < 2) {
                    showToast("请输入正确金额");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Dropping the first character leaves the number, for example "¥12.5" becomes
                // "12.5". Input that is not a valid amount, or that is zero after two-decimal
                // formatting, is rejected with the same toast.
                String subMoney = spendMoney.substring(1, spendMoney.length());
                if (!MoneyTools.isAmount(subMoney) || Float.parseFloat(MathUtil.twoNumber(subMoney)) <= 0) {
                    showToast("请输入正确金额");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Quick collection keeps the raw text and asks for a channel. Every other mode
                // goes through the device check and the order chain with the amount formatted to
                // two decimals.
                if ("2".equals(intentFlag)) { // 快捷收款
                    amount = subMoney;
                    reqCheckPassage();
                } else {
                    // 刷卡：如果选择的商户超过了当日限额，则不能进行交易
                    if (TextUtils.equals("1",source) && !TextUtils.equals("0",acqMerchantNo)) {
                        // The amount must be strictly below the remaining quota. For example, a
                        // quota of 1000 with an input of 1000 gives 0, which is refused, while
                        // 999.99 passes. The check runs only for source "1" with a specific
                        // merchant chosen.
                        if (Double.valueOf(dayQuota) - Double.valueOf(subMoney) <= 0) {
                            showToast(getString(R.string.chosemerchant_no_money));
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    checkStatusSn(MathUtil.twoNumber(subMoney));
                }
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_acqMerchantName.setOnClickListener(new OnClickListener() {//商户名称   acqMerchantName 默认选项
            @Override
            public void onClick(View v) {
                // 跳转到的需要自己定义的选择收款商户列表界面
                try {
					// Opens the merchant chooser for the current category with request code 100.
					// When the random entry is selected or no type list has loaded, the AcqDatas
					// lookup throws, the catch only prints it, and no chooser opens.
					Intent intent = new Intent(mContext, ChooseMerchantActivity2.class);
                    // If the label still shows the random-ticket text, the chooser receives tag
                    // -1, meaning nothing is fixed yet.
                    if (TextUtils.equals(tv_acqMerchantName.getText().toString(),mContext.getString(R.string.random_ticket))){
                        acqMerchantNameSelected = -1;
                    }
					intent.putExtra("tag", acqMerchantNameSelected);
					intent.putExtra("receiveType", receiveType);
					intent.putExtra("acqMerchantNo", acqMerchantNo);
                    intent.putExtra("beforeStartIndex", beforeStartIndex);
					intent.putExtra("list", (Serializable) AcqDatas.get(selectIndex - 1).getData());
					// Tells the chooser whether the area in use is the first one the server
					// returned (defaultGroupCode) or one picked later from the popup.
					if(TextUtils.equals(tempGroupCode,defaultGroupCode)){
						intent.putExtra("GroupCodeFlag", "defaultGroupCode");
					}else{
						intent.putExtra("GroupCodeFlag", "NoDefaultGroupCode");
					}
					startActivityForResult(intent, 100);
				} catch (Exception e) {
					e.printStackTrace();
				}
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            // Every edit re-evaluates the protection tier for the listed sources. Clearing the
            // amount hides the row directly without consulting the ladder.
            @Override
            public void afterTextChanged(Editable arg0) {
                if ("1".equals(source) || "4".equals(source) || "999".equals(source) || "2".equals(source)) { //刷卡 或 扫码付款或快捷收款
                    if (!TextUtils.isEmpty(getInputData())) {
                        updataZjxData();
                    }else {
                        layout_insurance_zjx.setVisibility(View.GONE);
                    }
                }
            }
        });

        tv_address.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A choseAddressFlag of "1" is recorded when a type request failed with body flag
                // "1". From then on a tap only repeats that server message instead of loading
                // selectable areas.
                if (TextUtils.equals("1",choseAddressFlag)){
                    if (!TextUtils.isEmpty(choseAddressFlag)){
                        showToast(choseAddressMsg);
                    }
                }else {
                    getZxMerArea();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 点击每一项的事件
     */
    private void recyclerViewPerclick(int position) {
        // 控制item的切换及选中、未选中状态
        datas.get(selectIndex).setSelected(false);
        // Moves the selected flag from the old entry to the tapped one and swaps both icons: the
        // old entry gets its normal drawable and the new one its pressed drawable, looked up by
        // sys_value. For example, sys_value "3" uses ids[3] and ids2[3], while "20" falls back to
        // the generic drawables. Integer.parseInt throws on a non-numeric sys_value.
        datas.get(position).setSelected(true);
        //这一步为了实现连续选中的时候更新状态方面public void OnItemClick(View view, int position)里面Selected状态的修改
        if (selectIndex >= 0 && selectIndex < datas.size()) {
            String value = datas.get(selectIndex).getSys_value();
            if (Integer.parseInt(value) < ids.length) {
                datas.get(selectIndex).setResId(ids[Integer.parseInt(value)]);
            } else {
                datas.get(selectIndex).setResId(R.drawable.tongyong_btn_nor);
            }
        } else {
            datas.get(selectIndex).setResId(R.drawable.tongyong_btn_nor);
        }

        if (position < datas.size()) {
            String value = datas.get(position).getSys_value();
            if (Integer.parseInt(value) < ids2.length) {
                datas.get(position).setResId(ids2[Integer.parseInt(value)]);
            } else {
                datas.get(position).setResId(R.drawable.tongyong_btn_pree);
            }

        } else {
            datas.get(position).setResId(R.drawable.tongyong_btn_pree);
        }
        // 做记录确认点击了哪一个，并且通知刷新分类名称显示块
        selectIndex = position;
        adapter.notifyDataSetChanged();
        // Only swipe and scan-pay sources change the merchant here. Entry 0 clears to random
        // ("0"). Any other category preselects its first merchant, including name, number and
        // quota, and shows the name row that opens the chooser. A category with no merchants also
        // falls back to random.
        if (TextUtils.equals("1",source) || "999".equals(source)) { // 刷卡或扫码付款
            if (selectIndex == 0) {// 随机
                ll_merchantCategoryName.setVisibility(View.GONE);
                acqMerchantNo = "0";
            } else if (null != AcqDatas.get(selectIndex - 1).getData() && AcqDatas.get(selectIndex - 1).getData().size() != 0) {
                ll_merchantCategoryName.setVisibility(View.VISIBLE);
                acqMerchantNo = AcqDatas.get(selectIndex - 1).getData().get(0).getAcqMerchantNo();
                acqMerchantName = AcqDatas.get(selectIndex - 1).getData().get(0).getAcqMerchantName();
                acqMerchantNameSelected = 0;
                beforeStartIndex = 0;
                dayQuota = AcqDatas.get(selectIndex - 1).getData().get(0).getDayQuota();
                tv_acqMerchantName.setText(AcqDatas.get(selectIndex - 1).getData().get(0).getAcqMerchantName());
            } else {
                ll_merchantCategoryName.setVisibility(View.GONE);
                acqMerchantNo = "0";
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 (the merchant chooser) is handled. A cancelled or failed result
        // returns early and keeps the current merchant.
        switch (requestCode) {
            case 100:
                if (RESULT_OK != resultCode) {
                    return;
                }

                // The chooser returns the merchant number under "text", plus the name, quota and
                // the two position markers that are sent back to it on the next open.
                acqMerchantNo = data.getStringExtra("text");
                acqMerchantName = data.getStringExtra("acqMerchantName");
                dayQuota = data.getStringExtra("dayQuota");
                acqMerchantNameSelected = data.getIntExtra("selectFlag", -1);
                beforeStartIndex = data.getIntExtra("beforeStartIndex", 0);
                tv_acqMerchantName.setText(acqMerchantName);
                break;
        }

    }

    /**
     * T1提示
     */
    private void showT1Dialog() {
        // Informational T1 dialog that cannot be cancelled, so only its button closes it. It is
        // shown on the T1 default and on each switch from T0 to T1.
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_t1, null);
        Button btn_know = (Button) view.findViewById(R.id.btn_know);
        dialog.setView(view);
        btn_know.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Removes the bottom margin of the dialog's message area so the custom view sits flush.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialog.getMessageGroup().getLayoutParams();
        params.bottomMargin = 0;
        dialog.getMessageGroup().setLayoutParams(params);
        dialog.show();
    }

    /**
     * 判断设备的连接状态
     */
    private void checkStatusSn(String swiperAmount) {
        // An order is created only when the payment manager exists and reports a connected device.
        // Otherwise a single-button reminder with no-op handlers appears and the flow stops there.
        if (MyApplication.getInstance().getPayMangerUtil() != null && MyApplication.getInstance().getPayMangerUtil().getPayManger() != null) {
            // 设备处于连接状态
            if (MyApplication.getInstance().getPayMangerUtil().getPayManger() != null && MyApplication.getInstance().getPayMangerUtil().getPayManger().isDeviceConnected()) {
                // 发起刷卡服务器请求
            	shopOrderApi(swiperAmount);
            } else {
                CommomDialog.with(mContext).setTitle("温馨提示").setMessage(getString(R.string.please_link_dev_again))
                        .setNegativeVisible(false)
                        .setOnCommomDialogListener(new OnCommomDialogListener() {

                            @Override
                            public void onPositiveClick(View v) {
                            }

                            @Override
                            public void onNegativeClick(View v) {
                            }
                        }).show();
            }
        } else {
            CommomDialog.with(mContext).setTitle("温馨提示").setMessage(getString(R.string.please_link_dev_again)).setNegativeVisible(false)
                    .setOnCommomDialogListener(new OnCommomDialogListener() {
                        @Override
                        public void onPositiveClick(View v) {
                        }

                        @Override
                        public void onNegativeClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * 生成刷卡订单
     */
    private void shopOrderApi(String swiperAmount) {
        // The progress dialog opened here stays up through billNoApi. It is dismissed on failure
        // here or when billNoApi receives its response.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("amount", swiperAmount);
        // The reader serial (ksn) is sent only in the default swipe/scan mode, and only when it is
        // non-empty.
        if (!TextUtils.equals(intentFlag, "2") && !TextUtils.equals(intentFlag, "connect_happy_send") && !TextUtils.equals(intentFlag, "connect_happy_returns")
                && !TextUtils.equals(intentFlag, "connect_super_returns")) {
            if (!TextUtils.isEmpty(MyApplication.getInstance().getPayMangerUtil().getPayManger().getKsn())) { // 只有需要刷卡才需要上送sn后台会有校验
                params.put("sn", MyApplication.getInstance().getPayMangerUtil().getPayManger().getKsn());
            }
        }

        OkHttpClientManager.postAsyn(ApiUtil.shop_order_url, params, new ResultCallback<ShopOrderModel>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(ShopOrderModel response) {
                LogUtils.d("TAG", "response = " + response);
                HeaderEntity header = response.getHeader();
                // On success the order fields are copied into the shared bundle, which the next
                // screen receives. A failed header dismisses progress and shows the server
                // message.
                if (header.getSucceed()) {
                    ShopOrderModel.BodyEntity body = response.getBody();
                    bundle.putString("amount", body.getAmount());
                    bundle.putString("accountName", body.getAccountName());
                    bundle.putString("merchantName", body.getMerchantNo());
                    bundle.putString("orderId", body.getOrderId());
                    bundle.putString("mobile", body.getMobile());
                    bundle.putString("deviceName", MyApplication.getInstance().getPayMangerUtil().getPayManger().getKsn());

                    bundle.putString("name", body.getName());
                    bundle.putString("cardNo", body.getCardNo());
                    bundle.putString("deduct：", body.getDeduct());
                    bundle.putString("encourage：", body.getEncourage());
                    bundle.putString("overVerification：", body.getOverVerification());
                    bundle.putString("deductCouponNo：", body.getDeductCouponNo());
                    bundle.putString("encourageCouponNo：", body.getEncourageCouponNo());
                    // billNoApi must run after the order fields are stored, because it opens the
                    // next screen with this same bundle.
                    billNoApi();// 获取订单号

                } else {
                    dismissProgressDialog();
                    showToast(header.getErrMsg());
                }
            }

        });
    }

    /**
     * 获取清算订单号
     */
    private void billNoApi() {
        // Second step of the order chain: requests the settlement order number and then routes to
        // the confirmation screen.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("userName", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.bill_no_url, params, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                // The header is read with Gson and the order id with org.json. A missing body or
                // id throws inside the try and is only printed, while an empty id shows a toast.
                JsonHeader head = new Gson().fromJson(response, JsonHeader.class);
                if (head.getHeader().getSucceed()) {
                    try {
                        String orderId = new JSONObject(response).getJSONObject("body").getString("orderId");
                        if (!TextUtils.isEmpty(orderId)) {
                            bundle.putString("billno", orderId);
                            bundle.putString("receive_flag", "receive"); // 接收订单标识
                            bundle.putString("deviceName", MyApplication.getInstance().getPayMangerUtil().getPayManger().getKsn());

                            // 收款模式
                            if (!"connect_happy_send".equals(intentFlag) && !"connect_happy_returns".equals(intentFlag)
                                    && !"connect_super_returns".equals(intentFlag)) {
                                // receiveType is always forwarded. Outside activation, swipe or
                                // scan-pay sources also get the category sys_value and merchant
                                // number, but only when a real category (selectIndex of 1 or more)
                                // is selected.
                                bundle.putString("receiveType", receiveType);
                                // 传渠道商户类型 和 收款商户号
                                if ((TextUtils.equals(source, "1") || "999".equals(source)) && selectIndex - 1 >= 0) { // 刷卡或扫码才传
                                    bundle.putString("acqMerchantType", datas.get(selectIndex).getSys_value());
                                    bundle.putString("acqMerchantNo", acqMerchantNo);
                                }
                            } else {
                                bundle.putString("receiveType", receiveType);
                            }

                            // Source "4" adds the superGather marker for the next screen.
                            if (TextUtils.equals("4",source)){
                                bundle.putString("superGather","superGather");
                            }

							if("1".equals(source) || "4".equals(source) || "999".equals(source) || "2".equals(source)){ // 刷卡
								// The purchase key is "1" only when the protection row is both
								// visible and checked. A row hidden by everyTimes, T1 or a missing
								// tier therefore sends "0".
								if(layout_insurance_zjx.getVisibility() == View.VISIBLE && cb_insurance_zjx.isChecked()){
									bundle.putString("ZJX_BUY_INSURANCE_KEY","1");
								}else{
									bundle.putString("ZJX_BUY_INSURANCE_KEY","0");
								}
							}

                            if ("1".equals(source) || "4".equals(source)){ // 刷卡或扫码付款  判断是否选了u分享
                                // u-share flags are forwarded for sources "1" and "4". isRefresh
                                // is "1" only when the box is in use and was toggled at least
                                // once.
                                if (layout_ushare.getVisibility() == View.VISIBLE && cb_ushare.isChecked()){
                                    bundle.putString("isUse","1");
                                    if (checkChangeTimes > 0 ){
                                        bundle.putString("isRefresh","1");
                                    }else {
                                        bundle.putString("isRefresh","0");
                                    }
                                }else {
                                    bundle.putString("isUse","0");
                                    bundle.putString("isRefresh","0");
                                }
                            }
                            // Quick collection and the three activation modes go to
                            // SwipeHintActivity. The default swipe/scan mode goes to
                            // ConfirmPayActivity.
                            if (TextUtils.equals(intentFlag, "2") || TextUtils.equals(intentFlag, "connect_happy_send")
                                    || TextUtils.equals(intentFlag, "connect_happy_returns")  || TextUtils.equals(intentFlag, "connect_super_returns")) {
                                goActivity(SwipeHintActivity.class, bundle);
                            } else {
                                goActivity(ConfirmPayActivity.class, bundle);
                            }
                        } else {
                            showToast("获取数据异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(head.getHeader().getErrMsg());
                }
            }
        });
    }

    /**
     * 获得商户类型
     */
    private void getMerchantTypeApi(String groupCode, int flag) {
        // Loads merchant types for the gallery. With flag 1 the first endpoint is used and the
        // groupCode argument is not sent; any other flag uses the second endpoint with groupCode.
        // Progress is only dismissed here, since the caller opens it.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        String apiurl = "";
        // For one configured team id the reader ksn is also sent as divNo.
        if ("100010".equals(ConfigPorperties.getInstance().getTeamId())) { // 上送sn
            params.put("divNo", PayMangerUtil.getInstance().getPayManger().getKsn());
        }
        if (TextUtils.equals("1",source) || "999".equals(source)) {
            params.put("superGather", "superGather");
        }
        if (1 == flag) { // 请求不带groupCode
            apiurl = ApiUtil.get_merchant_type_url;
        } else {
            params.put("groupCode", groupCode);
            apiurl = ApiUtil.get_merchant_type2_url;
        }
        // apiurl is passed as the request tag, which is the same value onDestroy hands to cancel
        // for both type endpoints.
        OkHttpClientManager.postAsyn(apiurl, params, new ResultCallback<String>() {


            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        // The address label switches to tempCity only when types load
                        // successfully.
                        tv_address.setText(tempCity);
                        AcqMerTypeInfo model = gson.fromJson(response, AcqMerTypeInfo.class);
                        // A successful response rebuilds datas from scratch with the random entry
                        // at index 0, selected and showing its pressed icon, then resets the
                        // selection to random (acqMerchantNo "0", selectIndex 0, tag -1).
                        initIds();
                        if (model.getBody() != null && model.getBody().size() > 0) {
                            ll_merchantCategory.setVisibility(View.VISIBLE);
                            datas = new ArrayList<AcqMerTypeEntity>();
                            datas.add(new AcqMerTypeEntity("0", getString(R.string.random_all), ids2[0], true));
                            for (int i = 0; i < model.getBody().size(); i++) {
                                AcqMerTypeEntity item = new AcqMerTypeEntity();
                                item.setSys_name(model.getBody().get(i).getSys_name());
                                item.setSys_value(model.getBody().get(i).getSys_value());
                                // Each server entry's sys_value picks its icon slot. A non-numeric
                                // value throws, and the catch hides the whole category row and
                                // shows an error toast.
                                int position = Integer.parseInt(item.getSys_value());
                                if (position < ids.length) {
                                    item.setResId(ids[position]);
                                } else {
                                    item.setResId(R.drawable.tongyong_btn_nor);
                                }
                                datas.add(item);
                            }
                            AcqDatas = model.getBody();
                            adapter.setList(datas);
                            ll_merchantCategoryName.setVisibility(View.GONE);
                            acqMerchantNo = "0";
                            selectIndex = 0;
                            acqMerchantNameSelected = -1;
                        } else {// 无下级，选择全部
                            // An empty body still shows the row with only the random entry, so
                            // routing stays random.
                            ll_merchantCategory.setVisibility(View.VISIBLE);
                            datas = new ArrayList<AcqMerTypeEntity>();
                            datas.add(new AcqMerTypeEntity("0", getString(R.string.random_all), ids2[0], true));
                            adapter.setList(datas);
                            ll_merchantCategoryName.setVisibility(View.GONE);
                            acqMerchantNo = "0";
                            selectIndex = 0;
                            acqMerchantNameSelected = -1;
                        }
                    } else {
                        // On failure, a body object whose flag is "1" locks the address label into
                        // showing this error message on later taps.
                        JSONObject json = new JSONObject(response);
                        if (json.has("body")){
                            Object body = json.get("body");
                            if (body instanceof JSONArray){
                            }else if (body instanceof JSONObject){
                                Group group = gson.fromJson(response,Group.class);
                                if (TextUtils.equals("1",group.getBody().getFlag())){
                                    choseAddressFlag = "1";
                                    choseAddressMsg = header.getHeader().getErrMsg();
                                }
                            }
                        }
                        showToast(header.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ll_merchantCategory.setVisibility(View.GONE);
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, apiurl);
    }

    /**
     * 获取快捷收款费率
     */
    private void reqQuickFee() {
        // Fetches the selectable rates for the bundle's gatherCode. The first rate becomes
        // rateValue by default, so paying without tapping a rate uses it. An empty list or a parse
        // failure hides the rate row.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("gatherCode", bundle.getString("gatherCode"));
        OkHttpClientManager.postAsyn(ApiUtil.getServiceRate, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                LogUtils.d("reqQuickFee onerror");
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    QuickFeeChoseInfo model = new Gson().fromJson(response, QuickFeeChoseInfo.class);
                    if (model.getHeader().getSucceed()) {
                        if (model.getBody() != null && model.getBody().size() > 0) {
                            ll_merchantQucikFee.setVisibility(View.VISIBLE);
                            rateValue = model.getBody().get(0).getRateValue();
                            adapterQuickFee.setList(model.getBody());
                        } else {
                            ll_merchantQucikFee.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(model.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ll_merchantQucikFee.setVisibility(View.GONE);
                    LogUtils.d("reqQuickFee Exception");
                }
            }
        });
    }

    /**
     * 选择快捷收款的通道
     */
    private void reqCheckPassage() {
        // Asks the server for a payment channel using the current rate and raw amount. On success
        // it hands the bundle to QuickPay1Activity.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("gatherCode", bundle.getString("gatherCode"));
        params.put("rateValue", rateValue);
        params.put("amount", amount);
        OkHttpClientManager.postAsyn(ApiUtil.checkPassage_url, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("checkPassage_url : response = " + response);

                try {
                    JsonHeader model = new Gson().fromJson(response, JsonHeader.class);
                    String channelCode = null;
                    if (model.getHeader().getSucceed()) {
                        // channelCode stays null when the body lacks it and is put into the bundle
                        // as null.
                        JSONObject data = new JSONObject(response).getJSONObject("body");
                        if (data.has("channelCode")) {
                            channelCode = data.getString("channelCode");
                        }

                        // The amount is forwarded formatted to two decimals, while the request
                        // above sent the unformatted input.
                        bundle.putString("amount", MathUtil.twoNumber(amount));
                        bundle.putString("channelCode", channelCode);
                        bundle.putString("rateValue", rateValue);
						// Here the purchase flag reads only the checkbox, not the row's
						// visibility.
						bundle.putString("isZJX",cb_insurance_zjx.isChecked()?"1":"0");// 快捷收款是否购买资金保险
						bundle.putString("bxUnit",mZjxBxUnitValue);
                        goActivity(QuickPay1Activity.class, bundle);
                    } else {
                        showToast(model.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * 获取商户的路由地区数据
     */
    private void getMerRouteArea() {
        // First step of the swipe/scan routing chain. The progress dialog opened here stays up
        // through getMerchantTypeApi whenever a type request follows.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.getMerRouteArea, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("TAG", "response = " + response);
                Gson gson = new Gson();
                try {
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject json = new JSONObject(response);
                        if (json.has("body")){
                            Object body = json.get("body");
                            // An array body means no area choice is needed. When it is empty, the
                            // category row is hidden and routing stays random; a non-empty array
                            // only dismisses progress.
                            if (body instanceof JSONArray){ // 请求成功  但是不需要 选择地区
                                dismissProgressDialog();
                                if (((JSONArray) body).length() == 0){
                                    ll_merchantCategory.setVisibility(View.GONE); // 不需要选择渠道商户
                                }
                            }else if (body instanceof JSONObject){ // 需要选择地区
                                Group group = gson.fromJson(response,Group.class);
                                // Here the header's succeed value is compared as the string
                                // "true".
                                if (TextUtils.equals("true",group.getHeader().getSucceed())){ // 请求成功 需要选择地区
                                    if (TextUtils.isEmpty(defaultGroupCode)) { //第一次获取地区  赋默认地址
                                        defaultGroupCode = group.getBody().getGroupCode();
                                    }
                                    // provinceFlag "1" hides the address row entirely, "2" or "3"
                                    // shows a fixed city that cannot be tapped, and any other
                                    // value shows a tappable city. Every case loads types with
                                    // flag 1.
                                    if(TextUtils.equals("1",group.getBody().getProvinceFlag())){
                                        tv_address.setVisibility(View.GONE);
                                        tv_address_line.setVisibility(View.GONE);
										tempGroupCode = group.getBody().getGroupCode();
										getMerchantTypeApi(tempGroupCode,1);
										// 拉取数据
									}else if(TextUtils.equals("2",group.getBody().getProvinceFlag())
											|| TextUtils.equals("3",group.getBody().getProvinceFlag())){// 地区不可切换
										tv_address.setEnabled(false);
										tempCity = group.getBody().getCity();
										tempGroupCode = group.getBody().getGroupCode();
										tv_address.setText(group.getBody().getCity());
										// 拉取数据
										getMerchantTypeApi(tempGroupCode,1);
									}else{
										tempCity = group.getBody().getCity();
										tempGroupCode = group.getBody().getGroupCode();
										tv_address.setText(group.getBody().getCity());

										// 拉取数据
										getMerchantTypeApi(tempGroupCode,1);
                                    }
                                }else { // 出错
                                    dismissProgressDialog();
                                }
                            }else {
                                LogUtils.d("未知情况");
                                dismissProgressDialog();
                            }
                        }
                    } else {
                        dismissProgressDialog();
                        showToast(header.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }, ApiUtil.getMerRouteArea);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests by the same url tags used when they were posted, so no late
        // callback touches this finished screen's views for these endpoints.
        OkHttpClientManager.cancel(ApiUtil.shop_order_url);
        OkHttpClientManager.cancel(ApiUtil.checkPassage_url);
        OkHttpClientManager.cancel(ApiUtil.getServiceRate);
        OkHttpClientManager.cancel(ApiUtil.get_merchant_type_url);
        OkHttpClientManager.cancel(ApiUtil.bill_no_url);
        OkHttpClientManager.cancel(ApiUtil.getiveInsureState_url);
        OkHttpClientManager.cancel(ApiUtil.getMerRouteArea);
        OkHttpClientManager.cancel(ApiUtil.zjx_status_url);
        OkHttpClientManager.cancel(ApiUtil.get_merchant_type2_url);

    }

    /**
     * 根据刷卡金额找出所属的资金扩充阶梯
     */
    private GatherCodeInfo.BodyBean.ZjxladderBean IsBelong(String totle) {
        // Returns the first tier, in list order, whose range holds the amount. The lower bound is
        // inclusive, the upper bound is exclusive, and a max of -1 means no upper bound. For
        // example, with tiers [0,1000) and [1000,-1], 500 matches the first tier, while 1000 and
        // 5000 match the second. A null or empty list yields null.
        if (null != mZjxladderList && mZjxladderList.size() > 0) {
            for (int i = 0; i < mZjxladderList.size(); i++) {
                // max_num is parsed with Float.parseFloat, so a non-numeric value throws out of
                // this method.
                float maxValue = Float.parseFloat(mZjxladderList.get(i).getMax_num());
                if ((-1 == maxValue) && (MoneyTools.string2Double(mZjxladderList.get(i).getMin_num()) <= MoneyTools.string2Double(totle))){
                    flag1 = true;
                }else {
                    flag1 = false;
                }
                if ((MoneyTools.string2Double(mZjxladderList.get(i).getMin_num()) <= MoneyTools.string2Double(totle))&&(MoneyTools.string2Double(totle) < MoneyTools.string2Double(mZjxladderList.get(i).getMax_num()))){
                    flag2 = true;
                }else {
                    flag2 = false;
                }
                if (flag1 || flag2){
                    return mZjxladderList.get(i);
                }
                if (i >= mZjxladderList.size()){
                    return null;
                }
            }
        }
        return null;
    }
    private void initYouXiangView() {
        if ("1".equals(source) || "4".equals(source) || "999".equals(source)) {
            setViewShowFromFlag();
        } else {
            layout_insurance.setVisibility(View.GONE);
        }

    }
    /**
     * 根据控件的开关标识设置控件的是否显示和动作
     */
    private void setViewShowFromFlag() {
        if ("1".equals(zjxIsShowFlag)) {
            layout_insurance.setVisibility(View.VISIBLE);
        } else {
            layout_insurance.setVisibility(View.GONE);
        }
        if ("1".equals(zjxAppCheckFlag)) {
            cb_insurance.setChecked(true);
        } else {
            cb_insurance.setChecked(false);
        }
    }
    /**
     * 资金扩充的数据
     */
    public void updataZjxData() {
        // Recomputes the protection row for the current amount. An empty amount hides it and
        // returns before the ladder is touched.
        if (TextUtils.isEmpty(getInputData())) {
            layout_insurance_zjx.setVisibility(View.GONE);
            return;
        }
        filterZjxladderBean = null;
        filterZjxladderBean = IsBelong(getInputData());

        if (null != filterZjxladderBean) {
            tv_insurance_value_zjx.setText("¥"+ filterZjxladderBean.getPrice()); // 商户保险
            try {
                // A delay_quota with a fractional part in its first two decimals is treated as a
                // per-amount rate. For example, safe 1000, delay 0.5 and amount 200 gives 1000 +
                // 100 = 1100 before MathCeilValue. A whole delay_quota such as 2000 (×100 =
                // 200000, remainder 0) is added directly, giving 3000.
                double doublevalue = Double.parseDouble(filterZjxladderBean.getDelay_quota()) * 100;

                if ((int)doublevalue % 100 != 0) // 有小数部分
                {
                    mHightZjxValue = ""+ MathUtil.MathCeilValue(MathUtil.add(filterZjxladderBean.getSafe_quota()
                            , MathUtil.multiply(getInputData(), filterZjxladderBean.getDelay_quota())));
                    tv_insurance_msg_zjx.setText("最高可赔" + mHightZjxValue + "元");
                }else{ // 整数
                    mHightZjxValue = ""+ MathUtil.MathCeilValue(MathUtil.add(filterZjxladderBean.getSafe_quota(), filterZjxladderBean.getDelay_quota()));
                    tv_insurance_msg_zjx.setText("最高可赔" + mHightZjxValue + "元");
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv_insurance_msg_zjx.setText("");
            }
            // Visibility and the default check state are decided by zjxStartShow from the server
            // flags and the tier just found.
            zjxStartShow();
        } else {
            // With no matching tier the row is hidden and unchecked, and its texts say purchase is
            // unavailable.
            layout_insurance_zjx.setVisibility(View.GONE);
            tv_insurance_value_zjx.setText("不可购买");
            tv_insurance_msg_zjx.setText("刷卡金额过低，无法投保！");
            cb_insurance_zjx.setChecked(false);
        }
        // These overrides run after zjxStartShow so that T1 settlement and activation always end
        // hidden, whatever the flags say.
        if (receiveType.equals("1")) { // T1不可投保
            layout_insurance_zjx.setVisibility(View.GONE);
        }
        if ("connect_happy_send".equals(intentFlag) || "connect_happy_returns".equals(intentFlag)
                || "connect_super_returns".equals(intentFlag)) { // 激活不能保险
            layout_insurance_zjx.setVisibility(View.GONE);
        }
    }
    /**
     * 轻松保的数据
     */
    public void updataYouXiangData() {
        if (TextUtils.isEmpty(getInputData())) {
            layout_insurance.setVisibility(View.GONE);
            return;
        }
        filterZjxladderBean = null;
        filterZjxladderBean = IsBelong(getInputData());

        if (null != filterZjxladderBean) {
            tv_insurance_value.setText("¥"+filterZjxladderBean.getPrice()); // 商户保险
            if("1".equals(filterZjxladderBean.getSort())) { // sort 0表示服务商保险（无累加）若sort 为1是累加
                mHightZjxValue = ""+ MathUtil.MathCeilValue(MathUtil.add(filterZjxladderBean.getSafe_quota(), MathUtil.multiply(getInputData(), filterZjxladderBean.getDelay_quota())));
                tv_insurance_msg.setText("最高可赔" + mHightZjxValue + "元");
            }else{
                mHightZjxValue = ""+ MathUtil.MathCeilValue(MathUtil.add(filterZjxladderBean.getSafe_quota(), filterZjxladderBean.getDelay_quota()));
                tv_insurance_msg.setText("最高可赔" + mHightZjxValue + "元");
            }
            setViewShowFromFlag();
        } else {
            layout_insurance.setVisibility(View.GONE);
            tv_insurance_value.setText("不可购买");
            tv_insurance_msg.setText("刷卡金额过低，无法投保！");
            cb_insurance.setChecked(false);
        }
        if (receiveType.equals("1")) { // T1不可投保
            layout_insurance.setVisibility(View.GONE);
        }
        if ("connect_happy_send".equals(intentFlag) || "connect_happy_returns".equals(intentFlag)
                || "connect_super_returns".equals(intentFlag)) { // 激活不能保险
            layout_insurance.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the amount without the currency sign. A text of only "¥" becomes empty, which
     * callers treat as no amount.
     */
    public String getInputData() {
        String inputData = tv_money.getText().toString().trim();
        inputData = inputData.replace("¥", "");
        return inputData;
    }

    /**
     * 会员商户显示会员费率
     */
    private void setShowVipFee(){
        // Shows a single rate entry, built from the bundle's vipFee, only when vipFeeShow is "1"
        // and vipFee is non-empty. The same string serves as both name and value, and rateValue is
        // not changed.
        if (TextUtils.equals(bundle.getString("vipFeeShow"),"1")&& !TextUtils.isEmpty(bundle.getString("vipFee"))){
            ll_merchantQucikFee.setVisibility(View.VISIBLE);
            List<QuickFeeChoseInfo.BodyBean> body = new ArrayList<QuickFeeChoseInfo.BodyBean>();
            QuickFeeChoseInfo.BodyBean bean = new QuickFeeChoseInfo.BodyBean();
            bean.setRateName(bundle.getString("vipFee"));
            bean.setRateValue(bundle.getString("vipFee"));
            body.add(bean);
            adapterQuickFee.setList(body);
        }
    }
    /**
     * 展示选择地区的弹窗
     */
    private void showAreaPopup() {
        // Does nothing when no areas are loaded, otherwise lists each area's city in a bottom
        // picker.
        if (null == mAreaBeanList || mAreaBeanList.isEmpty())
            return;
        int size = mAreaBeanList.size();
        ArrayList<String> popupItemNames = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            popupItemNames.add(mAreaBeanList.get(i).getGroupCity());
        }
        //默认选中第一个groupCode
        pickedGroupCode = mAreaBeanList.get(0).getGroupCode();
        // The first area is preselected to match setDefault(0), so confirming without scrolling
        // commits that first entry.
        pickedCity = mAreaBeanList.get(0).getGroupCity();
        //创建并显示popWindow
        areaPopupWindow = CommonPopupWindow.with(mContext)
                .setView(R.layout.popup_feedback_layout)
                .setAnimationStyle(R.style.popwin_top_anim_style)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.6f)//0.0 完全不透明,1.0 完全透明
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                        TextView poputitle = (TextView) view.findViewById(R.id.tv_poputitle);
                        poputitle.setText("请选择地区");
                        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
                        ScrollerNumberPicker provincePicker = (ScrollerNumberPicker) view.findViewById(R.id.snp_type);
                        provincePicker.setData(popupItemNames);
                        provincePicker.setDefault(0);

                        // Confirm and cancel are routed to this activity's onClick, which commits
                        // or discards the picked area.
                        tv_cancel.setOnClickListener(CardActivity.this);
                        tv_confirm.setOnClickListener(CardActivity.this);
                        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
                            @Override
                            public void endSelect(final int id, final String text) {
                                // The picker index maps back to mAreaBeanList to take the group
                                // code, while the city is taken from the picker's own text.
                                ZxMerchantAddress.BodyBean bean = mAreaBeanList.get(id);
                                pickedGroupCode = bean.getGroupCode();
                                pickedCity = text;
                            }

                            @Override
                            public void selecting(int id, String text) {
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        areaPopupWindow.showAtLocation(titleBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Set to "1" by a failed type request whose body flag is "1". The tv_address click handler
     * checks it.
     */
    private String choseAddressFlag;
    /**
     * Server error text that the address click repeats while choseAddressFlag is "1".
     */
    private String choseAddressMsg;
    /**
     * 获取可选地区并展示地区选择弹框
     */
    private void getZxMerArea() {
        // Loads the selectable areas. Only an array body opens the popup, and an object body, a
        // network error or a parse exception just closes progress.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.getZxMerArea, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                Gson gson = new Gson();
                try {
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject json = new JSONObject(response);
                        if (json.has("body")){
                            Object body = json.get("body");
                            if (body instanceof JSONArray){ // 请求成功  是需要 选择地区的情况
                                ZxMerchantAddress model = gson.fromJson(response,ZxMerchantAddress.class);
                                if (model.getHeader().getSucceed()){
                                    mAreaBeanList = model.getBody();
                                    showAreaPopup();
                                }
                            }else if (body instanceof JSONObject){ // 不需要选择地区

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject json = new JSONObject();
        try {
            // Reports the current title, such as T0 or T1 or a mode title, as the analytics page
            // title. On failure the object is returned empty.
            json.put("$title", titleBar.getCenterText().toString());
         } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * 新增u分享的控件初始化
     */
    private void initUshareView(){
        // Binds the u-share row and its help icon. Toggles are counted for billNoApi's isRefresh
        // flag.
        layout_ushare = (RelativeLayout) getViewById(R.id.layout_ushare_container);// u分享的控件
        iv_ushare_toliucheng = (ImageView) getViewById(R.id.iv_ushare_toliucheng);// 流程说明
        cb_ushare = (CheckBox) getViewById(R.id.cb_ushare);// 开关
        iv_ushare_toliucheng.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "说明");
                bundle1.putString("url", ApiUtil.get_ushareExplanation);
                goActivity(WebViewActivity.class,bundle1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cb_ushare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkChangeTimes ++;
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }
    /**
     * 刷卡时的u分享数据和控件是否显示
     */
    private void initUShareViewData(){
        // The u-share row appears only for source "1" with ushareSwitch "1" and is hidden
        // otherwise.
        if ("1".equals(source)){ // 是刷卡进入的才显示u分享
            if(TextUtils.equals(ushareSwitch,"1")){ // u分享开关开启才会显示
                layout_ushare.setVisibility(View.VISIBLE);
                updataUshareData();
            }else {
                layout_ushare.setVisibility(View.GONE);
            }
        }else {
            layout_ushare.setVisibility(View.GONE);
        }
    }

    private void updataUshareData() {

    }
    /**
     * 查询资金保险开通状态
     */
    public void getZjxStatus() {
        // Fetches the protection flags for this merchant and source. They are stored both in
        // fields and in the saved user data, and then zjxStartShow is applied. A missing boolean
        // in the body throws, and the catch leaves the previous flags in place.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
       	params.put("source",sourcePayType);
        OkHttpClientManager.postAsyn(ApiUtil.zjx_status_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_status_url: response= " + response);
                dismissProgressDialog();
                try {
                    if (null != response && !TextUtils.isEmpty(response)) {
                        JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                        if (jsonHeader.getHeader().getSucceed()) {

                            JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                            alert = jsonObject.getBoolean("alert");
                            everyTimes = jsonObject.getBoolean("everyTimes");
                            merJzx = jsonObject.getBoolean("merJzx");
                            zjx_status = jsonObject.getBoolean("status");

                            UserData userData = UserData.getUserDataInSP();
                            userData.setZjx_alert(alert);
                            userData.setZjx_everyTimes(everyTimes);
                            userData.setZjx_merJzx(merJzx);
                            userData.setZjx_status(zjx_status);
                            userData.saveUserInfo();

                            zjxStartShow();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ApiUtil.zjx_status_url);
    }
    /**
     * // 用于判断控件是否显示
     * zjx_alert  是否弹窗提醒
     * zjx_everyTimes  是否开启每次都投保
     * zjx_merJzx 商家上次的勾选状态
     */
    private void zjxStartShow(){
        // With the service off the row is hidden. With everyTimes on, the box is checked but the
        // row stays hidden. Otherwise the row shows only when a tier exists, checked if merJzx is
        // set. alert then opens the capital-loss dialog.
        if (zjx_status){//判断资金扩充功能已开通
            layout_insurance_zjx.setVisibility(View.VISIBLE);
            if (everyTimes){ // 是否开启每次都投保的功能
                cb_insurance_zjx.setChecked(true);
                tv_insurance_value_zjx.setVisibility(View.GONE);
                layout_insurance_zjx.setVisibility(View.GONE);
            }else { // 每次都投保的按钮未开启
                tv_insurance_value_zjx.setVisibility(View.VISIBLE);
                layout_insurance_zjx.setVisibility(View.VISIBLE);
                if (merJzx && null != filterZjxladderBean){ // 是否是上次的勾选状态
                    cb_insurance_zjx.setChecked(true); // 默认勾选
                    layout_insurance_zjx.setVisibility(View.VISIBLE);
                }else { // 不是上次的勾选状态
                    cb_insurance_zjx.setChecked(false);
                    if(null != filterZjxladderBean){ // 说明是可保的范围,默认不勾选 当其他条件
                        layout_insurance_zjx.setVisibility(View.VISIBLE);
                    }else {
                        layout_insurance_zjx.setVisibility(View.GONE);
                    }
                }
            }
            // showCapitalLossDialog clears alert first, so later calls from amount edits do not
            // reopen it.
            if (alert){ // 是否需要显示弹窗提醒
                showCapitalLossDialog();
            }
        }else {
            layout_insurance_zjx.setVisibility(View.GONE);
        }
    }
    /**
     * 资金扩充设置是否默认勾选按钮   oper 1表示勾选  0表示未勾选
     */
    public void getZjxEveryTimes(String oper) {
        // Turns on default purchase. On success both flags are set true locally and in saved user
        // data, whatever oper was, and the dialog's submit passes "1". A reminder appears and the
        // row is re-evaluated.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("oper", oper);
		params.put("source",sourcePayType);
        OkHttpClientManager.postAsyn(ApiUtil.zjx_everyTimes_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_everyTimes_url: response= " + response);
                dismissProgressDialog();
                try {
                    if (null != response && !TextUtils.isEmpty(response)) {
                        JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                        if (jsonHeader.getHeader().getSucceed()) {
                            UserData userData = UserData.getUserDataInSP();
                                everyTimes = true;
                                merJzx = true;
                                userData.setZjx_everyTimes(true);
                                userData.setZjx_merJzx(true);
                                userData.saveUserInfo();
                                // 弹框提示并有确定按钮
                                showCapitalLossSetDialog();
                                zjxStartShow();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ApiUtil.zjx_everyTimes_url);
    }

    /**
     * Reports that the alert dialog was shown, with the current time and the source. The response
     * is only logged.
     */
    public void getZjxAlert() {

        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("time", TimeUtils.getNowTime());
		params.put("source",sourcePayType);
        OkHttpClientManager.postAsyn(ApiUtil.zjx_alert_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_alert_url: response= " + response);

            }
        }, ApiUtil.zjx_alert_url);

    }
    /**
     * 恢复checkBox的状态
     */
    private void huifuCheckBoxStats(boolean is) {
        if (is) {
            cb_insurance_zjx.setChecked(false);
        } else {
            cb_insurance_zjx.setChecked(true);
        }
    }

    /**
     * Clears alert, replaces any open instance and shows the non-cancellable capital-loss dialog.
     * Submit requires the agreement checkbox and then calls getZjxEveryTimes("1"), while close
     * just dismisses. The alert report is sent as soon as the dialog shows.
     */
    private void showCapitalLossDialog() {
        alert = false;
        if (mCommomDialog != null && mCommomDialog.isShowing())
            mCommomDialog.dismiss();

        mCommomDialog = CommomDialog.with(mContext)
                .setView(R.layout.dialog_capital_loss);// 自定义dialog的布局文件
        mCommomDialog .setViewListener(new CommomDialog.ContentViewListener() {
            @Override
            public void onView(View view) {
                TextView tv_xieyi = (TextView) view.findViewById(R.id.tv_zhijin_xieyi);
                TextView tv_baoxian = (TextView) view.findViewById(R.id.tv_baoxian_service);
                ImageView iv_close = (ImageView) view.findViewById(R.id.iv_dialog_close);
                TextView tv_submit = (TextView) view.findViewById(R.id.submit);
                CheckBox checkbox_baoxian_xieyi = (CheckBox) view.findViewById(R.id.checkbox_baoxian_xieyi);
                // 智金保障服务条款
                tv_xieyi.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url",ApiUtil.get_zjxExplanation + "1&name="+mZjxBxUnitValue);
                        goActivity(WebViewBVActivity.class,bundle);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // 投保服务
                tv_baoxian.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url",ApiUtil.get_zjxExplanation + "0&name="+mZjxBxUnitValue);
                        goActivity(WebViewBVActivity.class,bundle);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // 关闭按钮（默认不勾选）
                iv_close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommomDialog.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                tv_submit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkbox_baoxian_xieyi.isChecked()){
                            Toast.makeText(mContext,"请勾选同意《我已阅读并接受以上协议》",Toast.LENGTH_SHORT).show();
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        getZjxEveryTimes("1"); // 对号
                        mCommomDialog.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
        mCommomDialog.setCancelable(false);
        mCommomDialog.show();
        getZjxAlert();

    }
    /**
     * Information-only reminder with a single visible button and no-op handlers.
     */
    private void showCapitalLossSetDialog(){
        CommomDialog.with(mContext).setTitle("温馨提醒").setMessage("开通默认购买资金保障服务后，可在“设置-资金保障服务”界面操作关闭。").setPositiveVisible(false)
                .setNegativeButton("确定").setNegativeColro(mContext.getResources().getColor(R.color.color_56B9F0))
                .setOnCommomDialogListener(new OnCommomDialogListener() {

            @Override
            public void onPositiveClick(View v) {
            }

            @Override
            public void onNegativeClick(View v) {
            }
        }).show();
    }
    /**
     * First request of the insurance chain. If the server asks for a gift popup with details, the
     * gift dialog opens. Otherwise, and on network or parse errors, getZjxStatus runs next. A
     * failed header only shows its message and queries nothing further.
     */
    private void getGiveInsureState() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("popupP", "2");
		params.put("source",sourcePayType);
        OkHttpClientManager.postAsyn(ApiUtil.getiveInsureState_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
				getZjxStatus();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getiveInsureState_url response = " + response);
                dismissProgressDialog();

                try {

                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                    	GivePopupInfo giveInfo = gson.fromJson(response,GivePopupInfo.class);
                        boolean isGivePop = giveInfo.getBody().isIsGivePop();
                        GivePopupInfo.Body.GivePopDetail givePopDetail = giveInfo.getBody().getGivePopDetail();
                        if (isGivePop && null != givePopDetail){
							showGiveInsureDialog(givePopDetail);
                        }else {
                        	getZjxStatus(); // 查询资金保险开通状态服务
						}
                    }else {
                        showToast(header.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
					e.printStackTrace();
					LogUtils.d("getiveInsureState_url  数据有误");
					getZjxStatus();// 查询资金保险开通状态服务
                }

            }
        }, ApiUtil.getiveInsureState_url);
    }
    /**
     * 用于赠送保险开关
     */
    private void showGiveInsureDialog(final GivePopupInfo.Body.GivePopDetail givePopDetail) {
    	// Shows the gift offer with its count and a unit chosen by giveType ("1" or other). The
    	// close icon appears only when canClose is "1". Close sends oper "0" and submit sends "1",
    	// and both then lead to getZjxStatus through openGiveSwitch.
    	if (mGiveInsureDialog != null && mGiveInsureDialog.isShowing())
    		mGiveInsureDialog.dismiss();

    	mGiveInsureDialog = CommomDialog.with(mContext).setView(R.layout.dialog_give_insure);// 自定义dialog的布局文件
		mGiveInsureDialog.setViewListener(new CommomDialog.ContentViewListener() {
			@Override
			public void onView(View view) {

				TextView tv_insure_number = (TextView) view.findViewById(R.id.tv_insure_number);
				TextView tv_insure_type = (TextView) view.findViewById(R.id.tv_insure_type);
				TextView tv_xieyi = (TextView) view.findViewById(R.id.tv_zhijin_xieyi);
				TextView tv_baoxian = (TextView) view.findViewById(R.id.tv_baoxian_service);
				ImageView iv_close = (ImageView) view.findViewById(R.id.iv_dialog_close);
				TextView tv_submit = (TextView) view.findViewById(R.id.submit);
				if (!TextUtils.isEmpty(givePopDetail.getGiveCount())) {
					tv_insure_number.setText(givePopDetail.getGiveCount());
				}
				if ("1".equals(givePopDetail.getGiveType())) {
					tv_insure_type.setText("笔");
				} else {
					tv_insure_type.setText("天");
				}
				if ("1".equals(givePopDetail.getCanClose())) {
					iv_close.setVisibility(View.VISIBLE);
				} else {
					iv_close.setVisibility(View.GONE);
				}
				// 智金保障服务条款
				tv_xieyi.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Unlike the capital-loss dialog, these terms links carry no name
						// parameter.
						bundle.putString("url",ApiUtil.get_zjxExplanation + "1");
						goActivity(WebViewBVActivity.class, bundle);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				// 投保服务
				tv_baoxian.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("url", ApiUtil.get_zjxExplanation + "0");
						goActivity(WebViewBVActivity.class, bundle);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				// 关闭按钮（默认不勾选）
				iv_close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openGiveSwitch("0");
						mGiveInsureDialog.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				tv_submit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openGiveSwitch("1"); // 对号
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
     * 打开送保险开关
     *
     * @param oper 1:开0:关
     */
    private void openGiveSwitch(String oper) {
        // Sends the gift choice. Whether the header succeeds or fails, or parsing throws,
        // getZjxStatus refreshes the flags afterwards. A network error only closes progress.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("oper", oper);
        params.put("popupP", "2");
		params.put("source", sourcePayType);

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.giveSwitch_url, params, new OkHttpClientManager.ResultCallback<String>() {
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
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    HeaderEntity headerEntity = header.getHeader();
                    if (headerEntity.getSucceed()) {
                    } else {
                        if (!TextUtils.isEmpty(headerEntity.getErrMsg())){
                            showToast(headerEntity.getErrMsg());
                        }
                    }
					getZjxStatus();
                } catch (Exception e) {
					e.printStackTrace();
					getZjxStatus();// 查询
					LogUtils.d("giveSwitch_url  数据有误");
				}
            }
        });
    }

	@Override
	public void onClick(View view) {
		// Confirm commits the picked area into the temp fields and reloads types through the
		// groupCode endpoint (flag 2). Cancel only closes the popup and keeps the current area.
		switch (view.getId()) {
			case R.id.tv_confirm:// 确认选择的地区
				if (null != areaPopupWindow) {
					areaPopupWindow.dismiss();
				}
				tempGroupCode = pickedGroupCode;
				tempCity = pickedCity;
				getMerchantTypeApi(tempGroupCode, 2);
				break;
			case R.id.tv_cancel:// 取消
				if (null != areaPopupWindow) {
					areaPopupWindow.dismiss();
				}
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
}
