package com.albeza.albeza_shop.model;

public class SuperProfitInfo {
    private String transDate;

    public String getTransDate() {
        return transDate;
    }
}
