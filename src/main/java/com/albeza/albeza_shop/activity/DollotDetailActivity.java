/*
 * Shows the detail screen of one survey order: each time the screen resumes it fetches the order
 * by merchant number and order number, then fills the summary rows, the attachment lists and, when
 * present, the reply record section. setDetailData also sets the fields isShowMore, isUpdateDollot
 * and mReplyDetail. showPopupWindow and onClick later read them to decide which title-bar menu
 * entries appear and what is passed to the reply screens. Tapping an attachment either previews it
 * as an image in a dialog or downloads it and opens it, asking first when the network status calls
 * for a prompt.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.albeza.albeza_shop.LockPattern.util.LockPatternUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SelectSurveyOrderDetailRsBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CallOtherOpeanFileUtils;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.ImageFileter;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.ManyTextView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Implements View.OnClickListener so the confirm button and both popup entries share the single
 * onClick dispatcher below.
 */
public class DollotDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the launch bundle with an empty default, or left null when there is no bundle. It
     * is sent as order_no and forwarded to the reply and reply-record screens.
     */
    private String orderNo;
    private TitleBar titleBar;
    private LeftRightText lrt_order_no;
    private LeftRightText lrt_order_type;
    private LeftRightText lrt_businesstype;
    private LeftRightText lrt_system_no;
    private LeftRightText lrt_replystatus;
    private LeftRightText lrt_processingstatus;
    private LeftRightText lrt_agent_no;
    private LeftRightText lrt_card_num;
    private LeftRightText lrt_transactionamount;
    private LeftRightText lrt_settleamount;
    private LeftRightText lrt_Affiliateagent;
    private LeftRightText lrt_transactiontype;
    private LeftRightText lrt_transactionstatus;
    private LeftRightText lrt_senddate;
    private LeftRightText lrt_end_date;
    private LeftRightText lrt_processingstatus2;
    private LinearLayout ll_replyrecord;
    private LeftRightText lrt_reply_result;
    private LeftRightText lrt_agent_name;
    private LeftRightText lrt_scardholder_name;
    private LeftRightText lrt_cardholder_phone;
    private LeftRightText lrt_agent_realname;
    private LeftRightText lrt_city;
    private LeftRightText lrt_address;
    private LeftRightText lrt_agent_phone;
    private LeftRightText lrt_replyremarks;
    private LeftRightText lrt_remarks;
    private RelativeLayout rl_new_remarks;
    private TextView rl_new_remarks_lefttext;
    private LeftRightText lrt_replytime;
    private Button btn_confirm;
    private LinearLayout ll;
    private LinearLayout ll2;
    /**
     * True only when the last response reported more than one reply record. It controls the
     * popup's reply-history entry and, together with isUpdateDollot, whether the title bar's right
     * button is shown.
     */
    private boolean isShowMore = false;
    private boolean isUpdateDollot = false;//是否显示 修改回复按钮
    private String showReplyButton = "";
    /**
     * Holds the most recent non-null reply detail. A later response without one does not clear it,
     * and it is passed unchanged to DollotReplyActivity.
     */
    private SelectSurveyOrderDetailRsBean.BodyBean.ReplyDetailBean mReplyDetail;
    private String url = "";
    private ManyTextView mtv_replyrecord_text, mtv_detail_text;
    /**
     * String form of the server's reply record count, parsed again as an integer in
     * showMoreButton.
     */
    private String replyRecordCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dollot_detail;
    }

    @Override
    protected void initView() {
        // Without launch extras, orderNo keeps its default null value and that value ends up in
        // the request URL.
        if (bundle != null) {
            orderNo = bundle.getString("orderNo", "");
        }
        titleBar = getViewById(R.id.title_bar);
        lrt_order_no = getViewById(R.id.lrt_order_no);
        lrt_order_type = getViewById(R.id.lrt_order_type);
        lrt_businesstype = getViewById(R.id.lrt_businesstype);
        lrt_system_no = getViewById(R.id.lrt_system_no);
        lrt_replystatus = getViewById(R.id.lrt_replystatus);
        lrt_processingstatus = getViewById(R.id.lrt_processingstatus);
        lrt_agent_no = getViewById(R.id.lrt_agent_no);
        lrt_card_num = getViewById(R.id.lrt_card_num);
        lrt_transactionamount = getViewById(R.id.lrt_transactionamount);
        lrt_settleamount = getViewById(R.id.lrt_settleamount);
        lrt_Affiliateagent = getViewById(R.id.lrt_Affiliateagent);
        lrt_transactiontype = getViewById(R.id.lrt_transactiontype);
        lrt_transactionstatus = getViewById(R.id.lrt_transactionstatus);
        lrt_senddate = getViewById(R.id.lrt_senddate);
        lrt_end_date = getViewById(R.id.lrt_end_date);
        lrt_processingstatus2 = getViewById(R.id.lrt_processingstatus2);
        ll_replyrecord = getViewById(R.id.ll_replyrecord);
        ll = getViewById(R.id.ll);
        ll2 = getViewById(R.id.ll2);
        lrt_reply_result = getViewById(R.id.lrt_reply_result);
        lrt_agent_name = getViewById(R.id.lrt_agent_name);
        lrt_scardholder_name = getViewById(R.id.lrt_scardholder_name);
        lrt_cardholder_phone = getViewById(R.id.lrt_cardholder_phone);
        lrt_agent_realname = getViewById(R.id.lrt_agent_realname);
        lrt_city = getViewById(R.id.lrt_city);
        lrt_address = getViewById(R.id.lrt_address);
        lrt_agent_phone = getViewById(R.id.lrt_agent_phone);
        lrt_replyremarks = getViewById(R.id.lrt_replyremarks);
        lrt_remarks = getViewById(R.id.lrt_remarks);
        rl_new_remarks = getViewById(R.id.rl_new_remarks);
        rl_new_remarks_lefttext = getViewById(R.id.rl_new_remarks_lefttext);
        // Limits the reply-remarks value view to 100 characters of input.
        lrt_replyremarks.getRighTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        lrt_replytime = getViewById(R.id.lrt_replytime);
        btn_confirm = getViewById(R.id.btn_confirm);
        mtv_replyrecord_text = getViewById(R.id.mtv_replyrecord_text);
        mtv_detail_text = getViewById(R.id.mtv_detail_text);
        initTitleBar();
    }

    /**
     * Shows the right button up front; setDetailData hides it again after a load when neither
     * popup entry would be visible.
     */
    private void initTitleBar() {
        titleBar = getViewById(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightResource(R.drawable.listdallot);
    }

    @Override
    protected void eventOnClick() {
        // The popup is rebuilt on every tap, so it always reflects the flags from the latest
        // successful load.
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from the reply screens shows the updated
        // reply state and button flags.
        sendHttpRequest();
    }

    private void sendHttpRequest() {
        // Parameters are joined by plain concatenation without URL encoding; the merchant number
        // comes from the stored user data.
        url = ApiUtil.dallot_selectSurveyOrderDetail + "?merchant_no=" + UserData.getUserDataInSP().getMerchantNo() + "&order_no=" + orderNo;
        showProgressDialog();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                // A null or empty body, an unsuccessful header and any parsing exception all end
                // in the same data_exception toast. No view is touched then, so the previous
                // load's values stay on screen.
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        SelectSurveyOrderDetailRsBean mSelectSurveyOrderDetailRsBean = new Gson().fromJson(response, SelectSurveyOrderDetailRsBean.class);
                        if (mSelectSurveyOrderDetailRsBean != null && mSelectSurveyOrderDetailRsBean.getHeader().isSucceed()) {
                            setDetailData(mSelectSurveyOrderDetailRsBean.getBody());
                        } else {
                            showToast(getString(R.string.data_exception));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.data_exception));
                    }
                } else {
                    showToast(getString(R.string.data_exception));
                }
            }
        }, url);

    }

    /**
     * Order matters here: the reply count and isUpdateDollot must be stored before the final step,
     * which shows or hides the title bar's right button based on them.
     */
    private void setDetailData(SelectSurveyOrderDetailRsBean.BodyBean mSelectSurveyOrderDetailRsBean) {
        SelectSurveyOrderDetailRsBean.BodyBean.SurveyOrderDetailBean surveyOrderDetail = mSelectSurveyOrderDetailRsBean.getSurveyOrderDetail();
        boolean showInsertReplyButton = mSelectSurveyOrderDetailRsBean.isShowInsertReplyButton();
        // The server decides whether the confirm button is visible; its label is set further down.
        if (showInsertReplyButton) {
            btn_confirm.setVisibility(View.VISIBLE);
        } else {
            btn_confirm.setVisibility(View.GONE);
        }
        // When the summary object is missing, the summary rows and the order attachments keep
        // whatever the previous load put there.
        if (surveyOrderDetail != null) {
            lrt_order_no.setRightText(surveyOrderDetail.getTrans_order_no());
            lrt_order_type.setRightText(surveyOrderDetail.getOrder_type_code_name());
            lrt_businesstype.setRightText(surveyOrderDetail.getOrder_service_code_name());
            lrt_system_no.setRightText(surveyOrderDetail.getAcq_reference_no());
            lrt_replystatus.setRightText(surveyOrderDetail.getReply_status_name());
            lrt_replystatus.setRightTextColor(R.color.text_status_red_color);
            lrt_processingstatus.setRightText(surveyOrderDetail.getDeal_status_name());
            lrt_processingstatus.setRightTextColor(R.color.text_status_red_color);
            lrt_agent_no.setRightText(surveyOrderDetail.getMerchant_no());
            // The card number is shown masked through CardTools rather than in full.
            lrt_card_num.setRightText(CardTools.hideCardNumWithStar(surveyOrderDetail.getTrans_account_no()));
            lrt_transactionamount.setRightText(surveyOrderDetail.getTrans_amount());
            lrt_settleamount.setRightText(surveyOrderDetail.getAmount());
            lrt_Affiliateagent.setRightText(surveyOrderDetail.getAgent_name());
            lrt_transactiontype.setRightText(surveyOrderDetail.getPay_method_name());
            lrt_transactionstatus.setRightText(surveyOrderDetail.getTrans_status_name());
            lrt_senddate.setRightText(surveyOrderDetail.getCreate_time());
            lrt_end_date.setRightText(surveyOrderDetail.getReply_end_time());
            // Order-level attachments go into ll2; reply attachments go into ll further down.
            showAppendix(surveyOrderDetail.getPicsList(), ll2);
            String reply_status = surveyOrderDetail.getReply_status();
            String reply_status1 = surveyOrderDetail.getReply_status();
            String deal_status = surveyOrderDetail.getDeal_status();
            String deal_status1 = surveyOrderDetail.getDeal_status();
            lrt_processingstatus2.setRightText(surveyOrderDetail.getDeal_status_name());
            lrt_processingstatus2.setRightTextColor(R.color.text_status_red_color);
            // The deal remark is shown only when the deal status code equals "8". Any other code
            // clears the row so an earlier remark does not linger.
            if (TextUtils.equals(deal_status1, "8")) {
                lrt_remarks.setRightText(surveyOrderDetail.getDeal_remark());
            } else {
                lrt_remarks.setRightText("");
            }
        }
        // The count is turned into a string and compared with 1 in showMoreButton. For example, 3
        // becomes "3" and sets isShowMore to true, while 1 becomes "1" and sets it to false.
        replyRecordCount = mSelectSurveyOrderDetailRsBean.getReply_record_count() + "";
        SelectSurveyOrderDetailRsBean.BodyBean.ReplyDetailBean replyDetail = mSelectSurveyOrderDetailRsBean.getReplyDetail();
        showMoreButton(replyRecordCount);
        isUpdateDollot = mSelectSurveyOrderDetailRsBean.isShowUpdateReplyButton();
        // The reply section appears only when a reply detail exists; otherwise it is hidden while
        // mReplyDetail keeps its earlier value.
        if (replyDetail != null) {
            mReplyDetail = replyDetail;
            replyRecordCount = mSelectSurveyOrderDetailRsBean.getReply_record_count() + "";
            ll_replyrecord.setVisibility(View.VISIBLE);
            lrt_reply_result.setRightText(replyDetail.getReply_result_name());
            lrt_agent_name.setRightText(replyDetail.getMer_name());
            lrt_scardholder_name.setRightText(replyDetail.getCard_person_name());
            lrt_cardholder_phone.setRightText(replyDetail.getCard_person_mobile());
            lrt_agent_realname.setRightText(replyDetail.getReal_name());
            // Province and city are joined with a hyphen, for example "A" and "B" become "A-B".
            lrt_city.setRightText(replyDetail.getProvince() + "-" + replyDetail.getCity());
            lrt_address.setRightText(replyDetail.getTrans_address());
            // The address and the reply remark are also written into the ManyTextView widgets,
            // besides the label rows.
            mtv_detail_text.setText(replyDetail.getTrans_address());
            lrt_agent_phone.setRightText(replyDetail.getMer_mobile());
            lrt_replyremarks.setRightText(replyDetail.getReply_remark());
            mtv_replyrecord_text.setText(replyDetail.getReply_remark());
            lrt_replytime.setRightText(replyDetail.getCreate_time() + "");
            showAppendix(replyDetail.getPicsList(), ll);
            // The label doubles as the switch in onClick: the reply screen opens only when the
            // button's trimmed text equals this string.
            if (btn_confirm.getVisibility() == View.VISIBLE) {
                btn_confirm.setText("立即回复");
            }
        } else {
            ll_replyrecord.setVisibility(View.GONE);
        }
        // The right button is kept only if at least one popup entry would be visible, so the popup
        // never opens empty.
        if (isUpdateDollot || isShowMore) {
            titleBar.setShowRight(View.VISIBLE);
        } else {
            titleBar.setShowRight(View.GONE);
        }

    }

    /**
     * 展示附件
     *
     * @param picsListBeens
     */
    private void showAppendix(List<SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean> picsListBeens, LinearLayout ll) {
        // A null or empty list clears and hides the container, so attachments from an earlier load
        // do not remain.
        if (picsListBeens == null || picsListBeens.isEmpty()) {
            ll.removeAllViews();
            ll.setVisibility(View.GONE);
            return;
        }
        // Old rows are removed first; otherwise each reload triggered by onResume would append the
        // same attachments again.
        ll.removeAllViews();
        ll.setVisibility(View.VISIBLE);
        for (int i = 0; i < picsListBeens.size(); i++) {
            SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean picsListBean = picsListBeens.get(i);
            String url = picsListBean.getUrl();
            String name = picsListBean.getName();
            LeftRightText mLeftRightText = new LeftRightText(mContext);
            mLeftRightText.setRightTextClick(onClick);
            // Labels are 1-based: the first attachment is shown as "附件1".
            mLeftRightText.setLeftText("附件" + (i + 1));
            // The URL travels as the tag of the right text view, and the file name as its text.
            // The shared onClick listener reads both back from the tapped view.
            mLeftRightText.getRighTextView().setTag(url);
            mLeftRightText.setRightTextColor(name, R.color.unify_blue);
            ll.addView(mLeftRightText);
        }
    }

    /**
     * Does nothing when the URL or the name is empty, and ignores URLs that URLUtil does not treat
     * as network URLs. Names that ImageFileter accepts as images open the preview dialog; every
     * other file goes through the network check before downloading.
     */
    final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView mv = (TextView) v;
            String downloadUrl = (String) mv.getTag();
            String downFileDir = FileUtil.getDownFileDir();
            String fileName = mv.getText().toString().trim();
            if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(fileName)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (URLUtil.isNetworkUrl(downloadUrl)) {
                boolean checkImage = ImageFileter.checkImage(fileName);
                if (checkImage) {
                    imgMax(downloadUrl, downFileDir, fileName);
                } else {
                    checkNetStatus(downloadUrl, downFileDir, fileName);
                }
            }
            // Each path through this listener reports the click to the analytics helper exactly
            // once.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * A status of 0 aborts with a toast and a status of 1 downloads right away. Any other value
     * shows the mobile-network confirmation dialog first.
     */
    private void checkNetStatus(String downloadUrl, String downFileDir, String fileName) {
        int netWorkStatus = ABAppUtil.getNetWorkStatus(mContext);
        if (0 == netWorkStatus) {
            showToast("网络异常!");
            return;
        }
        if (1 != netWorkStatus) {
            showContinueTipDialog(downloadUrl, downFileDir, fileName);
        } else {
            toDownFileData(downloadUrl, downFileDir, fileName);
        }
    }

    /**
     * The file is saved as downFileDir/fileName. After success, a non-image file is opened only
     * when FileUtil.checkResult reports true for the name. The completion toast is shown in either
     * case.
     */
    private void toDownFileData(String downloadUrl, final String downFileDir, final String fileName) {
        LogUtils.d("toDownFileData", "====downloadUrl::" + downloadUrl + "========downFileDir::" + downFileDir + "====fileName::" + fileName);
        // The file name comes from the attachment row's visible text, so it is checked before it
        // is joined to the download directory.
        if (!isPlainFileName(fileName)) {
            showToast(getString(R.string.data_exception));
            return;
        }
        showProgressDialog();
        OkHttpClientManager.downloadAsyn(downloadUrl, downFileDir, fileName, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("toDownFileData", "====Exception e::" + e.toString());
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String fileResult) {
                dismissProgressDialog();
                LogUtils.d("toDownFileData", "====toDownFileData::" + fileResult);
                boolean checkResult = FileUtil.checkResult(fileName);
                boolean checkImage = ImageFileter.checkImage(fileName);
                // Image files are not opened here because they are already shown in imgMax's
                // preview dialog.
                if (checkResult && !checkImage) {
                    File file = new File(downFileDir, fileName);
                    CallOtherOpeanFileUtils.openFile(mContext, file);
                }
                showToast(fileName + "下载完成");
            }
        }, downloadUrl);
    }

    /**
     * Accepts a name only when it equals its own last path component and is not "." or "..". For
     * example, "a.pdf" passes, while "../a.pdf" and "dir/a.pdf" fail because getName returns just
     * "a.pdf".
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    /**
     * Only the continue button starts the download. The dialog is shown only while the activity is
     * not finishing and the dialog is not already on screen.
     */
    private void showContinueTipDialog(final String downloadUrl, final String downFileDir, final String fileName) {
        final CustomDialog mCustomDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示", "您正在使用手机网络，\n是否继续下载文件？", "取消", "继续",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toDownFileData(downloadUrl, downFileDir, fileName);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
        if (!(DollotDetailActivity.this.isFinishing()) && mCustomDialog != null && !mCustomDialog.isShowing()) {
            mCustomDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm://立即回复
                String confirmText = btn_confirm.getText().toString().trim();
                // When the label was never set to the reply text, tapping the button does nothing
                // but record the click.
                if (TextUtils.equals(confirmText, "立即回复")) {
                    Bundle bundle = new Bundle();
                    // mReplyDetail may still be null when no reply detail has loaded yet; it is
                    // passed to the reply screen as is.
                    bundle.putSerializable("ReplyDetail", mReplyDetail);
                    bundle.putString("orderNo", orderNo);
                    goActivity(DollotReplyActivity.class, bundle);
                }
                break;
            case R.id.tv_morereplay://回复记录
                // These ids exist only inside the popup layout, so popupWindow was set by
                // showPopupWindow before this click. Dismissing it runs closePopupWindow, which
                // sets the field to null.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", orderNo);
                goActivity(ReplyRecordActivity.class, bundle);
                break;
            case R.id.tv_updatedollot://修改回复
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("ReplyDetail", mReplyDetail);
                bundle1.putString("orderNo", orderNo);
                goActivity(DollotReplyActivity.class, bundle1);
                break;
            default:

                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Recreated by each showPopupWindow call and set to null by closePopupWindow when it is
     * dismissed.
     */
    private PopupWindow popupWindow;
    private View popupView;

    /**
     * A new view and a new window are built on every call. With both entries visible the height
     * wraps its content; with only one entry it is fixed at 45dp, converted to pixels by
     * LockPatternUtil.dip2px.
     */
    private void showPopupWindow() {
        popupView = LayoutInflater.from(this).inflate(R.layout.item_popupview_detail, null);
        View updateDollotView = popupView.findViewById(R.id.tv_updatedollot);
        View moreReplyView = popupView.findViewById(R.id.tv_morereplay);
        updateDollotView.setVisibility(isUpdateDollot ? View.VISIBLE : View.GONE);
        moreReplyView.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
        updateDollotView.setOnClickListener(this);
        moreReplyView.setOnClickListener(this);

        // 创建PopupWindow对象
        if (isUpdateDollot && isShowMore) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {

            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, LockPatternUtil.dip2px(mContext, 45));
        }
// 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
// 设置PopupWindow是否能获取焦点
        popupWindow.setFocusable(true);
// 设置PopupWindow是否应该被外部点击事件关闭
        popupWindow.setOutsideTouchable(true);
        // Clearing the field on dismiss drops the finished window, so the next tap builds a new
        // one.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                closePopupWindow();
            }
        });
        // 如果PopupWindow已经显示，则隐藏它
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The popup is anchored below the title bar's right view.
        popupWindow.showAsDropDown(titleBar.getRightTextView());
    }

    /**
     * Calling dismiss on a window that is already closing has no effect, so this method can run
     * from the dismiss listener.
     */
    private void closePopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * For example, "2" sets isShowMore to true, while "1", "0" or an empty string set it to false.
     */
    private void showMoreButton(String replyRecordCount) {
        if (!TextUtils.isEmpty(replyRecordCount) && Integer.valueOf(replyRecordCount) > 1) {
            isShowMore = true;
        } else {
            isShowMore = false;
        }
    }

    /**
     * Parses date_str with the given pattern in the default time zone and returns the whole
     * seconds since the epoch as a string. Integer division drops the milliseconds, so 1500 ms
     * becomes "1". Any parsing failure returns an empty string.
     */
    public static String date2TimeStamp(String date_str, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shows the image in a full dialog with a transparent background, loaded by Picasso with the
     * launcher icon as placeholder. Tapping the image closes the dialog; the save action follows
     * the same download path as other attachments.
     */
    public void imgMax(final String downloadUrl, final String downFileDir, final String fileName) {
        View imgEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_photoview, null); // 加载布局
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        ImageView large_image = (ImageView) imgEntryView.findViewById(R.id.large_image);
        TextView tv_save = (TextView) imgEntryView.findViewById(R.id.tv_save);
        // The window is available after create(), so the background is set before the dialog is
        // shown.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent); // 透明背景
        Picasso.with(this).load(downloadUrl).placeholder(R.drawable.ic_launcher).priority(Picasso.Priority.HIGH).into(large_image);
        dialog.setView(imgEntryView); // 自定义dialog
        dialog.show();
        // 点击布局文件（也可以理解为点击大图）后关闭dialog，这里的dialog不需要按钮的
        imgEntryView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                dialog.cancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // When FileUtil.checkResult reports true for the name, the user only gets the
                // saved toast and no new download starts.
                boolean checkResult = FileUtil.checkResult(fileName);
                if (checkResult) {
                    showToast("已保存在acmeapp文件下");
                    SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
                    return;
                }
                checkNetStatus(downloadUrl, downFileDir, fileName);
                SensorsDataAutoTrackHelper.trackViewOnClick(paramView);

            }
        });
    }

}
