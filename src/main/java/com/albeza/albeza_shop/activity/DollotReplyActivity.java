/*
 * Runs a form screen for replying to an order: it collects a reply-result code, merchant and
 * cardholder fields, a province-city pair, an address, a remark and up to six attachments, then
 * posts them in one multipart request. When a reply detail arrives in the bundle, the fields are
 * prefilled and its pictures are downloaded. Downloaded images join filePaths as thumbnails, and
 * other files go to mAppendixList. isCommit and ToNetQueen block submitting until every listed
 * picture has been downloaded or skipped. On submit, checkIsNull validates the fields, toCommit
 * builds an encoded query URL plus file arrays, and submmit posts them and shows a result dialog
 * that leads to DallotListActivity.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.model.NetResultBean;
import com.albeza.albeza_shop.model.SelectBySyskeyInfo;
import com.albeza.albeza_shop.model.SelectSearchParamsRsBean;
import com.albeza.albeza_shop.model.SelectSurveyOrderDetailRsBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CityPickerUtils;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.ImageFileter;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.DeleteImageView;
import com.albeza.albeza_shop.view.FlowLayout;
import com.albeza.albeza_shop.view.OrientionEditText;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Listens for touches on the remark box so it can scroll inside its parent, for clicks on the form
 * rows, the button and the popup items, and for delete taps on DeleteImageView thumbnails.
 */
public class DollotReplyActivity extends ABPhotoActivity implements View.OnTouchListener, View.OnClickListener, DeleteImageView.OnDeleteClickListener  {

    /**
     * Holds one DeleteImageView per image; new ones are inserted at index 0, ahead of the ones
     * already there.
     */
    private FlowLayout fLayout_img;// 图片流式布局
    /**
     * Downloads are written to downFileDir and read back through dirName; both come from
     * FileUtil.getDownFileDir(), so they must keep pointing at the same directory.
     */
    private String dirName = FileUtil.getDownFileDir();
    private boolean continueCommit = false; // 判断网络切换时是否继续提交

    private RelativeLayout rl_addImage;// 添加图片
    private PopupWindow popupWindow; // 弹出层
    private View popupView;
    private TranslateAnimation animation; // show the demo child's animation

    /**
     * Absolute paths of the images shown as thumbnails, whether picked, photographed or
     * downloaded. A path is removed when its thumbnail is deleted, and together with mAppendixList
     * it is capped at six.
     */
    private List<String> filePaths;// 上传需要的文件集合
    /**
     * Paths of downloaded files that are not images; they get no thumbnail and no delete button
     * here. Each one takes an image slot, so two attachments leave room for four images.
     */
    private List<String> mAppendixList = new ArrayList<String>(6);// 保存下载的附件文件（修改使用）

    /**
     * Picker and its three levels of data are rebuilt on every tap of the city row, after the
     * address request succeeds.
     */
    private OptionsPickerView pvOptions; // 城市选择器

    private ArrayList<Cityinfo> options1Items;// 省份数据
    private ArrayList<ArrayList<Cityinfo>> options2Items;// 城市数据
    private ArrayList<ArrayList<ArrayList<Cityinfo>>> options3Items; // 地区数

    /**
     * Filled by GetSelectSearchParams; the reply-result row reads its body to get the choices it
     * passes to the selection screen.
     */
    private SelectSearchParamsRsBean mSelectSearchParamsRsBean;
    private SelectSearchParamsRsBean.BodyBean mBodyBean;
    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> replyResults;
    private String orderNo;
    /**
     * Form values are read back from the views both in checkIsNull and in toCommit, so the latest
     * edits are always the ones sent.
     */
    private String replyResult = "";
    private String  merName = "", cardPersonName = "", cardPersonMobile = "", realName = "", provinceCity = "",
            city = "",province = "",  transAddress = "", merMobile = "",  replyRemark="";
    private String area;// 地区
    /**
     * Result of splitting the city row text on "-", with the province at index 0 and the city at
     * index 1.
     */
    private String [] strs; // 0 是省份；1 城市
    /**
     * url is set by toCommit and read by submmit, so toCommit has to run first.
     */
    private String formatUrlParams ="", url = "";
    private TitleBar title_bar;
  private HorizontalItemView hiv_reply_result, hiv_city;
    private LabelEditText let_agent_name,let_scardholder_name,let_cardholder_phone,let_agent_realname, let_address,let_agent_phone,let_replyremarks;
    private OrientionEditText oet_address_edittext,oet_replyrecord_edittext;
    private TextView rl_address_title,rl_reply_remarks_lefttext;
    private Button btn_confirm;
    private TextView it_add_image;

