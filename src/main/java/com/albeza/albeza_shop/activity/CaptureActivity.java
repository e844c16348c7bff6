package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * 扫描二维码（商户进件、申请服务、微信代扣打开，startActivityForResult）：从相册选取二维码图片识别，
 * 或手动输入二维码内容；得到内容后以 RESULT_OK 返回，extra codedContent 为二维码内容。
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_PICK = 1;

    private EditText etCode;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_form;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.screen_title_bar);
        titleBar.setTitleText(getString(R.string.screen_capture_title));
        TextView tvInfo = getViewById(R.id.screen_tv_info);
        tvInfo.setText(R.string.screen_capture_info);
        etCode = getViewById(R.id.screen_et_input);
        etCode.setVisibility(View.VISIBLE);
        etCode.setHint(R.string.screen_capture_hint);
        Button btnAlbum = getViewById(R.id.screen_btn_submit);
        btnAlbum.setVisibility(View.VISIBLE);
        btnAlbum.setText(R.string.screen_capture_album);
        Button btnOk = getViewById(R.id.screen_btn_second);
        btnOk.setVisibility(View.VISIBLE);
        btnOk.setText(R.string.screen_ok);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.screen_btn_submit, this);
        setViewOnclickListener(R.id.screen_btn_second, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.screen_btn_submit) {
            ForegroundCallbacks.get().setShowBackgroundHint(false);
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    REQUEST_PICK);
        } else {
            String code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast(R.string.screen_capture_hint);
                return;
            }
            returnCode(code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String code = decode(data.getData());
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.screen_capture_fail);
        } else {
            returnCode(code);
        }
    }

    private void returnCode(String code) {
        Intent result = new Intent();
        result.putExtra("codedContent", code);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * 识别图片中的二维码，识别不出时为 null
     */
    private String decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binaryBitmap).getText();
        } catch (Exception e) {
            LogUtils.d("CaptureActivity", "decode:" + e);
            return null;
        }
    }
}
