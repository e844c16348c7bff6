/*
 * Read-only goods summary holding a name, shop_price as a string, and goods_img.
 */
package com.albeza.albeza_shop.model;

public class GoodsManage {
    private String name;
    private String shop_price;
    private String goods_img;

    public String getName() {
        return name;
    }

    public String getShop_price() {
        return shop_price;
    }

    public String getGoods_img() {
        return goods_img;
    }
}
