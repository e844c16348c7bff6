/*
 * Collects a feedback problem type, a text message and an optional photo, and uploads them to the
 * server. On start the type list is fetched into bodyBeans. Tapping relativeLayout shows those
 * types in a popup, and a selection fills both problemType and the tv_type label. A photo picked
 * through the ABPhotoActivity album flow lands in selectPhotoPathResult, which shows a thumbnail
 * and keeps its path. The next button checks the label and content before reqFeedBackUpLoad posts
 * the fields plus any photo. Both requests pass their URL as a tag, which onDestroy uses to cancel
 * them.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.FeedBackTypeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.WechatPopupWindow;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.Bimp;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends ABPhotoActivity implements View.OnClickListener{

    RelativeLayout relativeLayout;  //  弹出框
    Button btnNext;
    ImageView iv_result_photo;
    EditText etxtContent;
    TextView tv_type;

    /**
     * Server code of the chosen type, written only by the popup listener; it stays null until a
     * type is picked and is sent as "problemType".
     */
    String problemType; //  反馈问题类型
    /**
     * Absolute path of the last selected photo; when empty or null the upload sends no file.
     */
    String path;
    /**
     * Stays null until the type query succeeds, and showPopup refuses to open while it is null.
     */
    List<FeedBackTypeInfo.BodyBean> bodyBeans;  //  问题反馈列表

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {

        iv_result_photo = (ImageView)getViewById(R.id.iv_result_photo);
        tv_type = (TextView)getViewById(R.id.tv_type);
        etxtContent = (EditText)getViewById(R.id.et_feedback_content);
        relativeLayout = (RelativeLayout)getViewById(R.id.relativeLayout);
        getViewById(R.id.btn_next).setOnClickListener(this);

        // Requested at start so the popup has data; a tap before the response arrives only shows
        // the error toast.
        reqFeedBackTypeQuery();     //  加载反馈问题类型列表
    }

    @Override
    protected void eventOnClick() {
        getViewById(R.id.iv_photo).setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
    }

    @Override
    protected  String getPhotoPath() {
        return "albeza";
    }

    @Override
    protected void selectPhotoPathResult(File outputFile, Bitmap pic) {

        // The preview is rebuilt from the saved file with Bimp.compressBitmap instead of using the
        // bitmap passed in.
        iv_result_photo.setImageBitmap(Bimp.compressBitmap(outputFile.getPath(), 100, 100));
        // A later selection overwrites this, so only the most recent photo is uploaded.
        path = outputFile.getAbsolutePath();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout:
                showPopup(bodyBeans);

                break;
            case R.id.iv_photo:
                setNowPath("feedBackPhoto");
                selectAlbum();
                break;
            case R.id.btn_next:

                // The label is written only in the popup listener, at the same moment as
                // problemType, so a filled label means a type was chosen there.
                if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
                    showToast("请选择问题反馈类型");
                    // Tracking is called before each early return because the shared tracking call
                    // at the end of onClick would otherwise be skipped.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (TextUtils.isEmpty(etxtContent.getText().toString())) {
                    showToast("请输入反馈内容");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                reqFeedBackUpLoad();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * @description 弹出反馈问题类型框
     *
     * @param bodyBeans
     */
    private void showPopup(List<FeedBackTypeInfo.BodyBean> bodyBeans) {
        // Null here means the type query has not succeeded yet, or the response had no body.
        if (bodyBeans == null) {
            showToast("获取反馈问题类型错误");
            return;
        }
        // Each server type becomes a PopupItemInfo that carries its display name and its
        // problem_type code, in the same order as bodyBeans.
        List<PopupItemInfo> list = new ArrayList<>();

        for (FeedBackTypeInfo.BodyBean feedBackInfo : bodyBeans) {
            PopupItemInfo popupItemInfo = new PopupItemInfo();
            popupItemInfo.setName(feedBackInfo.getType_name());
            popupItemInfo.setProblem_type(feedBackInfo.getProblem_type());
            list.add(popupItemInfo);
        }

        final WechatPopupWindow pop = new WechatPopupWindow(mContext, list);
        pop.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                pop.dismiss();
                // The clicked item comes from the popup's own adapter, which is the list built
                // above.
                PopupItemInfo item = (PopupItemInfo) parent.getItemAtPosition(position);
                problemType = item.getProblem_type(); // 要传到服务器的参数
                tv_type.setText(item.getName());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        pop.setOff(ABPixelUtil.dp2px(0,mContext), 0);
        pop.show(relativeLayout, 40);
    }

    /**
     * 加载反馈问题类型列表
     */
    private void reqFeedBackTypeQuery() {

        Map<String, String> params=ApiUtil.getParams();
        OkHttpClientManager.postAsyn(ApiUtil.feedback_type_qurey_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqFeedBackTypeQuery : onResponse = " + response);
                dismissProgressDialog();
                try {
                    // The response is parsed twice: first as JsonHeader to check the succeed flag,
                    // then as FeedBackTypeInfo for the body. On a failed header only errMsg is
                    // shown and bodyBeans keeps its previous value.
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }

                    FeedBackTypeInfo feedBackTypeInfo = new Gson().fromJson(response, FeedBackTypeInfo.class);
                    bodyBeans = feedBackTypeInfo.getBody();     //  获取问题反馈列表

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.feedback_type_qurey_url);
    }

    /**
     * 反馈上传
     */
    private void reqFeedBackUpLoad() {

        File[] fileArr;
        String[] keyArr;
        // With a photo, one file is sent under the form key "feedback"; otherwise both arrays are
        // empty and only the text fields are posted. The two arrays are kept the same length.
        if (!TextUtils.isEmpty(path)) {
            fileArr = new File[]{
                    new File(path)
            };

            keyArr = new String[]{
                    "feedback"
            };
        } else {
            fileArr = new File[]{

            };

            keyArr = new String[]{

            };
        }

        Map<String, String> params = ApiUtil.getParams();
        // The user id comes from the UserData singleton, and the content is trimmed before
        // sending.
        params.put("userId", UserData.getInstance().getUserId());
        params.put("problemType", problemType);
        params.put("content", etxtContent.getText().toString().trim());
        // The dialog is dismissed on every exit: onError, onResponse, and the IOException catch
        // below.
        showProgressDialog();
        try {
            // This file-upload overload declares IOException, which is handled synchronously by
            // the catch at the end of this method.
            OkHttpClientManager.postAsyn(ApiUtil.feedback_url, fileArr, keyArr, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d("login : onResponse = " + response);
                    dismissProgressDialog();
                    try {

                        JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                        if (!jsonHeader.getHeader().getSucceed()) {
                            showToast(jsonHeader.getHeader().getErrMsg());
                            return;
                        }
                        // The screen closes only after the server reports success; on failure the
                        // user stays with the form still filled in.
                        showToast("提交成功，我们将尽快处理您反馈的问题");
                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.feedback_url);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_io));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests were tagged with their URLs, so cancelling with the same tags stops any
        // that are still in flight when the screen is destroyed.
        OkHttpClientManager.cancel(ApiUtil.feedback_type_qurey_url);
        OkHttpClientManager.cancel(ApiUtil.feedback_url);
    }

}
