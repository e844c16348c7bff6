/*
 * Collects a handwritten signature on a screen-sized drawing view, saves it as a JPEG image and
 * passes its path, along with the onboarding data, to IncomeSignConfirmationCerAct. initView reads
 * the incoming bundle and adds the signature view to writeLayout. The re-sign button swaps in a
 * fresh view. The confirm button checks isSignOk, snapshots the view's drawing cache and saves it
 * on a worker thread. The worker posts message 1 to handler, which rebuilds the saved path and
 * calls toNextStep to forward the bundle.
 */
package com.albeza.albeza_shop.activity.income;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.IncomeMaterialBean;
import com.albeza.albeza_shop.view.ElectronWriteNameView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class IncomeSignAtureCerAct extends BaseActivity {
    private static final String TAG = "IncomeSignAtureCerAct";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_signature_cer;
    }

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.writeLayout)
    LinearLayout writeLayout;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.ll_messag_content)
    LinearLayout llMessagContent;
    @BindView(R.id.btn_sigin_again)
    Button btnSiginAgain;
    @BindView(R.id.btn_sigin_comfire)
    Button btnSiginComfire;
    @BindView(R.id.layout_buttom)
    RelativeLayout layoutButtom;

    private ElectronWriteNameView electronWriteName;
    private int screenWidth;
    private int screenHeight;
    //签名图片存储目录
    public String signPic = "/SfastBox/";
    /**
     * Base name of the image file, so with "31" the file is "31.jpg"; it is also forwarded to the
     * next screen under "tempSignPic".
     */
    private String tempSignPic = "31";
    //签名图片名字
    public String signPicName = tempSignPic + ".jpg";

    //签名图片存储路径
    private String storageFolder = ABFileUtil.SD_CARD_PATH + signPic;


    //签名图片保存后的sdcard路径
    private String signPicPath;

    private int mSelectMerchantType;
    private String ChoseMerchantTypeActValue = "";
    private IncomeMaterialBean materialBean;

    /**
     * Created while the activity is constructed, so messages run on that thread's looper rather
     * than on the worker thread in takeScreenShot. Both cases turn the confirm button back on
     * after onClick disabled it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A message with what 0 reports a rejected signature and lets the user tap confirm
                // again.
                case 0://签名不符合规则
                    btnSiginComfire.setClickable(true);
                    showToast("签名不符合规则，请重新签名");
                    break;
                case 1://签名图片已保存
                    btnSiginComfire.setClickable(true);
                    //签名图片保存后的sdcard路径
                    signPicPath = ABFileUtil.SD_CARD_PATH
                            + signPic + signPicName;
                    LogUtils.d(TAG, "===============siginPicPatch: " + signPicPath);
                    toNextStep(signPicPath);
                    break;
                default:
                    break;
            }
        }

    };
    private String autoMbpChannel = "";
    private String autoMbpChannel_spare = "";
    private String ocr = "";
    private String ocr_spare = "";
    private String authAcqCode = "";


    @Override
    protected void initView() {
        // Values from the previous screen; each string defaults to empty when absent, and all of
        // them are written back in toNextStep.
        ocr = bundle.getString("ocr", "");
        autoMbpChannel = bundle.getString("autoMbpChannel", "");
        authAcqCode = bundle.getString("authAcqCode", "");
        mSelectMerchantType = bundle.getInt("income_type");
        ChoseMerchantTypeActValue = bundle.getString("tag2", "");
        materialBean = (IncomeMaterialBean) bundle.getSerializable("income_material_bean");
        titleBar.setTitleTextColor(R.color.white);
        titleBar.setTitleBg(R.color.style_btn_color_nor);
        //按屏幕宽高创建签名控件
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        electronWriteName = new ElectronWriteNameView(mContext, screenWidth, screenHeight);
        writeLayout.addView(electronWriteName);
    }


    @Override
    protected void eventOnClick() {
        btnSiginAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fresh view replaces the old one first, so cleanSignStatus and the intNum
                // reset act on the new view.
                invalidateLayoout();
                electronWriteName.cleanSignStatus();
                electronWriteName.intNum = 0;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btnSiginComfire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (electronWriteName.isSignOk()) {
                        // Disabled until the save finishes, so a second tap cannot start another
                        // snapshot; the handler, the else branch and the catch each turn it back
                        // on.
                        btnSiginComfire.setClickable(false);
                        takeScreenShot(electronWriteName);
                    } else {
                        btnSiginComfire.setClickable(true);
                        showToast("请正确签名");
                    }
                } catch (Exception e) {
                    btnSiginComfire.setClickable(true);
                    e.printStackTrace();
                    LogUtils.d(TAG, "Exception e-------" + e.toString());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Writes the collected values back into the inherited bundle, adds the signature path under
     * "income_sign_ature_key" and the file base name, then opens the confirmation screen with that
     * bundle.
     */
    private void toNextStep(String siginPicPatch) {
        bundle.putString("autoMbpChannel", autoMbpChannel);
        bundle.putString("ocr", ocr);
        bundle.putString("tempSignPic", tempSignPic);
        bundle.putString("authAcqCode", authAcqCode);
        bundle.putInt("income_type", mSelectMerchantType);
        bundle.putSerializable("income_material_bean", materialBean);
        bundle.putString("income_sign_ature_key", siginPicPatch);
        bundle.putString("tag2", ChoseMerchantTypeActValue);
        goActivity(IncomeSignConfirmationCerAct.class, bundle);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnSiginComfire.setClickable(true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Removes the child at index 0 and inserts the new view at the same index, so the signature
     * view keeps its place; nothing happens if no view exists yet.
     */
    private void invalidateLayoout() {
        if (null != electronWriteName) {
            electronWriteName = null;
            writeLayout.removeViewAt(0);
            electronWriteName = new ElectronWriteNameView(mContext, screenWidth, screenHeight);
            writeLayout.addView(electronWriteName, 0);
            writeLayout.invalidate();
        }
    }

    /**
     * The bitmap is taken from the view on the calling thread before the worker starts; the worker
     * only writes it and posts message 1 to handler.
     */
    public void takeScreenShot(final View view) throws Exception {
        // 设置是否可以进行绘图缓存
        view.setDrawingCacheEnabled(true);
        // 强制构建绘图缓存
        view.buildDrawingCache();
        // 返回这个缓存视图
        final Bitmap bitmap = view.getDrawingCache();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The directory is created on the worker before saving whenever isFileExist
                // reports it missing.
                if (!ABFileUtil.isFileExist(signPic)) {
                    ABFileUtil.creatSDDir(signPic);
                }

                ABFileUtil.saveBitmap2SDWithCapacityNoRecycle(signPic, signPicName, bitmap, 200);

                // Sent only after the save call returns, so toNextStep receives the path of a file
                // whose write has already been attempted.
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

}
