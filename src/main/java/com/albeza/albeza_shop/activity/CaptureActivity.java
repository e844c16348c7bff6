/*
 * Reuses the payment scanner's camera and decoding as a plain QR reader. It retitles the screen
 * and makes back simply close it. When a code is decoded, it returns the text in the codedContent
 * extra with RESULT_OK and finishes.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.google.zxing.Result;

/**
 * 扫描二维码（商户进件、申请服务、微信代扣打开，startActivityForResult）：用扫码收款页的相机与识别，
 * 识别到内容后以 RESULT_OK 返回，extra codedContent 为二维码内容。
 */
public class CaptureActivity extends CaptureWechatAliPayActivity {

    @Override
    protected void initView() {
        super.initView();
        ((TextView) getViewById(R.id.tv_title)).setText(R.string.screen_capture_title);
        ((TextView) getViewById(R.id.tv_scan_hint)).setText(R.string.screen_capture_info);
    }

    @Override
    protected void eventOnClick() {
        // super is not called, so none of the parent's click wiring applies; only the back control
        // is hooked here.
        setViewOnclickListener(R.id.tv_back, v -> finish());
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        Intent result = new Intent();
        result.putExtra("codedContent", rawResult.getText());
        setResult(RESULT_OK, result);
        finish();
    }
}
