// Stand-in for the linkface liveness SDK's LivenessFrame (not served): one picture captured during
// a liveness check, as encoded image bytes. Serializable, so a list of frames can be written out.
package com.linkface.sdk.bean;

import java.io.Serializable;

public class LivenessFrame implements Serializable {

    private final byte[] image;

    public LivenessFrame(byte[] image) {
        this.image = image;
    }

    public byte[] getImage() {
        return image;
    }
}