    //根据流水号传过来需要显示的数据---回复明细实体
    private SelectSurveyOrderDetailRsBean.BodyBean.ReplyDetailBean mReplyDetail;
    /**
     * Picture entries of the prefilled reply; its size is the target count that posMessage waits
     * for.
     */
    private List<SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean> picsLists;
    private int i;//循环初始值
    /**
     * Number of finished downloads and skipped entries so far, compared with picsLists.size() in posMessage.
     */
    private int ToNetQueen = 0;//请求网络队列值
    /**
     * While false, the confirm button shows a wait toast instead of submitting.
     */
    private boolean isCommit = true;//是否允许点击提交
    private String downFileDir = FileUtil.getDownFileDir();
    /**
     * Scratch value reused on each pass of the loop in toCommit.
     */
    private String fileName= "";

    /**
     * Reads the bundle first, because inintData picks prefill or hint colours from mReplyDetail.
     * filePaths and the views are set up before initFile, because download callbacks add
     * thumbnails to them.
     */
    @Override
    protected void initView() {

        // 获取传过来的数据
        if (null != bundle) {
            mReplyDetail = (SelectSurveyOrderDetailRsBean.BodyBean.ReplyDetailBean) bundle.getSerializable("ReplyDetail");
            orderNo = bundle.getString("orderNo","");
        }
        filePaths = new ArrayList<String>(6);

        title_bar = getViewById(R.id.title_bar);
        inintData();
        fLayout_img = getViewById(R.id.layout_image);
        rl_addImage = getViewById(R.id.rl_add_image);
        btn_confirm = getViewById(R.id.btn_confirm);

        // Runs last, since its download callbacks touch fLayout_img, rl_addImage and filePaths.
        initFile();
    }

