/*
 * Shows a collection QR code for the merchant and lets them share it, save it as a picture, or
 * send its content to a connected card device. initView reads the launch bundle, sizes the image
 * view, renders the code through setQrcode and fills the ShareDevInfo singleton that the share
 * actions read. getQrcodeMsg is the single place the encoded content is built, so the amount
 * dialog, the gather-code rebind and the device display all recompute it after amount or
 * gatherCode change. The bitmap field keeps the last rendered code and is reused by the friend
 * share and by gatherPic. A local broadcast with the result action opens the result screen, but
 * only when an order number is set.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.SwipeConfig;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop.model.ShareDevInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ShareUtils;
import com.albeza.albeza_shop.view.WechatMoneyDialog;
import com.albeza.albeza_shop.view.WechatPopupWindow;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WechatDebitActivity extends BaseActivity implements View.OnClickListener {

    TitleBar titlebar;
    TextView tyMerchantName,tvMoney,tvType;
    ImageView ivewQRcode,ivewHY,ivewPY;
    LinearLayout fenxiang_ll;
    WechatMoneyDialog wechatMoneyDialog;

    /**
     * Stays null until the device button is clicked, when it is fetched from payMangerUtil;
     * onDestroy removes the listener from it only if it was fetched.
     */
    private PayManger payManger = null;
    private Button devShowQRCodeBtn;

    /**
     * Both are kept as strings. amount goes into the URL exactly as held whenever it is non-empty;
     * a non-empty orderNo is also what lets LocalReceiver act.
     */
    String amount,orderNo;
    /**
     * Set once in initView to 70% of the device width; the QR bitmap, the image view and the
     * gatherPic canvas are all sized from it.
     */
    int qrCodeWidth;

    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private String settleMent,receiveType,gatherCode;
    /**
     * Push registration ID read in initView and embedded in every server-built QR URL.
     */
    private static String registerID;
    private String ip;
    /**
     * Used as the QR content only when settleMent is "4"; it comes from the bundle's "qrcodeurl"
     * key.
     */
    private String qrCodeUrl = "";
    /**
     * Selects the centre logo in setQrcode and the third text line in gatherPic; the default empty
     * string gives no logo and no type line.
     */
    private String payName = "";

    /**
     * Compared with payName by exact string equality, so a logo appears only when the passed
     * payName matches one of these three labels character for character.
     */
    private static final String payType_WXPAY ="微信支付";
    private static final String payType_ALIPAY ="支付宝支付";
    private static final String payType_YLCODEPAY ="银联二维码支付";

    private PayMangerUtil payMangerUtil;
    /**
     * Registered on payMangerUtil in initView and on payManger before the device is asked to show
     * the code. Only device_error gives feedback; a success notice is only logged.
     */
    private UINotifyListener listener = new UINotifyListener() {
        @Override
        public void onUINotify(int what, Object obj) {
            LogUtils.d("what="+what+"obj="+obj);
            switch (what) {
                case SwipeConfig.device_show_qrcode_success:

                    break;
                case SwipeConfig.device_error:			//设备显示二维码失败
                    showToast("设备显示二维码失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_debit;
    }

    @Override
    protected void initView() {
        // Registers the device listener and starts discovery when the screen opens; onDestroy
        // unregisters the same listener instance.
        payMangerUtil=MyApplication.getInstance().getPayMangerUtil();
        payMangerUtil.registerListener(listener);
        payMangerUtil.startDiscovery();
        // The receiver goes through LocalBroadcastManager, so it only gets broadcasts sent through
        // that manager inside this app. It is unregistered in onDestroy.
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter localFilterg = new IntentFilter();
        localFilterg.addAction("com.albeza.albeza_shop.WxPayResultActivity");
        localBroadcastManager.registerReceiver(localReceiver,localFilterg);

        titlebar = getViewById(R.id.titleBar);
        tyMerchantName  = getViewById(R.id.tv_name);
        tvMoney  = getViewById(R.id.tv_money);
        tvType  = getViewById(R.id.tv_type);
        ivewQRcode = getViewById(R.id.wechat_ivew_qrcode);
        ivewHY = getViewById(R.id.wechat_ivew_hy);
        ivewPY = getViewById(R.id.wechat_ivew_py);
        fenxiang_ll = getViewById(R.id.fenxiang_ll);

        // Read before setQrcode runs, because getQrcodeMsg puts this ID into the URL.
        registerID = JPushInterface.getRegistrationID(mContext);

        titlebar.setRightResource(R.drawable.more_point);
        titlebar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        devShowQRCodeBtn = getViewById(R.id.qrcode_to_device_bt);

        // An orderNo in the bundle means a fixed-amount order. The amount is shown, the merchant
        // and type labels are hidden, and the title-bar menu is hidden, so the amount dialog in
        // the popup can't be reached.
        if(bundle!=null&&bundle.containsKey("orderNo")){
            orderNo = bundle.getString("orderNo");
            amount =  bundle.getString("amount");
            tyMerchantName.setVisibility(View.GONE);
            tvType.setVisibility(View.GONE);
            tvMoney.setVisibility(View.VISIBLE);
            tvMoney.setText(String.format(getString(R.string.record_title_amount), amount));
            titlebar.setShowRight(View.INVISIBLE);
        }else {
            titlebar.setShowRight(View.VISIBLE);
        }
        settleMent = bundle.getString("settleMent");
        // settleMent picks the receiveType sent in the URL: "1" and "3" give "0", "2" gives "1".
        // In these modes the share row is shown and the device button is hidden.
        if ("1".equals(settleMent)) {
            receiveType = "0";
            fenxiang_ll.setVisibility(View.VISIBLE);
            devShowQRCodeBtn.setVisibility(View.GONE);
        }else if ("2".equals(settleMent)) {
            receiveType = "1";
            fenxiang_ll.setVisibility(View.VISIBLE);
            devShowQRCodeBtn.setVisibility(View.GONE);
        }else if ("3".equals(settleMent)) {
            receiveType = "0";
            fenxiang_ll.setVisibility(View.VISIBLE);
            devShowQRCodeBtn.setVisibility(View.GONE);
        }else  if ("4".equals(settleMent)) {
            receiveType = "0";
            // Mode "4" encodes a ready-made URL from the bundle instead of building one. Each
            // label is shown only when its value is non-empty.
            qrCodeUrl = bundle.getString("qrcodeurl");
            tyMerchantName.setVisibility(View.VISIBLE);
            tvMoney.setVisibility(View.VISIBLE);
            tvType.setVisibility(View.VISIBLE);
            payName = bundle.getString("payName");
            amount = bundle.getString("amount");
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getUserName())) {
                tyMerchantName.setVisibility(View.GONE);
            }else {
                tyMerchantName.setText(UserData.getUserDataInSP().getUserName());
            }
            if (TextUtils.isEmpty(amount)) {
                tvMoney.setVisibility(View.GONE);
            }else {
                tvMoney.setText("￥"+MathUtil.twoNumber(amount));
            }
            if (TextUtils.isEmpty(payName)) {
                tvType.setVisibility(View.GONE);
            }else {
                tvType.setText(payName);
            }

            // INVISIBLE rather than GONE, so the share row still takes its layout space while the
            // device button takes its place.
            fenxiang_ll.setVisibility(View.INVISIBLE);
            devShowQRCodeBtn.setVisibility(View.VISIBLE);
        }
        // gatherCode and ip are read only by getQrcodeMsg, and only outside mode "4".
        gatherCode = bundle.getString("gatherCode");
        ip = bundle.getString("ip");
        //显示二维码
        int deviceWidth = ABAppUtil.getDeviceWidth(mContext);
        // For example, a device width of 1080 px gives qrCodeWidth = 756, and the image view is
        // set to a 756 x 756 square.
        qrCodeWidth = (int) (deviceWidth * 0.7);
        ViewGroup.LayoutParams layoutParams = ivewQRcode.getLayoutParams();
        layoutParams.width = qrCodeWidth;
        layoutParams.height = qrCodeWidth;
        ivewQRcode.setLayoutParams(layoutParams);
        // Must run after qrCodeWidth, registerID, gatherCode and ip are set, because setQrcode
        // builds from all of them. initShare then snapshots the same URL for sharing.
        setQrcode();
        initShare();
    }

    @Override
    protected void eventOnClick() {
        ivewHY.setOnClickListener(this);
        ivewPY.setOnClickListener(this);
        ivewQRcode.setOnClickListener(this);
        devShowQRCodeBtn.setOnClickListener(this);
    }

    /**
     * Routes the four clickable views set up in eventOnClick; every click is also passed to the
     * analytics helper.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wechat_ivew_hy:// 微信好友的分享操作
                toShareToFriend();
                break;
            case R.id.wechat_ivew_py:// 微信朋友圈分享操作
                toShareToZone();
                break;
            case R.id.qrcode_to_device_bt://设备显示二维码
                // If there is no manager or the device is not connected, opens the connect screen.
                // Otherwise it attaches the listener and asks the server first; the QR content is
                // sent to the device only from that response.
                payManger = payMangerUtil.getPayManger();
                if (payManger ==null||!payManger.isDeviceConnected()) {
                    linkDeviceShowQRCode();
                }else {
                    payManger.addUINotifyListener(listener);
                    getGatherCodeApi();
                }
                break;
            case R.id.wechat_ivew_qrcode:// 保存收款码图片到相册
                // Tapping the code composes the full picture (code plus text lines) in gatherPic
                // and saves that, not just the bare QR.
                ShareUtils.saveImageToGallery(mContext, gatherPic());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens ConnectDeviceActivity with a flag naming this flow and pay_source "3", the same source
     * value getGatherCodeApi sends.
     */
    private void linkDeviceShowQRCode() {
        Bundle bundle = new Bundle();
        bundle.putString("intent_flag", "connect_device_qrcode");
        bundle.putString("pay_source", "3");
        goActivity(ConnectDeviceActivity.class, bundle);
    }

    /**
     * Builds the menu in a fixed order. Index 0 is always "save to local"; index 1 is "connect
     * device" in mode "4" and "set amount" otherwise. The click handler relies on these positions.
     */
    private void showPopup(){
        List<PopupItemInfo> showlist = new ArrayList<>();
        PopupItemInfo item = new PopupItemInfo();
        item.setID(R.drawable.wechat_local_save);
        item.setName("保存到本地");
        showlist.add(item);
        if ("4".equals(settleMent)) {
            PopupItemInfo item2 = new PopupItemInfo();
            item2.setID(R.drawable.wechat_setmoney);
            item2.setName("连接机具");
            showlist.add(item2);
        }else {
            PopupItemInfo item2 = new PopupItemInfo();
            item2.setID(R.drawable.wechat_setmoney);
            item2.setName("设置收款金额");
            showlist.add(item2);
        }

        final WechatPopupWindow pop = new WechatPopupWindow(mContext,showlist);
        pop.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                pop.dismiss();
                if (position == 0){//保存到本地
                    ShareUtils.saveImageToGallery(mContext, gatherPic());
                }else if (position == 1){//设置金额
                    if ("4".equals(settleMent)) {// 连接机具
                        linkDeviceShowQRCode();
                    }else {
                        wechatMoneyDialog = new WechatMoneyDialog(mContext, "");
                        wechatMoneyDialog.show();
                        wechatMoneyDialog.setClicklistener(new WechatMoneyDialog.ClickListenerInterface() {

                            @Override
                            public void doConfirm() {
                                // Accepts only a non-empty price that parses above zero. For
                                // example, "0" is rejected with a toast, while "12.5" closes the
                                // dialog and becomes the new amount.
                                if (!TextUtils.isEmpty(wechatMoneyDialog.getDealPrice()) && Double.parseDouble(wechatMoneyDialog.getDealPrice()) > 0) {
                                    wechatMoneyDialog.dismiss();
                                    amount = wechatMoneyDialog.getDealPrice();
                                    tvMoney.setVisibility(View.VISIBLE);
                                    tvMoney.setText(String.format(getString(R.string.record_title_amount), amount));
                                    // The share URL in ShareDevInfo is a snapshot, so it is
                                    // rebuilt here along with the QR image; both then carry
                                    // "&amount=" with the new value.
                                    ShareDevInfo.getInstance().setShareurl(getQrcodeMsg());
                                    setQrcode();
                                }else {
                                    showToast("请输入正确金额");
                                }
                            }

                            @Override
                            public void doCancel() {
                                // Cancel only clears the entered price; the amount already applied
                                // stays in the URL.
                                wechatMoneyDialog.clearDeaPrice();
                            }
                        });


                    }
                }else if (position == 2){
                    final CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitles("提示");
                    dialog.setMessage("绑定收款码用于将您的帐号与新实体二维码绑定。绑定成功后，原二维码将无法使用，请改用新二维码。");
                    dialog.setPositiveButton("好，去扫码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, CaptureActivity.class);
                            startActivityForResult(intent, 1000);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.show();
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });

        pop.setOff(ABAppUtil.getDeviceHeight(mContext),0);
        pop.show(titlebar,200);
    }

    //设置二维码信息
    private void setQrcode(){
        // Chooses the centre logo from payName, renders the code at qrCodeWidth into the bitmap
        // field and shows it. If rendering throws, bitmap keeps its previous value, which is null
        // on the first call, and that is what the image view gets.
        Bitmap logo = null;
        if(TextUtils.equals(payName, payType_WXPAY)){//微信
            logo = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_paytype_wxpay);
        }else if(TextUtils.equals(payName,payType_ALIPAY)){
            //支付宝
            logo = BitmapFactory.decodeResource(this.getResources(),R.mipmap.icon_paytype_alipay);
        }else if ((TextUtils.equals(payName, payType_YLCODEPAY))){
            //如果是银联二维码
            logo = BitmapFactory.decodeResource(this.getResources(),R.mipmap.icon_paytype_ylcode);
        }
        try {
            bitmap = createLogoQrImg(getQrcodeMsg(),qrCodeWidth,logo);
        }catch (Exception e){
            e.printStackTrace();
        }
        ivewQRcode.setImageBitmap(bitmap);
    }

    /**
     * Titles use the stored user name. The share URL is a snapshot of getQrcodeMsg at this moment,
     * so later changes to amount or gatherCode must set it again, as the amount confirm and the
     * rebind do.
     */
    private void initShare() {
        ShareDevInfo.getInstance().setTitleZone("向"+ UserData.getUserDataInSP().getUserName()+ "付款");
        ShareDevInfo.getInstance().setTitleFriend("向"+ UserData.getUserDataInSP().getUserName()+ "付款");
        ShareDevInfo.getInstance().setDes("点击向我付款");
        ShareDevInfo.getInstance().setShareurl(getQrcodeMsg());
        ShareDevInfo.getInstance().setImgurl("");
    }

    private String getQrcodeMsg(){
        String qrcodeUrl = "";
        if ("4".equals(settleMent)) {
            qrcodeUrl = qrCodeUrl;
        }else {
            // Only the merchant name is URI-encoded; registerID, receiveType, gatherCode, appNo,
            // amount and orderNo are appended exactly as held.
            qrcodeUrl = "http://"+ip+ ApiUtil.wechat_qrcode_content_url
                    + "&android_registerID=" + registerID + "&settleMent=" + receiveType
                    + "&gatherCode=" + gatherCode+"&merchantName="+Uri.encode(UserData.getUserDataInSP().getUserName())
                    +"&appNo="+ConfigPorperties.getInstance().getAppNo();
            if (!TextUtils.isEmpty(amount)) {
                qrcodeUrl += "&amount=" + amount;
            }
            if (!TextUtils.isEmpty(orderNo)) {
                qrcodeUrl += "&orderNo=" + orderNo;
            }
        }
        return qrcodeUrl;
    }

    /**
     * Last code rendered by setQrcode, logo included; toShareToFriend and gatherPic both draw from
     * it rather than rendering again.
     */
    Bitmap bitmap;
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享被取消");
        }
    };

    private void toShareToFriend() {
        // The friend share attaches the rendered QR bitmap as its image, while the moments share
        // below attaches the app icon; both take their text, title and link from ShareDevInfo.
        UMImage urlImage = new UMImage(mContext, bitmap);
        new ShareAction(WechatDebitActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(ShareDevInfo.getInstance().getDes())
                .withTitle(ShareDevInfo.getInstance().getTitleFriend())
                .withTargetUrl(ShareDevInfo.getInstance().getShareurl())
                .withMedia(urlImage)
                .setCallback(umShareListener)
                .share();
    }

    private void toShareToZone() {
        Bitmap logo1 = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon);
        UMImage urlImage = new UMImage(mContext, logo1);
        new ShareAction(WechatDebitActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(ShareDevInfo.getInstance().getDes())
                .withTitle(ShareDevInfo.getInstance().getTitleZone())
                .withTargetUrl(ShareDevInfo.getInstance().getShareurl())
                .withMedia(urlImage)
                .setCallback(umShareListener)
                .share();
    }

    private void toSharePicToFriend() {
        UMImage urlImage = new UMImage(mContext, gatherPic());
        new ShareAction(WechatDebitActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(urlImage)
                .setCallback(umShareListener)
                .share();
    }

    private void toSharePicToZone() {
        UMImage urlImage = new UMImage(mContext, gatherPic());
        new ShareAction(WechatDebitActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(urlImage)
                .setCallback(umShareListener)
                .share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent returns before anything else, so the share SDK gets no callback for
        // that result either.
        if (data == null) {
            return;
        }
        // A scan result under request 1000 goes to the gather-code rebind and returns early
        // without reaching the share SDK; every other result, OK or not, falls through to
        // UMShareAPI.
        if (resultCode == RESULT_OK) {
            if ( requestCode == 1000) {
                LogUtils.d("codedContent = " + data.getStringExtra("codedContent"));
                updateGatherCodeApi(data.getStringExtra("codedContent"));
                return;
            } else if (requestCode == 1001) {
                showToast("扫码返回");
            }
        }
        UMShareAPI.get(WechatDebitActivity.this).onActivityResult(requestCode, resultCode, data);
        LogUtils.d("umeng 回调用");
    }

    /**
     * Undoes the registrations from initView and the device click: the local receiver, and the
     * listener on both the manager and its util.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(localReceiver);
        if(payManger!=null){
            payManger.removeUINotifyListener(listener);
        }
        if(payMangerUtil!=null){
            payMangerUtil.unregisterListener(listener);
        }

    }
    /**
     * 创建含logo 的QRCode(二维码)
     */
    public Bitmap createLogoQrImg(String content,int QRCODE_SIZE,Bitmap portrait) throws Exception{
        // Draws the logo at its own pixel size in the centre of the code; despite their names, top
        // is the horizontal offset and bottom the vertical one. For example, a 756 px code with a
        // 120 px logo gets the logo at 318..438 on both axes.
        Bitmap qrBitmap = ShareUtils.createNormalQrImg(content,QRCODE_SIZE);
        if (portrait == null) return qrBitmap; // a payName with no logo: the plain QR
        int p_w = portrait.getWidth();
        int p_h = portrait.getHeight();
        int q_w = qrBitmap.getWidth();
        int q_h = qrBitmap.getHeight();
        // 将Logo图放到二维码上
        int top = (q_w - p_w) / 2;
        int bottom =(q_h - p_h) / 2;
        Rect rect = new Rect(top, bottom, top+p_w, bottom+p_h);
        Canvas canvas = new Canvas(qrBitmap);
        Rect rect1 = new Rect(0, 0, p_w, p_h);
        canvas.drawBitmap(portrait, rect1, rect, null);
        return qrBitmap;
    }

    /**
     * 使用Matrix的方式进行缩放
     * @param bitmap
     * @param newWidth
     * @param newHeight
     */
    public  Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht  = ((float)newWidth)/width;
        float scaleHeight = ((float)newHeight)/height;
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * The canvas is qrCodeWidth + 7dp wide and qrCodeWidth * 4/3 tall. For example, with
     * qrCodeWidth 756 and 7dp = 21 px, the canvas is 777 x 1008 and the code's top edge is 1008 -
     * 756 - 21 = 231, which leaves a band above it for the text lines.
     */
    private Bitmap gatherPic() {
        int hviewW = qrCodeWidth + ABPixelUtil.dp2px(7,mContext);
        int hviewH = qrCodeWidth + qrCodeWidth / 3;
        Bitmap bitmap = Bitmap.createBitmap(hviewW, hviewH , Bitmap.Config.ARGB_8888);

        try {
            ShareUtils.createNormalQrImg(getQrcodeMsg(), qrCodeWidth);
            // Uses the bitmap field, so the picture shows the last rendered code with its logo. If
            // nothing was rendered yet the field is null, the exception is caught, and the
            // returned bitmap has nothing drawn on it.
            Bitmap qrBitmap = this.bitmap;
            // 画布
            int qh_w = bitmap.getWidth();
            int qh_h = bitmap.getHeight();
            int q_w = qrBitmap.getWidth();
            int q_h = qrBitmap.getHeight();
            // Centres the code horizontally and keeps a 7dp margin below it, matching the extra
            // 7dp of width.
            int left = (qh_w - q_w) / 2;
            int top = qh_h - q_h - ABPixelUtil.dp2px(7,mContext);
            // The two flags are separate bits, so adding them gives the same value as OR-ing them.
            Paint p = new Paint(Paint.FAKE_BOLD_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG);
            p.setDither(true);
            p.setFilterBitmap(true);
            Rect rect = new Rect(left, top, left + q_w, top + q_h);
            Canvas canvas = new Canvas(bitmap);
            // Fills the ARGB_8888 canvas, which starts transparent, with white before the code is
            // drawn, so the saved image has a solid background.
            canvas.drawColor(getResources().getColor(R.color.white));
            Rect rect1 = new Rect(0, 0, q_w, q_h);
            canvas.drawBitmap(qrBitmap, rect1, rect, p);

            // 画名字
            String name = UserData.getUserDataInSP().getUserName();

            // Passing 0 as the height makes the text baselines measure from the top of the canvas.
            drawStatusText(canvas, p, name, qh_w, 0);

            canvas.save();
            canvas.restore();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  bitmap;
    }
    /**
     * Draws up to three centred lines at baselines 35, 60 and 85 dp: the name always, then the
     * amount and the type only when non-empty. Each line is centred by placing it at (width -
     * measured width) / 2.
     */
    private void drawStatusText(Canvas canvas, Paint paint,String name, int width, int height){

        // Reads the current amount and payName fields, so the picture reflects any amount set
        // through the dialog.
        String money = amount;
        String typeStr = payName;

        //文字大小
        int merchantName_size = ABPixelUtil.sp2px(18,mContext);
        int money_size = ABPixelUtil.sp2px(17,mContext);
        int type_size = ABPixelUtil.sp2px(14,mContext);
        int merchantName_left = 0;
        int money_left = 0;
        float type_left = 0;
        ///////////////商户名////////////////////
        paint.setColor(mContext.getResources().getColor(R.color.anhei));
        paint.setTextSize(merchantName_size);
        merchantName_left = (int) paint.measureText(name);
        // A name wider than the canvas is cut by calcuTxt and measured again, so that centring
        // uses the shortened width.
        if(width < merchantName_left){
            name = calcuTxt(name, width, merchantName_left);
            merchantName_left = (int) paint.measureText(name);
        }
        canvas.drawText(name, (width - merchantName_left) / 2.0F, height + ABPixelUtil.dp2px(35, mContext), paint);
        ///////////////金额////////////////////
        if (!TextUtils.isEmpty(money)) {
            // The amount line uses its own paint and size, so the bold name paint passed in is
            // left as it was.
            money = "￥"+money;
            Paint mPaint2 = new Paint(Paint.DEV_KERN_TEXT_FLAG + Paint.FAKE_BOLD_TEXT_FLAG);
            mPaint2.setColor(mContext.getResources().getColor(R.color.anhei));
            mPaint2.setTextSize(money_size);
            money_left = (int) mPaint2.measureText(money);
            canvas.drawText(money, (width - money_left) / 2.0F, height + ABPixelUtil.dp2px(60, mContext), mPaint2);
        }
        ///////////////交易类型////////////////////
        if (!TextUtils.isEmpty(typeStr)) {
            // The type line is drawn smaller than the name and amount lines, at the lowest of the
            // three baselines.
            Paint mPaint2 = new Paint(Paint.DEV_KERN_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG);
            mPaint2.setColor(mContext.getResources().getColor(R.color.anhei));
            mPaint2.setTextSize(type_size);
            type_left = mPaint2.measureText(typeStr);
            canvas.drawText(typeStr, (width - type_left) / 2.0F, height + ABPixelUtil.dp2px(85, mContext), mPaint2);
        }
    }

    private String calcuTxt(String text, float draw, float nameWidth){
        try {
            // Estimates how many characters fit from the average character width, then drops two
            // more to leave room for the ellipsis. For example, width 777 and a 20-character name
            // measuring 1000 give an average of 50, then 15 characters, then 13 plus "...". A
            // negative count makes substring throw, and the catch returns "".
            int length = (int) (draw/(nameWidth / text.length()))-2;
            return text.substring(0, length)+"...";
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 更新收款码
     *
     */
    private void updateGatherCodeApi(String scan_url) {
        // 扫描内容中不含收款码参数时不处理
        if (TextUtils.isEmpty(scan_url) || scan_url.indexOf("gatherCode=") < 0) {
            // A scan with no "gatherCode=" in it is ignored without a request or any message.
            return;
        }
        // Takes everything after the "=" that follows "gatherCode=", up to the end of the string;
        // for example, "…?a=1&gatherCode=AB12" yields "AB12".
        String gatherCodePart = scan_url.substring(scan_url.indexOf("gatherCode="));
        final String newGatherCode = gatherCodePart.substring( gatherCodePart.indexOf("=")+1);
        LogUtils.d("gatherCode = "+newGatherCode);
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("gatherCode",newGatherCode);
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.update_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(final Request request, final Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("updateGatherCodeApi : response = " + response);
                try {
                    // The server message is shown both as a toast and in a dialog. The local
                    // gatherCode changes only when the user presses the button and the header
                    // reports success; then the share URL and the QR are rebuilt from it.
                    final JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    showToast(header.getHeader().getErrMsg());
                    final CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitles("提示");
                    dialog.setMessage(header.getHeader().getErrMsg());
                    dialog.setOneButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (header.getHeader().getSucceed()) {
                                WechatDebitActivity.this.gatherCode = newGatherCode;
                                ShareDevInfo.getInstance().setShareurl(getQrcodeMsg());
                                setQrcode();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.update_gather_code_url);
    }

    /**
     * 获取收款码
     *
     */
    private void getGatherCodeApi() {
        // Called only from the device click after the connection check, so payManger is set here;
        // its getKsn value is sent as the device serial number.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("source","3");
        params.put("sn", payManger.getKsn());
        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(final Request request, final Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();
                try {
                    // Only the header is read from the response. On success the device gets the
                    // same content as the on-screen code, built from the current fields.
                    final JsonHeader.HeaderEntity header = new Gson().fromJson(response, JsonHeader.class).getHeader();
                    if (header.getSucceed()) {

                        String show_qrcode_url  = getQrcodeMsg();

                        if(!TextUtils.isEmpty(show_qrcode_url)){
                            // An empty URL sends nothing to the device, and no message is shown.
                            payManger.showQRCode("00",show_qrcode_url);
                        }

                    }else {
                        showToast(header.getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });

    }

    //本地广播（）
    public class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the result action and only when this screen was opened for an order. It
            // forwards amountK and codeK to the result screen and closes this one; without an
            // orderNo the broadcast is ignored.
            if ("com.albeza.albeza_shop.WxPayResultActivity".equals(intent.getAction())) {
                if(!TextUtils.isEmpty(orderNo)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("amountK", intent.getStringExtra("amountK"));
                    bundle.putString("codeK", intent.getStringExtra("codeK"));
                    goActivity(WxPayResultActivity.class, bundle);
                    finish();
                }
            }
        }
    }
}
