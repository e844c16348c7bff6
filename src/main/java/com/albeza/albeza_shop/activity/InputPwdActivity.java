/*
 * Takes the card PIN from a grid keypad, turns it into an encrypted PIN, submits the card trade,
 * then uploads the signature picture and opens a result screen. Once every digit is entered, three
 * paths are possible: fetch the RSA public key first if none is cached, let the pay manager build
 * the PIN on the "YS" key channel, or encrypt locally with RSA. All three end in swipeCardApi. A
 * successful trade leads to signUpLoadApi, and every outcome ends in goToPayOver or
 * goToPayOverNetError. The methods share state through the bundle, encPwd, cardInfo and the
 * uploadTime retry counter.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.TimeUtil;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.vipcharge.VipChargePayedActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.SwipeTradeModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.RandomUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.OfoKeyboard;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 输入密码界面
 */
public class InputPwdActivity extends BaseActivity {
  private TitleBar titleBar;
  private String pwd;
  private GridPasswordView  gridPasswordView;
  private PayManger payManger;
  private Map<String, String> cardInfo;
  /**
   * Holds the encrypted PIN, either from EncRSA or from the pay manager's reply. It is sent as
   * cardPwd and is also hashed into transMac.
   */
  private String encPwd;
  private String orderId;
  /**
   * Sent unchanged as billNo. Only the shifted copy in orderIdKeyAfter goes into the hmac.
   */
  private long orderIdKeyBefore;
  private long orderIdKeyAfter;
  /**
   * Retries left for the signature upload, shared by every recursive signUpLoadApi call. Starting
   * at 3, it allows four attempts before the trade is reported without the upload.
   */
  private int uploadTime = 3;
  private CustomDialog mCustomDialog;


  @Override
  protected int getLayoutId() {
    return R.layout.activity_input_pwd;
  }

  @Override
  protected void initView() {
    titleBar = (TitleBar) getViewById(R.id.title_bar);
    gridPasswordView = (GridPasswordView) getViewById(R.id.pswView);
    gridPasswordView.setPasswordVisibility(false);
    cardInfo = (Map<String, String>) bundle.getSerializable("cardinfo");
    orderId = bundle.getString("orderId");
    // Long.parseLong throws NumberFormatException if billno is absent or not numeric, so the
    // caller must always supply a digits-only billno.
    orderIdKeyBefore = Long.parseLong(bundle.getString("billno"));
    // Example: a billno of "1000" gives 1000 + 20181818 = 20182818.
    orderIdKeyAfter = orderIdKeyBefore+20181818;
    LogUtils.d("计算之后的orderIdKey="+orderIdKeyAfter);
    setCancelable(false);
  }

