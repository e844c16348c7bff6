// Stand-in for the Umeng share SDK's platform names (not served): the two the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /** WeChat friends. */
    WEIXIN,
    /** WeChat moments. */
    WEIXIN_CIRCLE
}
