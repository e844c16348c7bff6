// Stand-in for the linkface SDK's ID-card scanner screen (not served; there is no camera here). It
// "scans" the ID card its settings describe at once and finishes with RESULT_CARD_INFO (1): the
// holder's name (system property ocr.idcard.name, default 张三) and ID number (ocr.idcard.number,
// default 110101199003074231) are left in LFIntentTransportData under KEY_NAME and KEY_NUMBER, and,
// when the caller asked for the image (extra com.linkface.card.image), the card picture's bytes are
// in the result Intent under KEY_CARD_IMAGE (see ScenePicture).
package com.linkface.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linkface.bankcard.BankCardActivity;
import com.linkface.utils.LFIntentTransportData;

import standin.camera.ScenePicture;

public class IDCardActivity extends Activity {

    public static final String KEY_NAME = "com.linkface.idcard.name";
    public static final String KEY_NUMBER = "com.linkface.idcard.number";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LFIntentTransportData.getInstance().putData(KEY_NAME, System.getProperty("ocr.idcard.name", "张三"));
        LFIntentTransportData.getInstance().putData(KEY_NUMBER, System.getProperty("ocr.idcard.number", "110101199003074231"));
        Intent result = new Intent();
        if (getIntent().getBooleanExtra("com.linkface.card.image", false)) {
            result.putExtra(BankCardActivity.KEY_CARD_IMAGE, ScenePicture.bytes(ScenePicture.CARD));
        }
        setResult(BankCardActivity.RESULT_CARD_INFO, result);
        finish();
    }
}
