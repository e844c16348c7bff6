// Stand-in for the linkface liveness SDK's motions (not served): the actions a check asks for.
package com.linkface.ui.enums;

public enum LFLivenessMotion {
    BLINK,
    OPEN_MOUTH,
    NOD_HEAD,
    SHAKE_HEAD
}
