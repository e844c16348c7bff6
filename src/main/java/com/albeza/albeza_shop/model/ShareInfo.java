/*
 * Keeps a shared, lazily created holder for share text and links. It has the same layout as
 * ShareDevInfo but is a separate instance, so values set here do not appear there. Callers set the
 * five Strings and read them back through getInstance.
 */
package com.albeza.albeza_shop.model;

public class ShareInfo {
    private String titleFriend;
    private String des;
    private String shareurl;
    private String titleZone;
    private String imgurl;

    public String getTitleFriend() {
        return titleFriend;
    }

    public void setTitleFriend(String titleFriend) {
        this.titleFriend = titleFriend;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getTitleZone() {
        return titleZone;
    }

    public void setTitleZone(String titleZone) {
        this.titleZone = titleZone;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    private static ShareInfo instance;

    /**
     * Setters called anywhere change what all readers of this one instance see.
     */
    public static ShareInfo getInstance() {
        if (instance == null) {
            instance = new ShareInfo();
        }
        return instance;
    }
}