    /**
     * 数据初始化
     */
    private void inintData() {
        // Binds every form row; the address and remark that get submitted are read from the
        // OrientionEditText views, not from let_address or let_replyremarks.
        hiv_reply_result = getViewById(R.id.hiv_reply_result);
        let_agent_name = getViewById(R.id.let_agent_name);
        let_scardholder_name = getViewById(R.id.let_scardholder_name);
        let_cardholder_phone = getViewById(R.id.let_cardholder_phone);
        let_agent_realname = getViewById(R.id.let_agent_realname);
        let_address = getViewById(R.id.let_address);
        let_agent_phone =getViewById(R.id.let_agent_phone);
        let_replyremarks =getViewById(R.id.let_replyremarks);
        // Caps the remark at 100 characters and routes its touches to onTouch so its text can
        // scroll inside the page.
        let_replyremarks.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});//限制大小的方法
        let_replyremarks.getEditText().setOnTouchListener(this);
        hiv_city = getViewById(R.id.hiv_city);
        oet_replyrecord_edittext = getViewById(R.id.oet_replyrecord_edittext);
        rl_reply_remarks_lefttext =getViewById(R.id.rl_reply_remarks_lefttext);
        rl_address_title =getViewById(R.id.rl_address_title);
        oet_address_edittext =getViewById(R.id.oet_address_edittext);
        it_add_image=getViewById(R.id.it_add_image);

        // The red asterisk drawn through Html.fromHtml marks each required field.
        hiv_reply_result.setLeftText(Html.fromHtml("<font color='#FC3D3D'>*</font><font  color='#666666'>回复结果</font>"));
        let_agent_name.setLeftLabelText(Html.fromHtml("<font color='#FC3D3D'>*</font><font color='#666666'>商户姓名</font>"));
        hiv_city.setLeftText(Html.fromHtml("<font color='#FC3D3D'>*</font><font color='#666666'>归属城市</font>"));
        let_address.setLeftLabelText(Html.fromHtml("<font color='#FC3D3D'>*</font><font color='#666666'>真实交易地址</font>"));
        rl_address_title.setText(Html.fromHtml("<font color='#FC3D3D'>*</font><font  color='#666666'>真实交易地址</font>"));
        let_agent_phone.setLeftLabelText(Html.fromHtml("<font color='#FC3D3D'>*</font><font  color='#666666'>商户电话</font>"));
        let_replyremarks.setLeftLabelText(Html.fromHtml("<font color='#FC3D3D'>*</font><font color='#666666'>回复说明</font>"));
        rl_reply_remarks_lefttext.setText(Html.fromHtml("<font color='#FC3D3D'>*</font><font color='#666666'>回复说明</font>"));

        // Without a reply detail the two selector rows keep the grey hint colour; with one, every
        // field is filled from the detail.
        if(null == mReplyDetail){
            hiv_reply_result.setRightTextColor(this.getResources().getColor(R.color.labelTextColor_hint_gray));
            hiv_city.setRightTextColor(this.getResources().getColor(R.color.labelTextColor_hint_gray));
        }else{
            hiv_reply_result.setRightTextColor(this.getResources().getColor(R.color.labelTextColor_edittext_gray));
            hiv_city.setRightTextColor(this.getResources().getColor(R.color.labelTextColor_edittext_gray));
            hiv_reply_result.setRightText(mReplyDetail.getReply_result_name());
            // The tag carries the reply-result code that is validated and submitted; the visible
            // text is only its display name.
            hiv_reply_result.getRightTv().setTag(mReplyDetail.getReply_result());
            let_agent_name.setEditContent(mReplyDetail.getMer_name());
            let_scardholder_name.setEditContent(mReplyDetail.getCard_person_name());
            let_cardholder_phone.setEditContent(mReplyDetail.getCard_person_mobile());
            let_agent_realname.setEditContent(mReplyDetail.getReal_name());//真实姓名
            oet_address_edittext.setText(mReplyDetail.getTrans_address());//真实交易地址
            let_agent_phone.setEditContent(mReplyDetail.getMer_mobile());
            // Eleven characters is the length the phone pattern in checkIsNull accepts.
            let_agent_phone.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//限制大小的方法
            let_replyremarks.setEditContent(mReplyDetail.getReply_remark());//回复说明
            // Written as "province-city", the same format toCommit splits on "-".
            hiv_city.setRightText(mReplyDetail.getProvince() + "-" + mReplyDetail.getCity());
            oet_replyrecord_edittext.setText(mReplyDetail.getReply_remark());
        }
    }

    /**
     * Starts loading the reply-result choices and wires the click handlers.
     */
    @Override
    protected void eventOnClick() {
        // Until this request succeeds, tapping the reply-result row shows a data-error toast
        // instead of opening the choices.
        GetSelectSearchParams();

        title_bar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the title bar asks for confirmation before finishing, since nothing is
                // saved.
                showExitTipDialog();
            }
        });

        rl_addImage.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        hiv_city.setOnClickListener(this);
        hiv_reply_result.setOnClickListener(this);
    }

    /**
     * 题词对话框 放弃回复调单
     */
    private void showExitTipDialog() {
        // Confirming finishes the activity and drops the unsaved reply.
        CustomDialog doubleCustomDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示",
                "是否放弃回复调单？\n放弃后本次回复不会保存!",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // The dialog is not shown while the activity is finishing or while it is already on
        // screen.
        if (null != doubleCustomDialog && !isFinishing() && !doubleCustomDialog.isShowing()) {
            doubleCustomDialog.show();
        }
    }

    @Override
    protected String getPhotoPath() {
        return "albeza";
    }

    /**
     * Called after a photo is taken or picked; the photo is dropped silently once images and
     * attachments already fill six slots.
     */
    @Override
    protected void selectPhotoPathResult(File imgFile, Bitmap bp) {
        if((filePaths.size() + mAppendixList.size() ) < 6) {
            addFilesLayout(imgFile);
        }
    }
    //添加上传图片布局
    private void addFilesLayout(File imgFile){
        LogUtils.d("addFilesLayout","=====imgFile::" + imgFile + "=====imgFile.getAbsolutePath():" +imgFile.getAbsolutePath() );
        // Registers the image path and shows a thumbnail for it.
        rl_addImage.setVisibility(View.VISIBLE);
        filePaths.add(imgFile.getAbsolutePath());
        DeleteImageView delImg = new DeleteImageView(mContext);
        delImg.setOnDeleteClickListener(DollotReplyActivity.this);
        // The absolute path is the key: onDelete finds both the view and the list entry by this
        // tag.
        delImg.setTag(imgFile.getAbsolutePath());
        // Reuses the add tile's layout params so thumbnails match its size.
        delImg.setLayoutParams(rl_addImage.getLayoutParams());
        delImg.setImageViewUri(Uri.fromFile(imgFile));
        fLayout_img.addView(delImg, 0);
        // Refreshes the image counter after the list changes.
        updataContentDesc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the selection screen with request code 106; the choice comes back in
            // onActivityResult.
            case R.id.hiv_reply_result : // 回复结果
                Bundle bundle = new Bundle();
                bundle.putString("select_title", "回复结果");
                bundle.putString("select_key", "ORDER_REPLY_RESULT");
                bundle.putString("intent_flag", "ORDER_REPLY_RESULT");

                // 查询参数尚未加载成功时按数据异常处理
                if (mSelectSearchParamsRsBean == null || mSelectSearchParamsRsBean.getBody() == null) {
                    showToast("回复状态数据异常");
                    return;
                }
                // Checks the list as well as the body, because an empty list leaves nothing to
                // choose.
                replyResults = mSelectSearchParamsRsBean.getBody().getReplyResult();
                if (replyResults == null || replyResults.size() == 0) {
                    showToast("回复状态数据异常");
                    return;
                }
                bundle.putSerializable("select_search_params", (Serializable) replyResults);
                goActivityForResult(DallotSelectViewActivity.class, bundle, 106);
                break;

            case R.id.hiv_city : // 归属城市
                // Hides the keyboard before the city picker appears.
                ABAppUtil.hideSoftInput(this);
                choseAddress();
                break;

            case R.id.btn_confirm:
                // Submitting is blocked while prefilled pictures are still downloading.
                if(!isCommit){
                    showToast("图片未加载完成，请稍等");
                    return;
                }
               if (!checkIsNull())
                   return;
                // Status 0 stops silently. Status 1, or no local images, submits at once; any
                // other status with images first asks through showContinueTipDialog, whose text
                // warns about mobile data.
                int netWorkStatus = ABAppUtil.getNetWorkStatus(mContext);
               if (netWorkStatus == 0)
                   return;
                // Only filePaths is counted here, so a reply whose only files are downloaded
                // attachments submits without the prompt.
                if ((1 == netWorkStatus || 0 == filePaths.size()) ) {
                    confirm();
                } else {
                    showContinueTipDialog();
                }
                break;

            case R.id.rl_add_image: // 添加图片
                // With two attachments the add tile works until four images are present, and the
                // toast then reads the limit as 4.
                if((filePaths.size()+mAppendixList.size()) < 6) {// 总数是6
                    showPopupWindow();
                } else {
                    showToast("图片总数不能大于"+(6-mAppendixList.size()));
                }
                break;

            // Gallery and camera items come from the popup built in showPopupWindow.
            case R.id.tv_photo: // 选择图库
                selectPopupItem(false);
                break;

            case R.id.tv_camera: // 拍照
                selectPopupItem(true);
                break;

            case R.id.tv_close: // 关闭
                closePopupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 选择地址
     */
    private void choseAddress() {
        // The request's result is not read; on success the picker is filled from CityPickerUtils.
        Map<String, String> params = ApiUtil.getParams();
        // The picker is built and shown only after this request succeeds. A failed request shows a
        // toast and opens no picker.
        NetUtil.getInstance().getNewAddressHttp("1", params, new NetUtil.NetCallback<String>() {
            @Override
            public void onResponse(String result) {
                //解析数据
                options1Items = CityPickerUtils.getOptions1Items(mContext,true);
                options2Items = CityPickerUtils.getOptions2Items(mContext,true);
                options3Items = CityPickerUtils.getOptions3Items(mContext,true);

                // On selection, province, city and district are stored, and the row shows
                // "province-city" in the filled-in colour.
                pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        province = CityPickerUtils.getProvince(options1);
                        city = CityPickerUtils.getCity(options1,options2);
                        area = CityPickerUtils.getDistrict(options1,options2,options3);
                        // This text is what checkIsNull checks and what toCommit later splits into
                        // province and city.
                        hiv_city.setRightText(String.format("%s-%s", province, city));
                        hiv_city.setRightTextColor(getResources().getColor(R.color.labelTextColor_edittext_gray));
                    }
                })
                        .setTitleText("城市选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                        .setContentTextSize(20)//滚轮文字大小
                        .isDialog(true)//显示遮罩
                        .build();

                // The three lists form a cascade: each selected province indexes its city list,
                // and each city indexes its district list.
                pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
                pvOptions.show();
            }
            @Override
            public void onError(String error, Exception e) {
                showToast(getString(R.string.exception_getdata));
            }
        });
    }

    /**
     * 切换是否继续使用流量对话框
     */
    private void showContinueTipDialog() {
        // Only the "继续" button submits; cancelling leaves the form as it is.
        CustomDialog doubleCustomDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示",
                "您正在使用手机网络，\n是否继续上传文件？", "取消", "继续",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm();
                    }
                });
        // Not shown when there is no context or the dialog is already up.
        if (null != doubleCustomDialog && null != mContext && !doubleCustomDialog.isShowing()) {
            doubleCustomDialog.show();
        }
    }


    /**
     * 选择图片
     *
     * @param isCamera
     */
    private void selectPopupItem(boolean isCamera) {
        // Dismissing triggers the OnDismissListener, which runs closePopupWindow, so the window
        // alpha is restored before the picker or camera opens.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // Names the next photo from the merchant number and the current milliseconds, so each
        // capture gets its own name.
        setNowPath(UserData.getUserDataInSP().getMerchantNo() + "_" + String.valueOf(System.currentTimeMillis()));

        if (isCamera) {
            selectCamera();
        } else {
            selectAlbum();
        }

    }


    /**
     * The progress dialog opened here is closed in submmit's callbacks or in its IOException
     * branch.
     */
    private void confirm() {
        showProgressDialog();
        toCommit();
    }

    /**
     * Reads the form again, splits the city row, builds an encoded query URL, and turns images
     * plus attachments into parallel File and key arrays.
     */
    private void toCommit() {// 提交
        replyResult = (String) hiv_reply_result.getRightTv().getTag();// 回复结果
        merName = let_agent_name.getEditContent();// 商户姓名
        cardPersonName = let_scardholder_name.getEditContent();
        cardPersonMobile = let_cardholder_phone.getEditContent();
        realName = let_agent_realname.getEditContent();// 真实姓名
        provinceCity = hiv_city.getRightText();//归属城市
        transAddress = oet_address_edittext.getText().toString().trim();
        merMobile = let_agent_phone.getEditContent();// 商户电话
        replyRemark = oet_replyrecord_edittext.getText().toString();//回复说明
        // For example, "Guangdong-Guangzhou" gives province "Guangdong" and city "Guangzhou".
        strs = provinceCity.split("-");
        province = strs[0];
        city = strs[1];

        // Each value is URL-encoded on its own, so characters such as & or spaces inside a field
        // cannot break the query into extra parameters.
        formatUrlParams = "?order_no=" + encodeParam(orderNo) + "&merchant_no=" + encodeParam(UserData.getUserDataInSP().getMerchantNo())
                + "&reply_result=" + encodeParam(replyResult) + "&mer_name=" + encodeParam(merName) + "&card_person_name=" + encodeParam(cardPersonName)
                + "&card_person_mobile=" + encodeParam(cardPersonMobile) + "&real_name=" + encodeParam(realName) +
                "&province=" + encodeParam(province) + "&city=" + encodeParam(city) + "&trans_address=" + encodeParam(transAddress) + "&mer_mobile="
                + encodeParam(merMobile) + "&reply_remark=" + encodeParam(replyRemark) ;

        url = ApiUtil.dallot_submitSurveyRelay + formatUrlParams;

        File[] files;
        String[] fileKeys;

        // 添加图片
        List<String> filePaths = new ArrayList<String>(this.filePaths); // a copy: a retry sends the files once, the attachments not added again
        if(null != mAppendixList && !mAppendixList.isEmpty()){
            filePaths.addAll(mAppendixList);
        }

        if (filePaths != null && filePaths.size() > 0) {
            files = new File[filePaths.size()];
            fileKeys = new String[filePaths.size()];

            for (int i = 0; i < filePaths.size(); i++) {
                fileName = filePaths.get(i);
                files[i] = new File(fileName);

                // Images are keyed by position with a .jpg suffix, so the first one becomes
                // "0.jpg". Other files keep their extension, so a PDF at index 2 becomes "2.pdf".
                // Local images come first and attachments after them.
                if (ImageFileter.checkImage(fileName)) { // 图片后缀统一改成 .jpg
                    fileKeys[i] = i + ".jpg";
                } else {
                    fileKeys[i] = i + "." + getLastFileName(fileName);
                }

                LogUtils.d("toCommit", "=====fileName::"+ fileName +"============keys[i]::" + fileKeys[i]);
            }
        } else {
            // With no files, empty arrays are still passed so the request carries only the form
            // fields.
            files = new File[0];
            fileKeys = new String[0];
        }

        LogUtils.d("toCommit", "=====url::" + url);
        submmit(files, fileKeys);// 开始提交请求数据
    }

    // 对查询参数值进行 URL 编码
    private static String encodeParam(String value) {
        // Null passes through unchanged; the concatenation in toCommit would then write it as the
        // text "null".
        if (value == null) {
            return null;
        }
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback below returns
            // the raw value only in theory.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 提交需要上传的文件和数据
     * @param files （修改后还是以前的图片文件）
     * @param fileKeys （修改后还是以前的图片文件）
     */
    private void submmit(File[] files, String[] fileKeys) {
        // Sends the files under their keys plus the common ApiUtil parameters to url, with the
        // query already built into it.
        try{
            OkHttpClientManager.postAsyn(url,
                    files, fileKeys, ApiUtil.getParams(),
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // Both callbacks close the progress dialog opened by confirm.
                            dismissProgressDialog();
                            LogUtils.d("toCommit", "=====Exception e::" + e.toString());
                            showToast(getString(R.string.network_err));
                        }

                        @Override
                        public void onResponse(String response) {
                            dismissProgressDialog();
                            LogUtils.d("toCommit", "=====response::" + response);
                            if (response != null && !TextUtils.isEmpty(response)) {
                                try {
                                    NetResultBean netResultBean = new Gson()
                                            .fromJson(response, NetResultBean.class);
                                    // A successful header shows a dialog whose button opens the
                                    // order list and finishes this screen.
                                    if (netResultBean.getHeader().isSucceed()) {
                                        showOneAgentTipDialog("提交成功");
                                    } else {
                                        // Without an error code the message is only toasted. Error
                                        // "0" shows the same dialog that leads to the list, and
                                        // any other code only toasts.
                                        if(null == netResultBean.getHeader().getError()){
                                            showToast(netResultBean.getHeader().getErrMsg()+"");
                                        }else{
                                            if("0".equals(netResultBean.getHeader().getError())){
                                                showOneAgentTipDialog(netResultBean.getHeader().getErrMsg());
                                            }else{
                                                showToast(""+ netResultBean.getHeader().getErrMsg());
                                            }
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast(getString(R.string.data_exception));
                                }
                            } else {
                                showToast(getString(R.string.data_exception));
                            }
                        }
                    } ,url);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.data_exception));
        }
    }

    /**
     * 显示回复调单提交结果的提示框
     * @param msg 提示消息
     */
    private void showOneAgentTipDialog(String msg) {
        // "我知道了" opens the list and closes this screen; dismissing the dialog in any other way
        // leaves the user here.
        CustomDialog singleOneCustomDialog = DialogUtil.getSingleOneCustomDialog(mContext, "温馨提示", msg, "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDollotListActivity();
            }
        });
        if (null != singleOneCustomDialog && !isFinishing() && !singleOneCustomDialog.isShowing()) {
            singleOneCustomDialog.show();
        }
    }

    /**
     * 跳转到我的调单列表页 搜索条件为空
     */
    private void toDollotListActivity() {
        // Every filter is set to an empty string so the list opens with no search conditions.
        SelectBySyskeyInfo selectBySyskeyInfo = new SelectBySyskeyInfo();
        selectBySyskeyInfo.setOrder_no("");
        selectBySyskeyInfo.setAcq_reference_no("");
        selectBySyskeyInfo.setTrans_account_no("");
        selectBySyskeyInfo.setReply_status("");
        selectBySyskeyInfo.setAgent_issue_deal_status("");
        selectBySyskeyInfo.setPay_method("");
        selectBySyskeyInfo.setTrans_status("");
        selectBySyskeyInfo.setCreate_time_start("");
        selectBySyskeyInfo.setCreate_time_end("");
        selectBySyskeyInfo.setReply_end_time_start("");//回复截止时间
        selectBySyskeyInfo.setReply_end_time_end("");

        Bundle bundle = new Bundle();
        bundle.putSerializable("selectBySyskeyInfo", selectBySyskeyInfo);
        goActivity(DallotListActivity.class, bundle);
        // Finishing keeps Back from returning to the submitted form.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the previous reply result untouched.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // Shows the chosen name and stores its value as the tag that checkIsNull and toCommit
            // read.
            case 106 :
                String title = data.getStringExtra("select_title");
                String Name = data.getStringExtra("sys_Name");
                String key = data.getStringExtra("sys_Value");

                hiv_reply_result.setRightText(Name);
                hiv_reply_result.getRightTv().setTag(key);
                hiv_reply_result.setRightTextColor(this.getResources().getColor(R.color.labelTextColor_edittext_gray));
                break;
        }
    }


    /**
     * 判断参数的有效性（必填项）
     * @return 全部有效时返回 true
     */
    private boolean checkIsNull() {
        // Reads the same fields as toCommit, so the checks run on what is about to be sent.
        replyResult = (String) hiv_reply_result.getRightTv().getTag();// 回复结果
        merName = let_agent_name.getEditContent();// 商户姓名
        cardPersonName = let_scardholder_name.getEditContent();
        cardPersonMobile = let_cardholder_phone.getEditContent();
        realName = let_agent_realname.getEditContent();// 真实姓名
        provinceCity = hiv_city.getRightText();//归属城市
        transAddress = oet_address_edittext.getText().toString().trim();
        merMobile = let_agent_phone.getEditContent();// 商户电话
        replyRemark = oet_replyrecord_edittext.getText().toString();//回复说明

        // The checks run in form order and only the first failure is toasted; the placeholder text
        // counts as nothing selected.
        if(TextUtils.isEmpty(replyResult) || TextUtils.equals("请选择回复结果",replyResult)) {
            showToast("请选择回复结果");
          } else if (TextUtils.isEmpty(merName)) {
            showToast("请填写商户姓名");
        } else if (TextUtils.isEmpty(provinceCity) || TextUtils.equals("请选择省市", provinceCity)) {
            showToast("请选择省市");
          } else if (TextUtils.isEmpty(transAddress)) {
            showToast("请填写真实交易地址");
        } else if (!ABRegUtil.isRegiest(merMobile,"^[1][0-9]\\d{9}$")) {
            showToast("请填写有效的商户电话");
          } else if (TextUtils.isEmpty(replyRemark)) {
            showToast("请填写回复说明");
        }else if (null != filePaths && filePaths.size() > 6) {
            showToast("相片最多能上传6张");
        } else {

            return true;
        }
        return false;
    }

    //删除某张图片
    @Override
    public void onDelete(String tag) {
        // Removes the thumbnail and list entry that share this path, then deletes the file itself,
        // downloaded copies included.
        fLayout_img.removeView(fLayout_img.findViewWithTag(tag));
        filePaths.remove(tag);
        File f = new File(tag);
        if(f.exists()){
            f.delete();
        }
        updataContentDesc();
    }

    /**
     * 初始化图片文件
     */
    private void initFile() {
        // Runs only when the reply detail has at least one picture entry.
        if (null == mReplyDetail) return;// 如果没有回复详情体就直接返回
        picsLists = mReplyDetail.getPicsList();
        if ( null == picsLists || picsLists.size() == 0) return;
        LogUtils.d("initFile():::downFileDir::" + downFileDir +"========dirName::" + dirName);
        // Resets the counter so that posMessage counts only this batch.
        ToNetQueen = 0;
        // Submit is blocked from here until posMessage has counted one finished download or skip
        // per entry in picsLists.
        isCommit = false;
        //开始图片回显布局
        for (int i = 0; i < picsLists.size(); i++) {
            SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean picsList = picsLists.get(i);
            String name = picsList.getName();
            String url = picsList.getUrl();
            // Entries with an empty name or url, or a non-network url, are skipped but still
            // counted, so the entries after them are downloaded and submit is not left blocked.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) { posMessage(); continue; }
            if (!URLUtil.isNetworkUrl(url)) {
                posMessage();
                continue;
            }
            // Decides by file name whether a download becomes a thumbnail or an attachment.
            if (ImageFileter.checkImage(name)) {
                toDownFileData(url, downFileDir, name, true);
            } else {
                toDownFileData(url, downFileDir, name, false);
            }
        }
    }

    /**
     * 开始下载文件
     * @param downloadUrl
     * @param downFileDir
     * @param fileName
     * @param isImage true 是图片，false 是文件
     */
    private void toDownFileData(String downloadUrl, String downFileDir, final String fileName, final boolean isImage) {
        // Each download opens the progress dialog, and each of its callbacks closes it.
        LogUtils.d("toDownFileData", "====downloadUrl::" + downloadUrl +"========downFileDir::" + downFileDir + "====fileName::" + fileName );
        showProgressDialog();
        OkHttpClientManager.downloadAsyn(downloadUrl, downFileDir, fileName,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        LogUtils.d("toDownFileData", "====Exception e::" + e.toString());
                        showToast(getString(R.string.network_err));
                        // A failed download still counts, so submitting is not blocked for good.
                        posMessage();

                    }
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        LogUtils.d("toDownFileData", "====toDownFileData::" + response);
                        //执行完下载再次访问队列
                        posMessage();
                        if (isImage) {
                            // The downloaded image is shown as a thumbnail and joins filePaths, so
                            // it is uploaded again on submit like a new photo.
                            addFilesLayout(new File(dirName, fileName));
                        } else {
                            // A non-image file joins mAppendixList, which shrinks the image slots
                            // shown in the counter.
                            mAppendixList.add(new File(dirName, fileName).getAbsolutePath());
                            updataContentDesc();
                        }

                    }
                } , downloadUrl);
    }

    /**
     * 队列是否足够
     * 图片回显之后，判断当前队列值有没有到达上一个界面传递过来的图片数量，如果到达则本次编辑使用的图片已全部回显到界面上
     */
    private void posMessage() {
        // Counts finished downloads, failed or not, and skipped entries. When the count reaches the
        // number of pictures passed in (for example the third of three), it resets and lets submit
        // through again.
        int i = ++ToNetQueen;
        if (null != picsLists && i >= picsLists.size()){
            ToNetQueen = 0;
            isCommit = true;
        }
    }


    /**
     * 展现选择图片的窗口页
     */
    private void showPopupWindow() {
        // Built lazily; closePopupWindow sets it back to null, so it is rebuilt on each opening.
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.item_popupview, null);
            TextView tv_photo = (TextView) popupView.findViewById(R.id.tv_photo);
            TextView tv_camera = (TextView) popupView.findViewById(R.id.tv_camera);
            TextView tv_close = (TextView) popupView.findViewById(R.id.tv_close);

            tv_photo.setOnClickListener(this);
            tv_camera.setOnClickListener(this);
            tv_close.setOnClickListener(this);

            getWindowManager().getDefaultDisplay();
            // Dims the activity window to 0.6 alpha while the popup is open; closePopupWindow
            // brings it back to 1.
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 0.6f; // 1完全不透明
            mContext.getWindow().setAttributes(lp);// 设置窗口透明

            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Set together with outside-touchable, so that taps outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true); // 控制弹出的菜单同时只能出现一个
            popupWindow.setOutsideTouchable(true); // 触摸区域外，自动消失
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Every way of dismissing the popup runs through here, so the alpha is always
                // restored.
                public void onDismiss() {
                    // 当popupWindow消失时执行的操作
                    closePopupWindow();
                }
            });

            // 显示的动画效果
            animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f
            );
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // Anchored to the add tile but placed at the bottom centre of the screen.
        popupWindow.showAtLocation(rl_addImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);
    }

    /**
     * 关闭窗口
     */
    private void closePopupWindow() {
        // Setting popupWindow to null makes the next showPopupWindow build a new one.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams lp = mContext.getWindow()
                    .getAttributes();
            lp.alpha = 1f;
            mContext.getWindow().setAttributes(lp);
        }
    }

    /**
     * Returns false so the EditText still handles the touch itself, for the cursor and scrolling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //滑动的时候让scrollview不拦截触摸事件，这样的话EditText就可以滑动了
        switch (v.getId()) {
            case R.id.et_input:
                if (canVerticalScroll(let_replyremarks.getEditText())) {
                    // While the remark can scroll, the parent is kept from taking the gesture; the
                    // lift of the finger releases it.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动   false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // A zero difference means the content fits exactly, so there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // With content 500 and view 300 the difference is 200, so scrollY 0 gives 0 < 199, true,
        // and any scrollY above 0 is also true. With content 200 and view 300 the difference is
        // -100, so scrollY 0 gives false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * 获取查询参数（回复结果列表）
     */
    private void GetSelectSearchParams() {
        // The parsed bean is kept even when the header reports failure; the reply-result row then
        // checks its body and list on its own.
        showProgressDialog();
        OkHttpClientManager.getAsyn(ApiUtil.dallot_selectSearchParams , new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        mSelectSearchParamsRsBean = new Gson()
                                .fromJson(response, SelectSearchParamsRsBean.class);
                        if (mSelectSearchParamsRsBean.getHeader().isSucceed()) {// 成功
                            mBodyBean = mSelectSearchParamsRsBean.getBody();
                            if (mBodyBean != null) {
                                replyResults = mBodyBean.getReplyResult();
                            }
                        } else {
                            showToast(mSelectSearchParamsRsBean.getHeader().getErrMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.data_exception));
                    }
                } else {
                    showToast(getString(R.string.data_exception));
                }
            }

        },ApiUtil.dallot_selectSearchParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dollot_reply;
    }

    //获取文件名
    private static String getLastFileName(String fileName) {
        // Returns the text after the last dot, so "a/b.pdf" gives "pdf"; with no dot, lastIndexOf
        // returns -1 and the whole string comes back.
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * Shows images used out of the slots left after attachments; three images and one attachment
     * read "3/5".
     */
    private void updataContentDesc() {
        it_add_image.setText(filePaths.size()+"/"+(6 - mAppendixList.size()));
    }
}
