/*
 * Settings screen that routes taps to account screens and turns the capital protection service on
 * or off. initView uses the locally saved UserData to decide whether the protection row is shown
 * and how its checkbox starts. Tapping the checkbox already flips it, so the new state is what the
 * user is asking for. That state is confirmed in a dialog, sent to the server by getZjxEveryTimes,
 * and saved locally only when the server reports success. Cancelling, a network error, a failed
 * header or an unreadable reply flips the checkbox back instead.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

public class SetupActivity extends BaseActivity implements View.OnClickListener {
	private TitleBar titleBar;
    private RelativeLayout rl_capialLoss;
    private CheckBox checkbox_open;
    

    
    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        rl_capialLoss = (RelativeLayout) getViewById(R.id.rl_capialLoss);
        checkbox_open = (CheckBox) getViewById(R.id.checkbox_open);
        UserData userinfo = UserData.getUserDataInSP();
        // The row appears only when getZjx_status() is true. When it is hidden, the checkbox keeps
        // its layout default and no saved state is applied.
        if(userinfo.getZjx_status()){
        	rl_capialLoss.setVisibility(View.VISIBLE);
        	if(userinfo.getZjx_everyTimes()){
        		checkbox_open.setChecked(true);
        	}else{
        		checkbox_open.setChecked(false);
        	}
        }else{
        	rl_capialLoss.setVisibility(View.GONE);
        }
    }

    @Override
    protected void eventOnClick() {
        // Every hv_* view shares the switch in onClick below. The checkbox gets its own listener
        // because it needs the confirm-and-request flow.
        setViewOnclickListener(R.id.hv_update_phone, this);
        setViewOnclickListener(R.id.hv_update_pwd, this);
        setViewOnclickListener(R.id.hv_update_pay_pwd, this);
        setViewOnclickListener(R.id.hv_reset_pay_pwd, this);
        
        setViewOnclickListener(R.id.hv_change_settle_card, this);
        setViewOnclickListener(R.id.hv_logout_acc, this);
        
        checkbox_open.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // When isFastClick() returns false, no dialog is shown, the toggle is set back
                // and the click is tracked.
                if (!ClickUtils.isFastClick()) {
                    // Undoes the toggle that the click has already applied, so the shown state
                    // stays what was last saved.
                    checkbox_open.setChecked(!checkbox_open.isChecked());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // CompoundButton toggles before calling this listener, so isChecked() is the
                // requested state: true means turn the service on.
                boolean open = checkbox_open.isChecked();
                showCapitalLossSetDialog(open);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.hv_update_pwd:
             goActivity(ChangePass1Activity.class);//修改用户登录密码
            break;
        case R.id.hv_update_pay_pwd:
             // The change-password screen opens only when a pay password is already set. Otherwise
             // the dialog offers to send the user to the set-password screen.
             if(UserData.getUserDataInSP().isPay_pwd()){
            	 goActivity(ChangePayPwd1Activity.class);//修改交易密码

             }else {
            	 CustomDialog dialog = new CustomDialog(mContext);
                 dialog.setTitles("提示");
                 dialog.setMessage("您尚未设置支付密码,请先进行设置");
                 dialog.setCancelable(true);
                 dialog.setPositiveButton("去设置", new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                    	 goActivity(SetPayPwd1Activity.class);
					
                    	 SensorsDataAutoTrackHelper.trackViewOnClick(v);
                     }
                 });
                 dialog.setNegativeButton("取消", new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                    	 SensorsDataAutoTrackHelper.trackViewOnClick(v);
                     }
                 });
                 dialog.show();
             }
            break;
        case R.id.hv_reset_pay_pwd:
            goActivity(SetPayPwd1Activity.class);//重置密码
            break;
        case R.id.hv_change_settle_card:
            // When isStatusNormal() returns false it has already shown its own dialog, so nothing
            // more is done here.
            if (isStatusNormal()) {
                goActivity(ChangeCardActivitys.class);//切换结算卡
            }
            break;
        case R.id.hv_update_phone:
            // This branch needs a non-empty merchant number from UserData.getInstance(). Without
            // one, the same AllUtils.showDialog prompt used by isStatusNormal is shown.
            if (!TextUtils.isEmpty(UserData.getInstance().getMerchantNo())) {
                goActivity(ChangePhone1Activity.class);
            } else {
                AllUtils.showDialog(SetupActivity.this);
            }
            break;
        
        case R.id.hv_logout_acc:
                goActivity(LogoutAccActivity.class);
            break;
        default:
            break;
        }
        	// Runs after the switch for every id, including unmatched ones, so each tap is tracked
        	// once.
        	SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 判断用户的审核状态
     * 
     * @return
     */
    private boolean isStatusNormal() {
        // Only merStatus "4" counts as normal. Calling equals on the literal also handles a null
        // status, which then goes down the not-normal path.
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            // An empty merchant number and a non-normal status each get a different dialog, and
            // both paths return false.
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {        //还没有进件
                AllUtils.showDialog(SetupActivity.this);
            } else {    //已经进件
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }

            return false;
        } else {    //状态正常
            return  true;
        }
    }

    /**
     * 弹出资金保证开关的弹框
     * 
     * @param open
     */
    private void showCapitalLossSetDialog(final boolean open) {
        // open is the checkbox state after the tap. The message asks the user to confirm turning
        // the service on when open is true, and off when it is false.
        String message = "";
        if(open){
            message = "您是否确定打开资金保障服务？";
        }else {
            message = "您是否确定关闭资金保障服务？";
        }
        CommomDialog.with(mContext).setTitle("温馨提醒").setMessage(message).setPositiveButton("确定")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {
                        // Confirming sends the requested state. The checkbox stays as the tap left
                        // it until the reply arrives.
                        getZjxEveryTimes(open);
                    }

                    @Override
                    public void onNegativeClick(View v) {
                        // Declining sets the checkbox to !open, undoing the tap. For example, a
                        // tap that checked it (open true) leaves it unchecked.
                        if(open){
                            checkbox_open.setChecked(false);
                        }else {
                            checkbox_open.setChecked(true);
                        }
                    }
                }).show();
    }
    
    /**
     * 打开或关闭资金险
     */
    public void getZjxEveryTimes(final boolean flag) {
        // oper is "1" to turn the service on and "0" to turn it off, taken from flag. The progress
        // dialog is dismissed on every callback path.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("oper", flag?"1":"0");
        params.put("source", "6");
        OkHttpClientManager.postAsyn(ApiUtil.zjx_everyTimes_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                //统一恢复checkbox的状态
                huifuCheckBoxStats(flag);
            }
            
            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_everyTimes_url: response= " + response);
                dismissProgressDialog();
                if (response!=null&&!TextUtils.isEmpty(response)) {
                    try {

                        Gson gson = new Gson();
                        JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                        // On success the checkbox is set to flag and flag is written into the
                        // saved UserData, so the next initView shows the same state.
                        if(jsonHeader.getHeader().getSucceed()){
                        	UserData userData = UserData.getUserDataInSP();
                            //设置界面的checkbox的勾选和未选中状态
                            if(!flag){
                            	checkbox_open.setChecked(false);
                            }else{
                            	checkbox_open.setChecked(true);
                            }
                            //设置并保存本地的usetdata
                            userData.setZjx_everyTimes(flag);
                            userData.saveUserInfo();
                            
                        }else{
                        	//统一恢复checkbox的状态
                        	huifuCheckBoxStats(flag);
                        }
                        // The server's errMsg is toasted whether the header reports success or
                        // failure.
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata_erragain));
                    	//统一恢复checkbox的状态
                    	huifuCheckBoxStats(flag);
                    }
                } else {
                    // A null or empty body is handled like a failure: an error toast, then the
                    // checkbox is reverted.
                    showToast(getString(R.string.exception_getdata_erragain));
                	//统一恢复checkbox的状态
                	huifuCheckBoxStats(flag);
                }
            }

        }, ApiUtil.zjx_everyTimes_url);
    }
    /**
     * 统一恢复checkbox的状态
     * @param flag
     */
    private void huifuCheckBoxStats(boolean flag){
    	// Sets the checkbox to the opposite of the requested flag, restoring its state from before
    	// the tap.
    	if(flag){
    		checkbox_open.setChecked(false);
    	}else{
    		checkbox_open.setChecked(true);
    	}
    }
    

    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setup;
    }
}
