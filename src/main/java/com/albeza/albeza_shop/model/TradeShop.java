/*
 * Holds a read-only shop record with five Strings: id, phone, shopkeeper, shop_name and
 * shop_address. Each stays null until set.
 */
package com.albeza.albeza_shop.model;

public class TradeShop {
    private String id;
    private String phone;
    private String shopkeeper;
    private String shop_name;
    private String shop_address;

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getShopkeeper() {
        return shopkeeper;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_address() {
        return shop_address;
    }
}
