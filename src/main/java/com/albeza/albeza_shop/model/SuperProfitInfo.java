package com.albeza.albeza_shop.model;

public class SuperProfitInfo {
    private String transDate;
    /** transDate as the list shows it, set by the screen. */
    private String dateStr;

    public String getTransDate() {
        return transDate;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }
}
