// Stand-in for the linkface liveness SDK's listener (not served): receives a check's result.
package com.linkface.ui;

import com.linkface.sdk.detect.LivenessResult;

public interface LFLivenessListener {

    void onDetectFinish(LivenessResult result);
}
