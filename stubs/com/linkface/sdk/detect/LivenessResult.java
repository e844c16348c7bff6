// Stand-in for the linkface liveness SDK's LivenessResult (not served): how a check ended (error
// code 1000 = passed), the file of liveness data to send to the vendor's cloud check, and the
// frames captured.
package com.linkface.sdk.detect;

import com.linkface.sdk.bean.LivenessFrame;

import java.util.ArrayList;

public class LivenessResult {

    public static final int CODE_SUCCESS = 1000;

    private final int errorCode;
    private final String errorMsg;
    private final String livenessDataPath;
    private final ArrayList<LivenessFrame> frameArrayList;

    public LivenessResult(int errorCode, String errorMsg, String livenessDataPath,
                          ArrayList<LivenessFrame> frameArrayList) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.livenessDataPath = livenessDataPath;
        this.frameArrayList = frameArrayList;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getLivenessDataPath() {
        return livenessDataPath;
    }

    public ArrayList<LivenessFrame> getFrameArrayList() {
        return frameArrayList;
    }
}
