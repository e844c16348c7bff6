/*
 * Holds a read-only device record with three Strings: type_name, SN and bp_name.
 */
package com.albeza.albeza_shop.model;

public class SwipeDeviceInfo {
    private String type_name;
    private String SN;
    private String bp_name;

    public String getType_name() {
        return type_name;
    }

    public String getSN() {
        return SN;
    }

    public String getBp_name() {
        return bp_name;
    }
}
