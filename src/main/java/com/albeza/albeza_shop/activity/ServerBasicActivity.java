/*
 * Shows a merchant's basic details and lets the user resubmit the ID card number when the server
 * has flagged it. initView fills the fields from the "merinfo" and "account" extras. It enables
 * editing and the submit button only when the account item with id "6" has status "2". On submit,
 * checkUpate validates the entered number. If that item needs correction, reqCheckIDCard asks the
 * server, and on success checkUpate runs again so the number is stored in the item before the list
 * is returned with RESULT_OK. The isIdNo and isNeedCheckIDCard flags carry state between these
 * calls.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerBasicActivity extends BaseActivity implements View.OnClickListener{


    EditText edtxt_merName;
    EditText edtxt_name;
    EditText edtxt_idCard;
    EditText edtxt_ksn;


    Button btnConfirm;
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> datasAccount;
    private ServerPhotoInfo.BodyBean.MerInfoBean datas;
    private String type;

    /**
     * Set only from the server's reply. checkUpate writes the new number into the item only while
     * this is true.
     */
    private boolean isIdNo = false;
    /**
     * Once checkUpate sets this, it stays true for the life of the screen.
     */
    private boolean isNeedCheckIDCard = false;


    @Override
    protected void initView() {
        edtxt_merName = (EditText)getViewById(R.id.tv_shmc);
        edtxt_name = (EditText)getViewById(R.id.tv_name);
        edtxt_idCard = (EditText)getViewById(R.id.tv_certid);
        edtxt_ksn = (EditText)getViewById(R.id.tv_ksn);



        btnConfirm = (Button)getViewById(R.id.btn_next);

        // bundle is the field inherited from BaseActivity. Both extras are needed, because the
        // fields and loops below dereference them without null checks.
        datas = (ServerPhotoInfo.BodyBean.MerInfoBean) bundle.getSerializable("merinfo");
        datasAccount = (ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) bundle.getSerializable("account");
        type = bundle.getString("tag");

        edtxt_merName.setText(datas.getMerchant_name());
        edtxt_name.setText(datas.getLawyer());
        edtxt_ksn.setText(datas.getSn());

        // Submission starts disabled and is enabled only for a flagged ID item in the loop below.
        btnConfirm.setEnabled(false);
        if ("fail".equals(type)){
            btnConfirm.setText("提交修改");
        }else{
            btnConfirm.setText("提交");
        }

        for (ServerPhotoInfo.BodyBean.ItemPrayerBean bean : datasAccount){
            if("6".equals(bean.getMri_id())){
                // A flagged item shows the full number in red and unlocks the field and the
                // button. Otherwise the number is masked by CardTools and the field keeps its
                // layout state.
                if ("2".equals(bean.getStatus())){
                    edtxt_idCard.setTextColor(getResources().getColor(R.color.red));
                    edtxt_idCard.setEnabled(true);
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                    edtxt_idCard.setText(datas.getId_card_no());
                }else{
                    edtxt_idCard.setText(CardTools.hideIdCardNumWithStar(datas.getId_card_no()));
                }
            }

        }
    }

    @Override
    protected void eventOnClick() {

        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_basic;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                if (checkUpate()) {
                    // Without a flagged ID item, the list is returned unchanged right away. With
                    // one, the server check has to pass first.
                    if (isNeedCheckIDCard) {
                        reqCheckIDCard();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("merinfo", (Serializable) datasAccount);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean checkUpate(){
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean bean : datasAccount){
            // Only the item with id "6" and status "2" is checked. Every other item passes
            // untouched, so a list without that item returns true.
            if("6".equals(bean.getMri_id()) && "2".equals(bean.getStatus())){
                isNeedCheckIDCard = true;   //修改了证件号才去校验
                if (!bean.isUpdate()){
                    // On the first pass, text equal to the stored content counts as unchanged and
                    // blocks submission. The message depends on whether type is "fail".
                    if (bean.getContent().equals(edtxt_idCard.getText().toString().trim())){
                        if ("fail".equals(type)){
                            showToast("请修改身份证号码");
                        }else{
                            showToast("请输入身份证号码");
                        }
                        return false;
                    }else {
                        // A true result from checkCard is treated as an invalid number.
                        if (CardTools.getInstance().checkCard(edtxt_idCard.getText().toString().trim())) {
                            showToast("请输入正确身份证号");
                            return false;
                        }
                        // On the first call isIdNo is still false, so nothing is written. After
                        // the server accepts the number, the second call stores the trimmed text
                        // and marks the item updated.
                        if (isIdNo) {
                            bean.setContent(edtxt_idCard.getText().toString().trim());
                            bean.setIsUpdate(true);
                        }
                    }
                }else {
                    // An item already marked updated skips the unchanged-text test and only
                    // rechecks the format.
                    if (CardTools.getInstance().checkCard(edtxt_idCard.getText().toString().trim())) {
                        showToast("请输入正确身份证号");
                        return false;
                    }
                    if (isIdNo) {
                        bean.setContent(edtxt_idCard.getText().toString().trim());
                        bean.setIsUpdate(true);
                    }
                }
            }

        }
        return true;
    }


    private void reqCheckIDCard() {
        // The progress dialog is dismissed in both callbacks before anything else runs.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("id_card_no", edtxt_idCard.getText().toString().trim());
        OkHttpClientManager.postAsyn(ApiUtil.check_id_no, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(JsonHeader response) {
                dismissProgressDialog();
                // A null reply leaves the screen open and shows no message.
                if (null != response) {
                    isIdNo = response.getHeader().getSucceed();
                    Log.d("step2", " 身份证验证: " + response.getHeader().getSucceed());
                    if (isIdNo) {
                        // Reruns now that isIdNo is true, so the verified number is copied into
                        // the item before the list is returned. The boolean result is ignored.
                        checkUpate();
                        Intent intent = new Intent();
                        intent.putExtra("merinfo", (Serializable) datasAccount);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showToast(response.getHeader().getErrMsg());
                    }
                }
            }
        }, ApiUtil.check_id_no);
    }
}
