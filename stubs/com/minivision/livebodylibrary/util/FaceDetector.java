// Stand-in for the MiniVision liveness SDK's FaceDetector (not served): the set-up of its face
// model before a check. The stand-in has no model to load; init only logs.
package com.minivision.livebodylibrary.util;

import android.content.Context;
import android.util.Log;

public class FaceDetector {

    public static void init(Context context) {
        Log.d("FaceDetector", "init");
    }
}
