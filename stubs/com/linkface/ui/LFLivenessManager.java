// Stand-in for the linkface liveness SDK's LFLivenessManager (not served; there is no camera
// here). A check always passes: the listener gets, on the main thread, error code 1000, one frame
// holding the face picture (see ScenePicture) and that picture written as the liveness data file
// (files/linkface/liveness_data of the builder's activity).
package com.linkface.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.linkface.sdk.bean.LivenessFrame;
import com.linkface.sdk.detect.LivenessResult;

import java.io.File;
import java.util.ArrayList;

import standin.camera.ScenePicture;

public class LFLivenessManager {

    private static final LFLivenessManager INSTANCE = new LFLivenessManager();

    public static LFLivenessManager getInstance() {
        return INSTANCE;
    }

    public void startDetect(LFLivenessBuilder builder, final LFLivenessListener listener) {
        byte[] picture = ScenePicture.bytes(ScenePicture.FACE);
        File data = ScenePicture.save(picture, new File(builder.activity.getFilesDir(), "linkface/liveness_data"));
        ArrayList<LivenessFrame> frames = new ArrayList<>();
        frames.add(new LivenessFrame(picture));
        final LivenessResult result = new LivenessResult(LivenessResult.CODE_SUCCESS, "", data.getPath(), frames);
        Log.d("LFLivenessManager", "check " + builder.motionList + " passed");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDetectFinish(result);
            }
        });
    }
}
