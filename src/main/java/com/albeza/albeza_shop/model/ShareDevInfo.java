/*
 * Keeps one shared, lazily created instance whose five String fields describe a share: a link, two
 * titles, a description and an image link. Callers fill it through the setters and reach it
 * through getInstance, so every caller reads and overwrites the same values.
 */
package com.albeza.albeza_shop.model;

public class ShareDevInfo {
    private String shareurl;
    private String titleZone;
    private String titleFriend;
    private String des;
    private String imgurl;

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

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    private static ShareDevInfo instance;

    /**
     * The first call creates the object, and every later call returns that same object.
     */
    public static ShareDevInfo getInstance() {
        if (instance == null) {
            instance = new ShareDevInfo();
        }
        return instance;
    }
}
