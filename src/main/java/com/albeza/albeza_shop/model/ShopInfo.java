/*
 * Describes one entry on a shop screen: an int image value, a name and name code, text, image URLs
 * and a link, and flags for the new badge, top tip, red dot and numbered dot. Values come from one
 * of four constructors or the setters, and nothing is derived or checked.
 */
package com.albeza.albeza_shop.model;

public class ShopInfo {
    /**
     * Starts at -1, so an entry built without an image argument carries -1, not 0, until setImg
     * runs.
     */
    private int img = -1;
    /**展示类型*/
    private String showType;
    private String name;
    private String nameCode;
    /**是否显示new图标*/
    private boolean isShowNew = false;
    /**是否显示上方提示语*/
    private String isShowTop;
    /**是否显示小红点*/
    private boolean isShowRedPoint = false;
    /**本地显示小红点字段*/
    private boolean isNumPoint;
    private String content;
    /**中间铺满模块背景*/
    private String imgUrl;
    /**上方背景*/
    private String newImgUrl;
    /**跳转链接*/
    private String imgLink;
    /**铺满背景上方icon*/
    private String iconImgUrl;

    /** 本地显示小红点数值*/
    private String numPointTvValue;

    /**
     * Leaves img at -1, the boolean flags false and every String null.
     */
    public ShopInfo() {

    }
    public ShopInfo(String name, int img) {
        this.name = name;
        this.img = img;
    }

    /**
     * Sets only the name, image and two flags; the URLs, link, content and numbered-dot fields
     * stay null or false.
     */
    public ShopInfo(String name, int img, boolean isShowNew, boolean isShowRedPoint) {
        this.name = name;
        this.img = img;
        this.isShowNew = isShowNew;
        this.isShowRedPoint = isShowRedPoint;
    }
    /**
     * Same as the four-argument constructor, but also stores newImgUrl.
     */
    public ShopInfo(String name, int img, boolean isShowNew, boolean isShowRedPoint,String newImgUrl) {
        this.name = name;
        this.img = img;
        this.isShowNew = isShowNew;
        this.isShowRedPoint = isShowRedPoint;
        this.newImgUrl = newImgUrl;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNameCode() {
        return nameCode;
    }

    public void setNameCode(String nameCode) {
        this.nameCode = nameCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public boolean isShowNew() {
        return isShowNew;
    }

    public void setShowNew(boolean showNew) {
        isShowNew = showNew;
    }

    public boolean isShowRedPoint() {
        return isShowRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        isShowRedPoint = showRedPoint;
    }

    /**
     * Reads the same field as getNumPointTvValue, so both pairs share one value; for example,
     * after setRedPointTvValue("3"), getNumPointTvValue() also returns "3".
     */
    public String getRedPointTvValue() {
        return numPointTvValue;
    }

    public void setRedPointTvValue(String redPointTvValue) {
        this.numPointTvValue = redPointTvValue;
    }

    /**
     * Separate from isShowRedPoint; both default to false, and setting one leaves the other
     * unchanged.
     */
    public boolean isNumPoint() {
        return isNumPoint;
    }

    public void setNumPoint(boolean numPoint) {
        isNumPoint = numPoint;
    }

    public String getNumPointTvValue() {
        return numPointTvValue;
    }

    public void setNumPointTvValue(String numPointTvValue) {
        this.numPointTvValue = numPointTvValue;
    }

    public String getNewImgUrl() {
        return newImgUrl;
    }

    public void setNewImgUrl(String newImgUrl) {
        this.newImgUrl = newImgUrl;
    }

    /**
     * Holds text despite its boolean-like name, so callers must compare string values, not true or
     * false; it stays null until set.
     */
    public String getIsShowTop() {
        return isShowTop;
    }

    public void setIsShowTop(String isShowTop) {
        this.isShowTop = isShowTop;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconImgUrl() {
        return iconImgUrl;
    }

    public void setIconImgUrl(String iconImgUrl) {
        this.iconImgUrl = iconImgUrl;
    }
}
