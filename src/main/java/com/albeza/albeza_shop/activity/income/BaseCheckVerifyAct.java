/*
 * Adds card recognition to the income image pages. Subclasses use the item-id and channel checks
 * to decide when recognition applies, and call toLFNextStep to scan in-app with an
 * OnIncomePhotoByJSListener. The scan result arrives in onActivityResult, which reads the
 * recognised text from the shared LFIntentTransportData store and passes it to that listener.
 * Recognition failures are counted in preferences against a limit, and isOverOcrTime tells
 * subclasses when to stop offering recognition.
 */
package com.albeza.albeza_shop.activity.income;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.albeza.albeza_shop.activity.income.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.LFBankCardViewData;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.linkface.bankcard.BankCardActivity;
import com.linkface.idcard.IDCardActivity;
import com.linkface.utils.LFIntentTransportData;

/**
 * 进件中需要证件识别（OCR）的页面的基类。图片项 9 身份证正面、10 身份证反面、11 银行卡需要识别。
 * OCR 通道：JSKJ 在应用内拍照识别（toLFNextStep）；YLSW 上传图片后由服务端识别（isCheckUpLoadPic）。
 * 识别失败次数 income_ocrfail_true_times 达到登录时下发的 income_ocrfail_origin_times 后不再走 OCR。
 * toLFNextStep 打开 linkface 的扫描页（银行卡 BankCardActivity、身份证 IDCardActivity），把识别出的文字
 * 与证件照片交给监听者。
 */
public abstract class BaseCheckVerifyAct extends BaseIncomeChooseImageAct {
    private static final String TAG = "BaseCheckVerifyAct";

    /** toLFNextStep 的拍照请求 */
    private static final int REQUEST_LF_OCR = 1601;

    private static final String OCRFAIL_ORIGIN_TIMES = "income_ocrfail_origin_times";
    private static final String OCRFAIL_TRUE_TIMES = "income_ocrfail_true_times";

    /**
     * lfListener and lfItemId hold the pending scan between toLFNextStep and onActivityResult. A
     * later call replaces them, so only one scan is tracked at a time.
     */
    private OnIncomePhotoByJSListener lfListener;
    private int lfItemId;

    /**
     * 应用内拍照识别的结果
     */
    public interface OnIncomePhotoByJSListener {
        void onPhotoIdCardItemClick(int itemId, IDCardViewData mIDCardViewData, Bitmap mOriginBitmap);

        void onPhotoBankCardItemClick(int itemId, LFBankCardViewData mLFBankCardViewData,
                                      Bitmap mOriginalBitmap, Bitmap mStandardBitmap);
    }

    /**
     * 扫描证件（itemId 为 11 时为银行卡，否则为身份证），结果交给 listener
     */
    public void toLFNextStep(int itemId, OnIncomePhotoByJSListener listener) {
        lfItemId = itemId;
        lfListener = listener;
        Intent intent = new Intent(this, isBankCard(itemId) ? BankCardActivity.class : IDCardActivity.class);
        // Sets the library's card image extra to true; the result handler reads the image bytes
        // from KEY_CARD_IMAGE.
        intent.putExtra("com.linkface.card.image", true);
        startActivityForResult(intent, REQUEST_LF_OCR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are passed to the superclass unchanged.
        if (requestCode != REQUEST_LF_OCR) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Both scanners are checked against BankCardActivity.RESULT_CARD_INFO. A cancelled scan,
        // missing data or no listener ends here without a callback.
        if (resultCode != BankCardActivity.RESULT_CARD_INFO || data == null || lfListener == null) {
            return;
        }
        byte[] image = data.getByteArrayExtra(BankCardActivity.KEY_CARD_IMAGE);
        // A missing image gives a null bitmap, which the listener receives as is.
        Bitmap original = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        LFIntentTransportData transport = LFIntentTransportData.getInstance();
        LogUtils.d(TAG, "toLFNextStep result itemId:" + lfItemId);
        if (isBankCard(lfItemId)) {
            // Recognised text is read from the LFIntentTransportData singleton rather than from
            // the intent. Each key is removed after reading, so a later scan cannot pick up these
            // values.
            String number = (String) transport.getData(BankCardActivity.KEY_CARD_NUMBER);
            transport.removeData(BankCardActivity.KEY_CARD_NUMBER);
            // The standard bitmap is decoded from the same bytes as the original, giving the
            // listener two separate Bitmap objects.
            Bitmap standard = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
            lfListener.onPhotoBankCardItemClick(lfItemId, new LFBankCardViewData(number, ""), original, standard);
        } else {
            String name = (String) transport.getData(IDCardActivity.KEY_NAME);
            String number = (String) transport.getData(IDCardActivity.KEY_NUMBER);
            transport.removeData(IDCardActivity.KEY_NAME);
            transport.removeData(IDCardActivity.KEY_NUMBER);
            lfListener.onPhotoIdCardItemClick(lfItemId, new IDCardViewData(name, number), original);
        }
    }

    /**
     * 当前图片项是否需要 OCR 识别
     */
    public boolean isCheckOcrChannel() {
        // Relies on the subclass's getItemId returning the item currently being photographed.
        return isCheckOcrByItemId(getItemId());
    }

    public boolean isJSKJByOcrChannel(String ocr) {
        return "JSKJ".equals(ocr);
    }

    /**
     * 是否为上传图片后由服务端识别的通道（YLSW）
     */
    public boolean isCheckUpLoadPic(String ocr) {
        return "YLSW".equals(ocr);
    }

    /**
     * 上传该图片项后服务端是否返回识别结果（身份证正面、银行卡）
     */
    public boolean isYsOcrUpLoadPicCheckResponse(int itemId) {
        return isIdCardFront(itemId) || isBankCard(itemId);
    }

    public boolean isCheckOcrByItemId(int itemId) {
        return isIdCard(itemId) || isBankCard(itemId);
    }

    public boolean isIdCard(int itemId) {
        return itemId == 9 || itemId == 10;
    }

    public boolean isIdCardFront(int itemId) {
        return itemId == 9;
    }

    public boolean isBankCard(int itemId) {
        return itemId == 11;
    }

    /**
     * OCR 失败次数是否已达上限
     */
    public boolean isOverOcrTime() {
        // Example: a limit saved as the text "3" and a failure count of 3 give 3 >= 3, so
        // recognition is off. With neither key saved, both read 0 and the limit also counts as
        // reached.
        return readInt(OCRFAIL_TRUE_TIMES) >= readInt(OCRFAIL_ORIGIN_TIMES);
    }

    public void CountOcrFailTimesAdd() {
        // The count is written back as an int, which readInt reads on its first branch.
        PreferenceUtils.saveParam(OCRFAIL_TRUE_TIMES, readInt(OCRFAIL_TRUE_TIMES) + 1);
    }

    /**
     * 次数以整数或文字保存（登录时上限以文字保存），没有或无法解析时为 0
     */
    private static int readInt(String key) {
        try {
            // A value saved as text makes getIntParam throw ClassCastException, so the fallback
            // parses the text instead. Unparseable text reads as 0.
            return PreferenceUtils.getIntParam(key, 0);
        } catch (ClassCastException e) {
            try {
                return Integer.parseInt(PreferenceUtils.getStringParam(key, "0").trim());
            } catch (NumberFormatException nfe) {
                return 0;
            }
        }
    }
}
