/*
 * Upgrades the firmware of the connected card reader in two stages. The first tap downloads the
 * firmware file named by the SwipeConfig version into the app's files/firmware directory, then
 * registers this screen as a UI listener and hands the saved path to the reader manager's
 * updateFirmware. Progress and outcome arrive through onUINotify and are applied on the UI thread.
 * The flags updating and finished control the single button: it starts the upgrade, is ignored
 * while the upgrade runs, retries after a failure and closes once done. Back is blocked while an
 * upgrade is running.
 */
package com.albeza.albeza_shop.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.SwipeConfig;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.io.File;

/**
 * 机具固件升级（连接的 M35 机具固件版本低于 010201 时打开）：点"开始升级"后从服务器下载
 * SwipeConfig.Device_LIANDI_M35_Firmware 版本的固件（files/firmware-M35-版本.bin，存到应用目录下
 * firmware/firmware.bin），再让已连接的机具升级，显示进度（Tag_13 百分比），Tag_14 为升级成功，
 * 10 为失败（可重试）。升级中不能返回。
 */
public class DeviceUpdateProgressAct extends BaseActivity implements View.OnClickListener, UINotifyListener {

    private TextView tvInfo;
    private ProgressBar progressBar;
    private Button btnSubmit;
    private PayManger payManger;
    /**
     * updating is true from the tap until success, a failed download or a device error; while it
     * is true, repeat taps and the back key are ignored.
     */
    private boolean updating;
    /**
     * Set only on success; from then on the button closes the screen.
     */
    private boolean finished;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_progress;
    }

    @Override
    public boolean isShowCustomView() {
        return false;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.screen_title_bar);
        titleBar.setTitleText(getString(R.string.screen_device_update_title));
        tvInfo = getViewById(R.id.screen_tv_info);
        tvInfo.setText(R.string.screen_device_update_info);
        progressBar = getViewById(R.id.screen_progress);
        btnSubmit = getViewById(R.id.screen_btn_submit);
        btnSubmit.setText(R.string.screen_device_update_start);
        // Can be null, and in that case any tap just closes the screen.
        payManger = MyApplication.getInstance().getPayMangerUtil().getPayManger();
    }

    @Override
    protected void eventOnClick() {
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A finished upgrade and a missing manager both turn the tap into close, so the upgrade
        // never starts without a manager.
        if (finished || payManger == null) {
            finish();
            return;
        }
        if (updating) {
            return;
        }
        updating = true;
        btnSubmit.setEnabled(false);
        tvInfo.setText(R.string.screen_device_update_doing);
        // With a version string V, this builds API_HOST_URL followed by files/firmware-M35-V.bin;
        // the download is saved as firmware/firmware.bin under the app's files directory.
        String url = ApiUtil.API_HOST_URL + "files/firmware-M35-" + SwipeConfig.Device_LIANDI_M35_Firmware + ".bin";
        OkHttpClientManager.downloadAsyn(url, new File(getFilesDir(), "firmware").getAbsolutePath(), "firmware.bin",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed download clears updating and re-enables the button, so the user
                        // can tap again to retry.
                        failed(getString(R.string.screen_device_update_fail));
                    }

                    @Override
                    public void onResponse(String path) {
                        // The listener is added only after the file is saved, so device events
                        // from before the download ends do not reach this screen.
                        payManger.addUINotifyListener(DeviceUpdateProgressAct.this);
                        payManger.updateFirmware(path);
                    }
                }, this);
    }

    private void failed(String message) {
        updating = false;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        tvInfo.setText(R.string.screen_device_update_info);
        btnSubmit.setEnabled(true);
    }

    @Override
    public void onUINotify(final int what, final Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (what == PayManger.Tag_13) {
                    // Tag_13 carries the percentage as a Number; any other payload sets the bar to
                    // 0.
                    progressBar.setProgress(obj instanceof Number ? ((Number) obj).intValue() : 0);
                } else if (what == PayManger.Tag_14) {
                    updating = false;
                    finished = true;
                    progressBar.setProgress(100);
                    tvInfo.setText(R.string.screen_device_update_ok);
                    btnSubmit.setText(R.string.screen_ok);
                    btnSubmit.setEnabled(true);
                } else if (what == SwipeConfig.device_error && updating) {
                    payManger.removeUINotifyListener(DeviceUpdateProgressAct.this);
                    failed(String.valueOf(obj));
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back while updating keeps the user from leaving in the middle of the upgrade.
        if (keyCode == KeyEvent.KEYCODE_BACK && updating) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payManger != null) {
            // Unregisters this screen from the manager; the null check matches the case where no
            // manager was found in initView.
            payManger.removeUINotifyListener(this);
        }
    }
}
