/*
 * Shows a transaction receipt built from bundle data plus a signature image, and lets the user
 * save the rendered receipt as a picture in the photo album. initView reads the ordered key list
 * "keyDatas" and the value map "datas" from the bundle, adjusts them, and adds one KeyValueView
 * row per key to the content layout. The save button goes through reqPermissions. With storage
 * permissions held it calls saveTicketImage directly; otherwise a dialog asks PermissionGen for
 * request code 100, whose annotated success and fail methods lead either back to saveTicketImage
 * or to a dialog that opens the app settings page. saveTicketImage renders the ScrollView with
 * getBitmapByView and passes the bitmap to ImageUtils.save2Album.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.blankj.utilcode.util.ImageUtils;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

/**
 *     desc   : 小票显示界面
 */
public class TicketActivity extends BaseActivity {

    private Button btn_save;
    LinearLayout layout_content;
    String strStatus;
    TitleBar titleBar;
    private ImageView iv_sign;
    private ScrollView scrollView;

    ColorStateList csl;
    Resources resource;

    /**
     * Both storage permissions must be held together for reqPermissions to take the direct save
     * path.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket;
    }

    @Override
    protected void initView() {
        resource = getBaseContext().getResources();
        scrollView = getViewById(R.id.scrollView);
        btn_save = getViewById(R.id.btn_save);
        layout_content = getViewById(R.id.record_detail_content);
        iv_sign = getViewById(R.id.iv_sign);

        // Both serializable entries must be present in the bundle: keyDatas sets the row order and
        // datas supplies most values. The lines below change these objects in place.
        HashMap<String, String> datas = (HashMap<String, String>) bundle.getSerializable("datas");
        List<String> keyDatas = (List<String>) bundle.getSerializable("keyDatas");
        // remove(Object) drops only the first matching entry and does nothing if the key is
        // absent.
        keyDatas.remove("结算方式");
        keyDatas.remove("收款服务");
        // The key carries a trailing colon, so it is a separate entry appended as the last row,
        // with the "money" value formatted by MathUtil.twoNumber.
        datas.put("交易金额:",MathUtil.twoNumber(bundle.getString("money")));
        keyDatas.add("交易金额:");
        // Defaults to "0"; only the exact value "1" switches the merchant name and number rows to
        // merchant_name and unionpay_mer_no.
        String special = bundle.getString("special","0");

        int size = keyDatas.size();

        for (int i = 0; i < size; i++) {
            // The view is created before the skip check, so for "结算状态" an instance is built and
            // then dropped.
            KeyValueView recordDetailItemView = new KeyValueView(mContext);
            if (TextUtils.equals(keyDatas.get(i), "结算状态")) {
                continue ;
            }
            recordDetailItemView.setTextKey(keyDatas.get(i));
            // The card number row shows the datas value masked by CardTools.hideCardNumWithStar.
            if (TextUtils.equals("结算卡号", keyDatas.get(i))) {
                recordDetailItemView.setTextValue(CardTools.hideCardNumWithStar(datas.get(keyDatas.get(i))));
            }else if(TextUtils.equals("商户名称", keyDatas.get(i))){
                if (TextUtils.equals(special,"1")) {
                    recordDetailItemView.setTextValue(bundle.getString("merchant_name",""));
                }else{
                    recordDetailItemView.setTextValue(bundle.getString("acq_merchant_name",""));
                }
            }else if(TextUtils.equals("商户编号", keyDatas.get(i))){
                if (TextUtils.equals(special,"1")) {
                    recordDetailItemView.setTextValue(bundle.getString("unionpay_mer_no",""));
                }else{
                    recordDetailItemView.setTextValue(bundle.getString("acq_merchant_no",""));
                }
            }else if(TextUtils.equals("终端编号", keyDatas.get(i))){
                recordDetailItemView.setTextValue(bundle.getString("acq_terminal_no",""));
            } else {
                // Every other key shows its datas value, which is null when datas has no entry for
                // it.
                recordDetailItemView.setTextValue(datas.get(keyDatas.get(i)));
            }
            // A fixed 30dp row height is converted to pixels for the current display density.
            recordDetailItemView.setHeight(ABPixelUtil.dp2px(30,mContext));
            layout_content.addView(recordDetailItemView);
        }

        // The "sign_img" bundle string is passed to ImageLoaderUtils to fill the signature view.
        ImageLoaderUtils.loadBitmap(bundle.getString("sign_img"),iv_sign);


    }


    @Override
    protected void eventOnClick() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqPermissions();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void reqPermissions() {
        if (EasyPermissions.hasPermissions(mContext,PERMISSIONS)){
            saveTicketImage();
        }else {
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage5));
            dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    // Request code 100 must match the @PermissionSuccess and @PermissionFail
                    // annotations below, or neither callback runs.
                    PermissionGen.needPermission(mContext, 100,PERMISSIONS);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).show();
        }
    }

    /**
     * Rendering and saving are posted to the main thread. The catch covers only the posting, not
     * anything inside run().
     */
    private void saveTicketImage() {
        // The progress dialog is dismissed inside run() on both the success and the failure
        // branch.
        showProgressDialog("正在保存中...");
        try {
            // Once a worker thread, which drew the view and touched the dialog off the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-null return from save2Album counts as success; the bitmap is encoded
                    // as JPEG at quality 100.
                    if (ImageUtils.save2Album(getBitmapByView(scrollView), Bitmap.CompressFormat.JPEG, 100,true) != null){
                        TicketActivity.this.showToast("保存成功");
                    }else{
                        TicketActivity.this.showToast("保存失败");
                    }
                    TicketActivity.this.dismissProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            TicketActivity.this.showToast("保存失败");
            TicketActivity.this.dismissProgressDialog();
        }
    }

