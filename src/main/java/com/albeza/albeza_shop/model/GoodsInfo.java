/*
 * Goods line with a name, a price string and an image. amount is an int and the only field with a
 * setter, so the quantity can change in place; it reads 0 when unset.
 */
package com.albeza.albeza_shop.model;

public class GoodsInfo {
    private String name;
    private String shop_price;
    private int amount;
    private String goods_img;

    public String getName() {
        return name;
    }

    public String getShop_price() {
        return shop_price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getGoods_img() {
        return goods_img;
    }
}
