/*
 * Shows one after-sale request. initView reads the list entry passed under "order_info".
 * afterSaleDetailsApi then posts its ids, and on a successful header setData fills the status,
 * goods and order views. The two picture grids are filled from up to three apply and three deal
 * image URLs. setData also picks each bottom button's action by storing FLAG_* codes in leftFlag
 * and rightFlag, and onViewClicked hands the tapped button's code to switchFlag, which opens the
 * related order, opens the apply screen for a result, or confirms before cancelApplyApi. Tapping a
 * picture enlarges it in imageDialog.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.AfterSalePicAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AfterSaleDetailInfo;
import com.albeza.albeza_shop.model.AfterSaleInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.BigImageDialog;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 售后详情
 */
public class AfterSaleDetailsAct extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Action codes that setData stores in leftFlag and rightFlag and that switchFlag dispatches
     * on.
     */
    private static final int FLAG_DEAL = 0;
    private static final int FLAG_CANCEL = 1;
    private static final int FLAG_RELATED = 2;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tv_status)
    TextView tvStataus;
    @BindView(R.id.iv_device_icon)
    ImageView ivDevice;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_after_sale_explain)
    TextView tvDesc;
    @BindView(R.id.gv_scrip)
    ScrollGridView gvScrip;

    @BindView(R.id.tv_after_sale_result)
    TextView tvResult;
    @BindView(R.id.gv_result)
    ScrollGridView gvResult;

    @BindView(R.id.tv_seller_name)
    TextView tvSellerName;
    @BindView(R.id.tv_seller_phone)
    TextView tvSellerPhone;

    @BindView(R.id.tv_orderNo)
    TextView tvOrderNo;
    @BindView(R.id.tv_order_type)
    TextView tvOrderType;
    @BindView(R.id.tv_commit_time)
    TextView tvCommitTime;
    @BindView(R.id.tv_deal_time)
    TextView tvDealTime;

    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;

    @BindView(R.id.rl_pay_time)
    RelativeLayout rlPayTime;
    @BindView(R.id.rl_apply_img)
    RelativeLayout rlApplyImg;
    @BindView(R.id.ll_deal_result)
    LinearLayout llDealResult;
    @BindView(R.id.rl_result_pic)
    RelativeLayout rlResultPic;

    @BindView(R.id.rl_buyer_info)
    RelativeLayout rlBuyerInfo;

    @BindView(R.id.tv_after_sale_scrip_result_label)
    TextView tvResPicLabel;

    /**
     * Body of the last successful detail response; null until one arrives, which is why the
     * copy-order-number click checks it first.
     */
    private AfterSaleDetailInfo.BodyBean afterSaleDetailInfo;

    /**
     * Non-empty apply and deal image URLs in slot order 0 to 2, so at most three each; these lists
     * are handed to the two grid adapters.
     */
    private List<String> applyPicList = new ArrayList<>();
    private List<String> resultPicList = new ArrayList<>();
    private String intentFlag;
    private String orderNo;
    /**
     * Button actions chosen by setData from the status; as ints they start at 0, which equals
     * FLAG_DEAL, until a response sets them.
     */
    private int leftFlag, rightFlag;
    private CustomDialog customDialog;
    private BigImageDialog imageDialog;
    /**
     * Replaced on every grid tap by the data list of the adapter that was tapped.
     */
    private List<String> tempUrl = new ArrayList<>();
    /**
     * Entry passed in under "order_info"; its after-sale id keys both requests and its order
     * number feeds the related-order screen, so it must be present before initView calls the
     * detail API.
     */
    private AfterSaleInfo.BodyBean.ContentBean afterSaleInfo;
    private AfterSalePicAdapter applyAdapter;
    private AfterSalePicAdapter resultAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_after_sale_details;
    }

    @Override
    public void eventOnClick() {
        // Both grids share this activity as their listener; onItemClick tells them apart through
        // parent.getAdapter().
        gvScrip.setOnItemClickListener(this);
        gvResult.setOnItemClickListener(this);
    }

    @Override
    public void initView() {
        AppManager.addActivity(this);
        // The caller must supply "order_info", because afterSaleDetailsApi dereferences
        // afterSaleInfo straight away.
        afterSaleInfo = (AfterSaleInfo.BodyBean.ContentBean) bundle.getSerializable("order_info");
        intentFlag = bundle.getString("intent_flag");
        applyAdapter = new AfterSalePicAdapter(this);
        gvScrip.setAdapter(applyAdapter);

        resultAdapter = new AfterSalePicAdapter(this);
        gvResult.setAdapter(resultAdapter);
        // Adapters are attached before the request is sent so the asynchronous response only has
        // to hand them lists.
        afterSaleDetailsApi();
    }

    @OnClick({R.id.btn_left, R.id.btn_right, R.id.tv_copy_order_no})
    public void onViewClicked(View view) {
        // The buttons carry no fixed action; each forwards whatever flag setData last stored for
        // it.
        switch (view.getId()) {
            case R.id.btn_right:
                switchFlag(rightFlag);
                break;
            case R.id.btn_left:
                switchFlag(leftFlag);
                break;
            case R.id.tv_copy_order_no:
                if (afterSaleDetailInfo != null) {
                    Utils.copy2Clipboard(afterSaleDetailInfo.getOrder_no());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example: status "0" leaves leftFlag at FLAG_CANCEL, so a left-button tap ends in the cancel
     * confirmation dialog.
     */
    public void switchFlag(int flag) {
        switch (flag) {
            case FLAG_RELATED:

                // Replaces the inherited bundle field with fresh outgoing arguments; afterSaleInfo
                // was already read from the old bundle in initView.
                bundle = new Bundle();
                bundle.putString("order_no", afterSaleInfo.getOrder_no());
                bundle.putString("intent_flag", "purchase_order");
                goActivity(OrderDetailsAct.class, bundle);
                break;
            case FLAG_DEAL:
                bundle = new Bundle();
                bundle.putString("intent_flag", "devpur");
                bundle.putSerializable("order_info", afterSaleInfo);
                // Request code 0; onActivityResult hides the right button on RESULT_OK without
                // checking this code.
                goActivityForResult(ApplyAfterSaleAct.class, bundle,0);
                break;
            case FLAG_CANCEL:
                showApplyDialog("您正在进行取消售后申请，是否继续操作？");
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is built once and reused; each call resets its message and both listeners, so
     * tapping cancel again only shows it again.
     */
    public void showApplyDialog(final String tips) {
        if (customDialog == null) {
            customDialog = new CustomDialog(mContext);
            customDialog.setTitles("").setMsgGravity(Gravity.CENTER);
        }

        if (customDialog != null) {
            customDialog.setMessage(tips);
            // Confirming starts cancelApplyApi, whose success closes this screen.
            customDialog.setNegativeButton(mContext.getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    // Reports the click to the Sensors Data analytics SDK, as the other click
                    // handlers here also do.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).setPositiveButton(mContext.getResources().getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelApplyApi();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).show();
        }
        // Shows the dialog only if the chained show() above left it hidden, avoiding a second show
        // call.
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }


    /**
     * Posts merchantNo from the stored user data plus the after-sale id; the progress dialog is
     * dismissed on both the error and the response path.
     */
    public void afterSaleDetailsApi() {

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("afterSaleId", afterSaleInfo.getAfter_sale_id());

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_query_after_sale_detail, params, new OkHttpClientManager.ResultCallback<String>() {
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
                    // The header is parsed first to test success, and only then is the full body
                    // parsed; any parse or null failure in this block is caught below and only
                    // printed, leaving the screen as it was.
                    JsonHeader header = gson.fromJson(response,
                            JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        AfterSaleDetailInfo detailInfo = gson.fromJson(response, AfterSaleDetailInfo.class);
                        afterSaleDetailInfo = detailInfo.getBody();
                        // setData runs before the picture lists are built, so a status "2"
                        // response has already made llDealResult visible; the check further down
                        // can only turn it on, never off.
                        setData(afterSaleDetailInfo);
                        orderNo = afterSaleDetailInfo.getService_order_no();

                        // Empty or null slots are skipped, so with img0 set, img1 empty and img2
                        // set the list is [img0, img2] and grid positions index that compacted
                        // list.
                        if (!TextUtils.isEmpty(afterSaleDetailInfo.getApply_img0())) {
                            applyPicList.add(afterSaleDetailInfo.getApply_img0());
                        }
                        if (!TextUtils.isEmpty(afterSaleDetailInfo.getApply_img1())) {
                            applyPicList.add(afterSaleDetailInfo.getApply_img1());
                        }
                        if (!TextUtils.isEmpty(afterSaleDetailInfo.getApply_img2())) {
                            applyPicList.add(afterSaleDetailInfo.getApply_img2());
                        }

                        // With no apply pictures the whole section is hidden, which also decides
                        // below whether imageDialog gets built.
                        if (applyPicList.size() > 0) {
                            applyAdapter.setList(applyPicList);
                        } else {
                            rlApplyImg.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(afterSaleDetailInfo.getDeal_img0())) {
                            resultPicList.add(afterSaleDetailInfo.getDeal_img0());
                        }
                        if (!TextUtils.isEmpty(afterSaleDetailInfo.getDeal_img1())) {
                            resultPicList.add(afterSaleDetailInfo.getDeal_img1());
                        }
                        if (!TextUtils.isEmpty(afterSaleDetailInfo.getDeal_img2())) {
                            resultPicList.add(afterSaleDetailInfo.getDeal_img2());
                        }

                        // The deal-result block is shown if there is a remark or at least one deal
                        // picture.
                        if (!TextUtils.isEmpty(afterSaleDetailInfo.getDeal_remark()) || resultPicList.size()>0) {
                            llDealResult.setVisibility(View.VISIBLE);
                        }

                        if (resultPicList.size() > 0) {
                            resultAdapter.setList(resultPicList);
                        } else {
                            rlResultPic.setVisibility(View.GONE);
                        }

                        // imageDialog is built only when a picture section is still visible;
                        // otherwise it stays null and onItemClick only tracks the tap.
                        if (rlApplyImg.getVisibility() == View.VISIBLE || rlResultPic.getVisibility() == View.VISIBLE) {
                            imageDialog = new BigImageDialog(mContext).builder();
                            imageDialog.setCancelable(true);
                            imageDialog.setCanceledOnTouchOutside(true);
                            imageDialog.setImgClickCancel(true);
                        }

                    } else {
                        // A failed header shows the server's error message and leaves the views
                        // untouched.
                        showToast(header.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the same merchant and after-sale ids plus an hmac field: the MD5 of the after-sale id
     * followed by a fixed string constant.
     */
    public void cancelApplyApi() {
        showProgressDialog();
        Map<String,String> params = ApiUtil.getParams();

        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("afterSaleId", afterSaleInfo.getAfter_sale_id());
        String sign = Md5.encode(afterSaleInfo.getAfter_sale_id()+ "YOUR_HMAC_KEY");
        params.put("hmac", sign);
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_cancel_sale_order, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);

                Gson gson = new Gson();
                JsonHeader header = gson.fromJson(response, JsonHeader.class);
                // On success a toast confirms the cancellation and finish() closes this screen; on
                // failure the server message is shown and the screen stays.
                if(header.getHeader().getSucceed()){
                    showToast("取消申请成功");
                    finish();
                }else{
                    showToast(header.getHeader().getErrMsg());
                }

            }
        });

    }

    /**
     * Maps the status string to a label and buttons: "0" and "1" show cancel on the left and
     * related order on the right; "2" also reveals the pay-time row and deal result and relabels
     * the pictures, then shows only related order, as "3" does; anything else only blanks the
     * label. A null status throws in this string switch, and the caller's catch absorbs it.
     */
    public void setData(AfterSaleDetailInfo.BodyBean afterSaleDetailInfo) {
        String status = afterSaleDetailInfo.getStatus();
        switch (status) {
            case "0":
                tvStataus.setText("待处理");
                btnLeft.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                btnLeft.setText(getResources().getString(R.string.cancel_apply));
                leftFlag = FLAG_CANCEL;
                btnRight.setText(getResources().getString(R.string.related_order));
                rightFlag = FLAG_RELATED;
                break;
            case "1":
                tvStataus.setText("售后中");
                btnLeft.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                btnLeft.setText(getResources().getString(R.string.cancel_apply));
                leftFlag = FLAG_CANCEL;
                btnRight.setText(getResources().getString(R.string.related_order));
                rightFlag = FLAG_RELATED;
                break;
            case "2":
                tvStataus.setText("已处理");
                rlPayTime.setVisibility(View.VISIBLE);
                llDealResult.setVisibility(View.VISIBLE);
                tvResPicLabel.setText("售后凭证：");
                btnLeft.setVisibility(View.GONE);
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText(getResources().getString(R.string.related_order));
                rightFlag = FLAG_RELATED;
                break;
            case "3":
                tvStataus.setText("已取消");
                btnLeft.setVisibility(View.GONE);
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText(getResources().getString(R.string.related_order));
                rightFlag = FLAG_RELATED;
                break;
            default:
                tvStataus.setText("");
                break;
        }


        // The remaining fields are copied straight from the body; price and quantity get a prefix,
        // so price 12.5 and num 2 show as ¥12.5 and x2.
        ImageLoaderUtils.loadBitmap(afterSaleDetailInfo.getMain_img(), ivDevice);
        tvContent.setText(afterSaleDetailInfo.getGoods_name());
        tvPrice.setText("¥" + afterSaleDetailInfo.getPrice());
        tvAmount.setText("x" + afterSaleDetailInfo.getNum());
        tvType.setText(afterSaleDetailInfo.getAfter_sale_type());

        tvDesc.setText(afterSaleDetailInfo.getApply_remark());
        // An empty deal remark hides only this text line; the surrounding llDealResult is decided
        // in afterSaleDetailsApi.
        if (TextUtils.isEmpty(afterSaleDetailInfo.getDeal_remark())) {
            tvResult.setVisibility(View.GONE);
        } else {
            tvResult.setText(afterSaleDetailInfo.getDeal_remark());
        }

        titleBar.setTitleText("售后订单详情");
        tvOrderNo.setText(afterSaleDetailInfo.getOrder_no());
        // The order type is always this fixed express-delivery text, not a value from the
        // response.
        tvOrderType.setText("快递配送");
        tvCommitTime.setText(afterSaleDetailInfo.getCreate_time());
        tvDealTime.setText(afterSaleDetailInfo.getDeal_time());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK return, whatever its request code, hides the right button; the returned
        // intent is not read.
        if (RESULT_OK == resultCode) {
            btnRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (imageDialog != null) {
            AfterSalePicAdapter adapter = (AfterSalePicAdapter) parent.getAdapter();
            tempUrl = adapter.getDatas();
            imageDialog.setImageByUrl(tempUrl.get(position));
            imageDialog.show();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
