/*
 * Edits a merchant's business region and returns the updated list of management items. initView
 * reads the "opetate" list and the "tag" text from the inherited bundle. It splits the content of
 * the item with id "7" into a region and a detail address, and unlocks those fields and the submit
 * button only when that item has status "2". Every other item supplies the industry label. Tapping
 * the region opens a three-level picker that writes "province-city-district" into the region
 * field. Submit runs checkUpate, which joins the region and the detail with a dash into the item,
 * and then returns the list with RESULT_OK.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CityPickerUtils;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.shop_library.utils.ABAppUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServerBusActivity  extends BaseActivity implements View.OnClickListener{

    private TextView edtxt_hangye;
    private TextView txtAddress;
    private EditText edtxtDetail;
    private Button btnConfirm;


    /**
     * checkUpate changes these items in place, and the same list is sent back to the caller.
     */
    private List<ServerPhotoInfo.BodyBean.ManagementBean> datas;
    private String type;

    private String province;
    private String address;
    private String area;


    private ArrayList<Cityinfo> options1Items; // 省级数据
    private ArrayList<ArrayList<Cityinfo>> options2Items; // 市级数据
    private ArrayList<ArrayList<ArrayList<Cityinfo>>> options3Items; // 区/县级数据
    private OptionsPickerView pvOptions;

    @Override
    protected void initView() {
        datas = (List<ServerPhotoInfo.BodyBean.ManagementBean>) bundle.getSerializable("opetate");
        type = bundle.getString("tag");

        edtxt_hangye = (TextView) getViewById(R.id.tv_hangye);
        txtAddress = (TextView) getViewById(R.id.tv_address);
        edtxtDetail = (EditText) getViewById(R.id.tv_address_detail);
        btnConfirm = (Button) getViewById(R.id.btn_next);

        btnConfirm.setEnabled(false);
        if ("fail".equals(type)) {
            btnConfirm.setText("提交修改");
        } else {
            btnConfirm.setText("提交");
        }

        int size = datas.size();
        for (int i = 0; i < size; i++) {
            if ("7".equals(datas.get(i).getMri_id())) {
                if ("2".equals(datas.get(i).getStatus())){
                    txtAddress.setEnabled(true);
                    txtAddress.setTextColor(getResources().getColor(R.color.red));
                    edtxtDetail.setEnabled(true);
                    edtxtDetail.setTextColor(getResources().getColor(R.color.red));
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                }else {
                    txtAddress.setEnabled(false);
                    edtxtDetail.setEnabled(false);
                }

                // index is the first dash, indexTime the next dash after it (or -1), and endIndex
                // the last dash.
                if (!TextUtils.isEmpty(datas.get(i).getContent()) && !TextUtils.isEmpty(datas.get(i).getContent())) {

                    int index = datas.get(i).getContent().indexOf("-");

                    int indexTime= datas.get(i).getContent().indexOf("-",index+1);
                    int endIndex = datas.get(i).getContent().lastIndexOf("-");
                    // When the content has exactly zero or two dashes, all of it stays in the
                    // region field. Otherwise it splits at the last dash: "P-C-D-5 Road" gives
                    // "P-C-D" and "5 Road", while "A-B" gives "A" and "B".
                    if(indexTime==endIndex){
                        txtAddress.setText(datas.get(i).getContent());
                    }else {
                        txtAddress.setText(datas.get(i).getContent().substring(0, endIndex));
                        edtxtDetail.setText(datas.get(i).getContent().substring(endIndex + 1));
                    }
                }
            } else {
                // Every item other than "7" overwrites the industry label, so if there are
                // several, the last one in the list is shown.
                edtxt_hangye.setText(datas.get(i).getSys_name());
            }
        }
    }

    @Override
    protected void eventOnClick() {
        edtxt_hangye.setOnClickListener(this);
        txtAddress.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_bus;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_address:
                ABAppUtil.hideSoftInput(mContext);
                choseAddress();
                break;

            case R.id.btn_next:
                // Only a passing check returns the list. A refused region keeps the screen open
                // after the toast.
                if (checkUpate()){
                    Intent intent = new Intent();
                    intent.putExtra("opetate",(Serializable) datas);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean checkUpate(){

        // Only the item with id "7" and status "2" is examined. Other items pass, so a list
        // without that item always returns true.
        for (ServerPhotoInfo.BodyBean.ManagementBean bean : datas){
            if ("7".equals(bean.getMri_id())){
                if ("2".equals(bean.getStatus())){
                    if (!bean.isUpdate()){
                        // On the first submit, the joined value must differ from the stored
                        // content; for example, region "P-C-D" and detail "5 Road" give "P-C-D-5
                        // Road". The item is then marked updated.
                        if (!(txtAddress.getText().toString().trim()+"-"+edtxtDetail.getText().toString().trim()).equals(bean.getContent())){
                            bean.setContent(txtAddress.getText().toString().trim()+"-"+edtxtDetail.getText().toString().trim());
                            bean.setIsUpdate(true);
                        }else{
                            if ("fail".equals(type)){
                                showToast("请修改经营地区");
                            }else{
                                showToast("请选择经营地区");
                            }
                            return false;
                        }
                    }else{
                        // Once the item is marked updated, later submits overwrite the content
                        // without comparing.
                        bean.setContent(txtAddress.getText().toString().trim()+"-"+edtxtDetail.getText().toString().trim());
                    }

                }
            }
        }
        return true;
    }


    /**
     * The picker is built only after the request with "0" succeeds; on error a toast is shown. The
     * response text isn't read, because the options come from CityPickerUtils.
     */
    private void choseAddress() {
        NetUtil.getInstance().getNewAddressHttp("0", ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String url, Exception error) {
                showToast(getString(R.string.exception_getdata));
            }

            @Override
            public void onResponse(String response) {
                // All three levels are loaded from CityPickerUtils with the same flag. The
                // selected index triple is mapped back through getProvince, getCity and
                // getDistrict.
                options1Items = CityPickerUtils.getOptions1Items(mContext, true);

                options2Items = CityPickerUtils.getOptions2Items(mContext, true);

                options3Items = CityPickerUtils.getOptions3Items(mContext, true);


                pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {

                        String provinces = CityPickerUtils.getProvince(options1);
                        String city = CityPickerUtils.getCity(options1, options2);

                        String district = CityPickerUtils.getDistrict(options1, options2, options3);

                        // Only the region text changes. The detail field keeps what the user
                        // typed, and checkUpate later appends it after another dash.
                        txtAddress.setText(provinces+"-"+city+"-"+district);
                    }
                }).setTitleText("城市选择")//标题文字
                        .setDividerColor(Color.BLACK)//设置分割线的颜色
                        .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                        .setContentTextSize(20)
                        .isDialog(true)
                        .build();

                // A new picker is built on every successful fetch. The lists are linked by index:
                // options2Items[i] holds the cities of province i, and options3Items[i][j] holds
                // the districts of city j.
                pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
                pvOptions.show();
            }
        });
    }
}