    /**
     * Renders the full scrollable content rather than only the visible part. The height is the sum
     * of the child heights, and the width is the ScrollView's own width. For example, width 1080
     * and content height 3000 in RGB_565 (2 bytes per pixel, no alpha) give 1080*3000*2 =
     * 6,480,000 bytes. Bitmap.createBitmap throws IllegalArgumentException if either size is 0,
     * such as before layout.
     */
    public Bitmap getBitmapByView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap = null;
        for (int i =0;i<scrollView.getChildCount();i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(),h, Bitmap.Config.RGB_565);

        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Re-encodes as JPEG with quality falling by 10 until the data is at most 100 KB by integer
     * division. A length of 103,423 bytes gives 103,423/1024 = 100 and stops the loop, while
     * 103,424 continues. The first loop pass encodes at 100 again. Quality can reach 0, after
     * which options becomes -10 and the loop ends regardless of size.
     */
    public Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

    /**
     * Writes the bitmap as a PNG named from the current time ("yyyy-MM-dd_HH-mm-ss.png") into a
     * fixed directory, then also saves it to the album as JPEG. Returns the file path, or an empty
     * string if any step throws.
     */
    public String savePic(Bitmap b) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
                Locale.US);
        File dir = new File("/sdcard/albeza_shop");
        if (!dir.isDirectory()) {
            try {
                // mkdir creates only the last directory level. If it fails, the failure surfaces
                // as an exception from FileOutputStream below, which makes the method return "".
                dir.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        String jpegName = dir + "/" + sdf.format(new Date()) + ".png";

        try {
            FileOutputStream fout = new FileOutputStream(jpegName);
            try {
                // Quality 90 does not affect PNG output, since Android ignores the quality value
                // for lossless formats.
                b.compress(Bitmap.CompressFormat.PNG, 90, fout);
                fout.flush();
            } finally {
                // The finally block closes the stream even when compress or flush throws.
                fout.close();
            }
            ImageUtils.save2Album(b, Bitmap.CompressFormat.JPEG, 100,true);
        } catch (Exception e) {
            e.printStackTrace();
            jpegName = "";
        }

        return jpegName;
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        // PermissionGen calls this once the request-code-100 permissions are granted, so the save
        // resumes without a second tap.
        saveTicketImage();
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        // Shown when the permissions are denied; it offers to open the system app-details screen
        // so the user can grant them manually.
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg6));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The settings page opens for the package name written here, not the one from
                // getPackageName().
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null));
                startActivityForResult(intent, 102);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    // Forward results to PermissionGen
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, PermissionGen never learns the result and neither annotated
        // method runs.
        PermissionGen.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }
}