  @Override
  protected void eventOnClick() {
    // The pay manager is fetched once. The listener registered on it here is removed again in
    // onDestroy, or by the listener itself on error.
    if(payManger==null){
      payManger = MyApplication.getInstance().getPayMangerUtil().getPayManger();
    }
    payManger.addUINotifyListener(listener);
    gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
      @Override
      public void onChanged(String psw) {
        LogUtils.d("pwd = ******");
      }
      @Override
      public void onMaxLength(String psw) {
        LogUtils.d("onMaxLength :   pwd = ******");
        pwd = psw;
        try {
          if (TextUtils.isEmpty(EncRSA.getRSAKey())){
            // getPubDataApi caches the key and then runs the encrypt-and-submit steps itself, so
            // the code returns here without doing anything more.
            getPubDataApi();
          }else {
            if ("YS".equals(PreferenceUtils.getStringParam("keyChannel"))){
              showProgressDialog();
              // Works on a copy, so the plain PIN and the amount never enter the cardInfo map that
              // is later merged into the request. The reply arrives asynchronously through
              // listener with what == 8.
              Map<String, String> cardInfoMap = new HashMap<String, String>();
              cardInfoMap.putAll(cardInfo);
              cardInfoMap.put("cardPwd",psw);
              cardInfoMap.put("tempMoney",bundle.getString("amount"));
              payManger.getMacPin(cardInfoMap);
            }else {
              encPwd = EncRSA.EncPass(pwd);
              showProgressDialog();
              swipeCardApi();
            }
          }
        } catch (Exception e) {
          // Any failure while encrypting closes the screen instead of sending a trade.
          e.printStackTrace();
          showToast("加密出错");
          AllUtils.finishActivity();
        }
      }
    });
    OfoKeyboard ofoKeyBoard = new OfoKeyboard(mContext);
    ofoKeyBoard.attachTo(gridPasswordView, true);
  }

  private void swipeCardApi() {
    Map<String,String> params = ApiUtil.getParams();
    // superGather takes precedence: when it is present, the acquiring-merchant fields are not
    // sent.
    if(bundle.containsKey("superGather")){
      params.put("superGather","superGather");
    }else if(bundle.containsKey("acqMerchantType")){
      params.put("acqMerchantType",bundle.getString("acqMerchantType"));
      params.put("acqMerchantNo",bundle.getString("acqMerchantNo"));
    }
    params.put("orderNo",bundle.getString("orderId"));
    params.put("fastGetMoney",bundle.getString("receiveType"));
    params.put("settleId",bundle.getString("bankId"));
    params.put("tradeId","merGather");
    params.put("amount",bundle.getString("amount"));
    params.put("cardPwd",encPwd);
    params.put("billNo",orderIdKeyBefore+"");
    String trackMsg = "";
    if(cardInfo.get("trackMsg")==null){
      trackMsg = "";
    }else {
      trackMsg = cardInfo.get("trackMsg");
    }
    params.put("trackMsg",trackMsg);
    // Phone, amount, track data and the shifted bill number are joined with no separators.
    // Example: amount "10.00", empty trackMsg and key 20182818 give the phone followed by
    // "10.0020182818".
    String hmacSource=UserData.getUserDataInSP().getPhone()+bundle.getString("amount")+trackMsg+orderIdKeyAfter;
    LogUtils.d("hmac md5前="+hmacSource);
    String hmac=Md5.encode(hmacSource);
    LogUtils.d("hmac md5后="+hmac);
    params.put("hmac",hmac);
    //transMac 为 divNo+trackMsg+cardPwd+amount+transTime 的md5
    String md5Source=cardInfo.get("divNo")+trackMsg+encPwd+bundle.getString("amount")+cardInfo.get("transTime");
    LogUtils.d("md之前数据："+md5Source);
    String md5=Md5.encode(md5Source);
    LogUtils.d("md之后数据："+md5);
    params.put("transMac",md5);
    params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
    params.put("mbsSeqNo", TimeUtil.getCurrentTime("yyyyMMddHHmmss")+RandomUtils.getRandomNumbers(4));
    params.put("loginMobile", UserData.getUserDataInSP().getPhone());
    params.put("transSource","SUPER_K");
    params.put("act","hlf");
    // cardInfo is copied last, so any of its keys overwrites a same-named parameter set above.
    for (Map.Entry<String, String> stringStringEntry : cardInfo.entrySet()) {
      params.put(stringStringEntry.getKey(),stringStringEntry.getValue());
    }
    LogUtils.d("TAG","cardPwd = " + params.get("cardPwd")+", fastGetMoney = "+params.get("fastGetMoney"));
    String url = ApiUtil.swipe_card_url;
    // Both cash-back flags switch to the stored-value endpoint. The insurance and VIP parameters
    // below are added only when the URL is still the card-payment one.
    if(TextUtils.equals("flag_recharge_returns",bundle.getString("intent_flag"))||TextUtils.equals("flag_encourage_gold_returns",bundle.getString("intent_flag"))){
      //储值返现
      url = ApiUtil.czf_payment_url;
      params.put("czfOrderNo",bundle.getString("czfOrderId"));
      params.put("activityEntityId",bundle.getString("activityEntityId"));
    }
    if (ApiUtil.swipe_card_url.equals(url)){
      //购买保险 参数
      params.put("isZJX", bundle.getString("ZJX_BUY_INSURANCE_KEY","0"));
      params.put("bxUnit", bundle.getString("ZJX_BxUnit",""));
    }
    if (ApiUtil.swipe_card_url.equals(url)&&"4".equals(bundle.getString("pay_source"))){
      if ("1".equals(bundle.getString("vip_service"))){
        params.put("serviceType","10");//VIP续费
      }else if ("0".equals(bundle.getString("vip_service"))){
        params.put("serviceType","9");//VIP服务
      }
    }
    params.put("isUse", bundle.getString("isUse",""));
    params.put("isRefresh", bundle.getString("isRefresh",""));
    if (Utils.isWifiProxy(mContext)){//判断wifi是否开启代理
      params.put("useVpns","1");
    }else {
      params.put("useVpns","0");
    }

    if (bundle.containsKey("deductCouponNo：")){
      params.put("deductCouponNo",bundle.getString("deductCouponNo：",""));//抵现券编号
      params.put("encourageCouponNo",bundle.getString("encourageCouponNo：",""));//提前奖励编号
    }
    // The VIP subscription switches the endpoint again. The signature is computed last, so it
    // covers every parameter added before it; any parameter added after this line would be left
    // out of the signature.
    if (TextUtils.equals("flag_vipcharge",bundle.getString("intent_flag"))){
      //更改接口，加随机串与签名
      url = ApiUtil.vipcharge_commitForVipSubscribe_url;
      params.put("nonceStr", Md5.encode(Utils.getUUID()));
      params.put("vip_order_no",bundle.getString("order_no"));
      params.put("sign", Util.checkSign(params, "YOUR_SIGN_KEY"));
    }
    OkHttpClientManager.postAsyn(url ,
            params,
            new OkHttpClientManager.ResultCallback<String>() {
      @Override
      public void onError(Request request, Exception e) {
        dismissProgressDialog();
        showToast("网络异常");
        // VIP charges show an error result screen. Other flows simply close.
        goToPayOverNetError();
      }

      @Override
      public void onResponse(String response){
        dismissProgressDialog();
        LogUtils.d("TAG","response = "+response);

        try{
          Gson gson = new Gson();
          SwipeTradeModel model = gson.fromJson(response, SwipeTradeModel.class);
          JsonHeader.HeaderEntity header = model.getHeader();
          // A refused trade goes straight to the result screen with status "failed". An accepted
          // one keeps its ticket and uploads the signature under the server's order id.
          if(!header.getSucceed()){
            showToast(header.getErrMsg());
            bundle.putString("trade_msg",header.getErrMsg());
            bundle.putString("trade_status","failed");
            goToPayOver();
          } else {
            bundle.putSerializable("ticket_info", model.getBody());
            LogUtils.d("TAG",model.getBody().toString());
            signUpLoadApi(model.getBody().getOrderId());
          }
        } catch (Exception e){
          // A response that cannot be parsed is reported as a failed trade.
          bundle.putString("trade_msg",getString(R.string.resolve_failed));
          bundle.putString("trade_status","failed");
          goToPayOver();
        }
      }
    } , ApiUtil.swipe_card_url);
  }

  private void signUpLoadApi(final String orderId) {
    showProgressDialog();
    try{
      // The signature was saved under the local order id. Renaming it to the server's order id
      // makes the upload and the signPath value use the same name.
      String tempPicPath = ABFileUtil.SD_CARD_PATH + SignActivity.signPic+bundle.getString("orderId")+".png";
      String picPath = ABFileUtil.SD_CARD_PATH + SignActivity.signPic+orderId+".png";
      bundle.putString("signPic",SignActivity.signPic);
      File tempPicFile = new File(tempPicPath);
      File newPicFile = new File(picPath);
      tempPicFile.renameTo(newPicFile);
      File picFile = new File(picPath);
      LogUtils.d("TAG", "filename = " + orderId);

      OkHttpClientManager.postAsyn(ApiUtil.sign_up_load_url, picFile, orderId, new OkHttpClientManager.ResultCallback<String>() {
        @Override
        public void onError(Request request, Exception e) {
          LogUtils.d("签名照上传失败");

          dismissProgressDialog();
          // When retries run out, the already-completed trade is still shown as a success, without
          // the signature.
          if(uploadTime == 0){
            intentTradeDetailAct();
          }else{
            uploadTime--;
            mCustomDialog = new CustomDialog(mContext);
            mCustomDialog.setCancelable(false);
            mCustomDialog.setMessage("网络异常02").setPositiveButton("重试", new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                signUpLoadApi(orderId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
              }
            }).show();
          }
        }

        @Override
        public void onResponse(String response) {
          dismissProgressDialog();
          LogUtils.d("TAG","response = "+response);
          Gson gson = new Gson();
          JsonHeader jsonHeader;
          try {
            jsonHeader = gson.fromJson(response,JsonHeader.class);
          } catch (Exception e) {
            jsonHeader = null;
          }
          // Unreadable upload replies are treated like exhausted retries: the trade is reported as
          // a success.
          if(jsonHeader == null || jsonHeader.getHeader() == null){
            intentTradeDetailAct();
            return;
          }
          if(jsonHeader.getHeader().getSucceed()){
            LogUtils.d("签名照上传成功");
            bundle.putString("signPath",orderId);
            bundle.putString("trade_status","success");
            goToPayOver();
          }else{
            if(uploadTime == 0){
              intentTradeDetailAct();
            }else{
              uploadTime--;
              mCustomDialog = new CustomDialog(mContext);
              mCustomDialog.setCancelable(false);
              // Each retry dialog cannot be dismissed, so the user must tap retry. That decrements
              // the counter again on the next failure.
              mCustomDialog.setMessage(jsonHeader.getHeader().getError()).setPositiveButton("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  signUpLoadApi(orderId);
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
              }).show();
            }
          }
        }
      } , ApiUtil.sign_up_load_url);
    } catch ( IOException e ) {
      e.printStackTrace();
      dismissProgressDialog();
      intentTradeDetailAct();
    }
  }

  /**
   * Marks the trade successful no matter how the signature upload ended.
   */
  private void intentTradeDetailAct(){
    bundle.putString("signPath",orderId);
    bundle.putString("trade_status","success");
    goToPayOver();
  }


  /**
   * 获取公钥API
   */
  private void getPubDataApi() {
    // The key stored in EncRSA lets later PIN entries skip this request. The PIN comes from the
    // pwd field, which onMaxLength set.
    Map<String, String> params = ApiUtil.getParams();
    params.put("appType", ConfigPorperties.getInstance().getAppNo());
    showProgressDialog();
    OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params, new OkHttpClientManager.ResultCallback<String>() {
      @Override
      public void onError(Request request, Exception e) {
        dismissProgressDialog();
        LogUtils.d("getPubData  onError : ");
        showToast(getString(R.string.network_err));
      }
      @Override
      public void onResponse(String responses) {
        LogUtils.d("response  : "+responses);
        try {
          JSONObject resp = new JSONObject(responses);
          JSONObject header = resp.getJSONObject("header");
          if (header.getBoolean("succeed")) {
            // A missing loginPubkey is stored as an empty string, and the next PIN entry then
            // fetches the key again.
            EncRSA.setRSAKey(resp.optString("loginPubkey"));
            try {
              encPwd = EncRSA.EncPass(pwd);
              showProgressDialog();
              swipeCardApi();
            } catch (Exception e) {
              e.printStackTrace();
              showToast("加密出错");
              AllUtils.finishActivity();
            }
          } else {
            showToast(header.getString("errMsg"));
            dismissProgressDialog();
          }
        } catch (Exception e) {
          e.printStackTrace();
          dismissProgressDialog();
          showToast(getString(R.string.exception_getdata));
        }
      }
    }, ApiUtil.get_pub_data);
  }

  /**
   * Code 8 carries the pay manager's PIN result. It is merged into cardInfo so swipeCardApi sends
   * it. Any other code is treated as an error message string: the screen closes and the listener
   * unregisters itself.
   */
  UINotifyListener listener = new UINotifyListener(){
    @Override
    public void onUINotify(int what, Object object) {
      LogUtils.d("what="+what+"obj="+object);
      if (what==8){
        Map<String,String> cardInfo = (Map<String, String>) object;
        encPwd = cardInfo.get("cardPwd");
        InputPwdActivity.this.cardInfo.put("cardPwd", encPwd);
        InputPwdActivity.this.cardInfo.putAll(cardInfo);
        swipeCardApi();
      }else {
        showToast((String) object);
        finish();
        payManger.removeUINotifyListener(this);
      }
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (payManger!=null){
      payManger.removeUINotifyListener(listener);
    }
  }

  /**
   * VIP charges open their own result screen. Every other trade opens the trade detail screen with
   * the same bundle.
   */
  private void goToPayOver(){
    if (TextUtils.equals("flag_vipcharge",bundle.getString("intent_flag"))){
      goActivity(VipChargePayedActivity.class,bundle);
      finish();
    }else {
      goActivity(TradeDetailActivity.class, bundle);
      finish();
    }

  }

  private void goToPayOverNetError(){
    if (TextUtils.equals("flag_vipcharge",bundle.getString("intent_flag"))){

      bundle.putString("trade_status","error");
      goActivity(VipChargePayedActivity.class,bundle);
      finish();
    }else {
      AllUtils.finishActivity();
    }
  }
}
