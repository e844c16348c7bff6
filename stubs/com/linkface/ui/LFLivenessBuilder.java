// Stand-in for the linkface liveness SDK's LFLivenessBuilder (not served): the settings of one
// check, made for the activity that runs it, and the motions it asks for.
package com.linkface.ui;

import android.app.Activity;

import com.linkface.ui.enums.LFLivenessMotion;

import java.util.ArrayList;

public class LFLivenessBuilder {

    final Activity activity;
    ArrayList<LFLivenessMotion> motionList = new ArrayList<>();

    public LFLivenessBuilder(Activity activity) {
        this.activity = activity;
    }

    public LFLivenessBuilder setMotionList(ArrayList<LFLivenessMotion> motionList) {
        this.motionList = motionList;
        return this;
    }
}
