/*
 * Mutable entry pairing sys_value and sys_name with a resId and a selected flag; every field has
 * both a getter and a setter.
 */
package com.albeza.albeza_shop.model;

public class AcqMerTypeEntity {
    private String sys_name;
    private boolean selected;
    /**
     * resId is a boxed Integer and may be null; unboxing it into an int without a check throws
     * NullPointerException.
     */
    private Integer resId;
    private String sys_value;

    public AcqMerTypeEntity() {
    }

    /**
     * The argument order is value, name, resId, selected, which differs from the field declaration
     * order, so swapping the first two strings compiles without complaint.
     */
    public AcqMerTypeEntity(String sys_value, String sys_name, Integer resId, boolean selected) {
        this.sys_value = sys_value;
        this.sys_name = sys_name;
        this.resId = resId;
        this.selected = selected;
    }

    public String getSys_name() {
        return sys_name;
    }

    public void setSys_name(String sys_name) {
        this.sys_name = sys_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Integer getResId() {
        return resId;
    }

    public void setResId(Integer resId) {
        this.resId = resId;
    }

    public String getSys_value() {
        return sys_value;
    }

    public void setSys_value(String sys_value) {
        this.sys_value = sys_value;
    }
}
