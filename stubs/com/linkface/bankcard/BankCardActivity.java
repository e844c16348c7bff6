// Stand-in for the linkface SDK's bank-card scanner screen (not served; there is no camera here).
// It "scans" the test card at once and finishes with RESULT_CARD_INFO (1): the card number (system
// property reader.card.pan, the simulated reader's test card) is left in LFIntentTransportData
// under KEY_CARD_NUMBER, and, when the caller asked for the image (extra com.linkface.card.image),
// the card picture's bytes are in the result Intent under KEY_CARD_IMAGE (see ScenePicture).
package com.linkface.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.linkface.utils.LFIntentTransportData;

import standin.camera.ScenePicture;
import standin.reader.SimulatedReader;

public class BankCardActivity extends Activity {

    public static final int RESULT_CARD_INFO = 1;
    public static final String KEY_CARD_NUMBER = "com.linkface.card.number";
    public static final String KEY_CARD_IMAGE = "com.linkface.card.result.image";
    private static final String EXTRA_IMAGE = "com.linkface.card.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String number = SimulatedReader.get().pan();
        LFIntentTransportData.getInstance().putData(KEY_CARD_NUMBER, number);
        Intent result = new Intent();
        if (getIntent().getBooleanExtra(EXTRA_IMAGE, false)) {
            result.putExtra(KEY_CARD_IMAGE, ScenePicture.bytes(ScenePicture.CARD));
        }
        Log.d("BankCardActivity", "scanned card " + number);
        setResult(RESULT_CARD_INFO, result);
        finish();
    }
}
