/*
 * Captures a handwritten signature on a custom drawing view and saves it as a PNG named after the
 * order. After a successful save, it moves on to the PIN page with the same bundle. The clear
 * button resets the pad. The confirm button refuses an untouched pad, writes the file, and only
 * then navigates; a failed save keeps the user on this page.
 */
package com.albeza.albeza_shop.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.TitleBar;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 刷卡交易的持卡人签名（刷卡提示页、活体/实名验证后打开，带刷卡的 bundle）。签名存为
 * ABFileUtil.SD_CARD_PATH + signPic + orderId + ".png"，然后带同一 bundle 进入输密码页 InputPwdActivity。
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {

    /** 签名图片相对 SD 卡根目录的路径前缀 */
    public static String signPic = "/albeza/sign/";

    /**
     * Created in code in initView rather than taken from the layout, and added to fill the
     * container.
     */
    private SignPadView signPad;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_sign;
    }

    @Override
    public boolean isShowCustomView() {
        return false;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.screen_title_bar);
        titleBar.setTitleText(getString(R.string.screen_sign_title));
        FrameLayout container = getViewById(R.id.screen_sign_container);
        // The view is built in code because SignPadView is a private nested class.
        signPad = new SignPadView(this);
        container.addView(signPad, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.screen_btn_sign_clear, this);
        setViewOnclickListener(R.id.screen_btn_sign_confirm, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.screen_btn_sign_clear) {
            signPad.clear();
        } else if (v.getId() == R.id.screen_btn_sign_confirm) {
            // A pad that has only been tapped counts as empty, since only a move gesture adds a
            // line.
            if (signPad.isEmpty()) {
                showToast(R.string.screen_sign_empty);
                return;
            }
            String orderId = bundle == null ? null : bundle.getString("orderId");
            File file = new File(ABFileUtil.SD_CARD_PATH + signPic + orderId + ".png");
            try {
                // Creates the sign directory on first use; the stream below would fail if the
                // directory were missing.
                file.getParentFile().mkdirs();
                Bitmap bitmap = signPad.toBitmap();
                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                // The bitmap is used only to write the file, so it is recycled right away to free
                // its pixel memory.
                bitmap.recycle();
            } catch (Exception e) {
                LogUtils.d("SignActivity", "save sign:" + e);
                showToast(R.string.screen_sign_save_fail);
                return;
            }
            // The same bundle is passed on so the PIN page keeps the swipe data; finish removes
            // this page from the back stack.
            goActivity(InputPwdActivity.class, bundle);
            finish();
        }
    }

    /**
     * 手写签名板
     */
    private static class SignPadView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Becomes false on the first move and true again only after clear().
         */
        private boolean empty = true;

        SignPadView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each touch-down starts a new subpath, so separate strokes are not joined by
                    // a line.
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    empty = false;
                    break;
                default:
                    break;
            }
            // Redraws after every touch event so the stroke follows the finger.
            invalidate();
            // Returning true claims the gesture; otherwise the later move events would not reach
            // this view.
            return true;
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        Bitmap toBitmap() {
            // The size is clamped to at least 1 by 1, because createBitmap rejects a zero size,
            // which would happen if the view has not been laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB bitmap starts transparent; painting it white gives the saved signature a
            // solid background.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
