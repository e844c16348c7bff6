// Stand-in for the linkface liveness SDK's LivenessResultGrabber (not served): where the last
// check's video was recorded. The stand-in records no video, so the path is empty and names no
// file.
package com.linkface.sdk.detect;

public class LivenessResultGrabber {

    public static String getVideoPath() {
        return "";
    }
}
