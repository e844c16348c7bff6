// Stand-in for the linkface card OCR SDK's entry (not served): its licence set-up. The stand-in
// needs no licence; init only logs.
package cn.linkface.ocr;

import android.content.Context;
import android.util.Log;

public class LFCardOcr {

    public static void init(Context context, String appKey) {
        Log.d("LFCardOcr", "init");
    }
}
