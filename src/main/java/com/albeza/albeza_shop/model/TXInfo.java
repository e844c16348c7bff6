/*
 * Holds a read-only record of four Strings: settle_amount, create_time, settle_status and
 * correction. The amount stays text, so callers must parse it before any arithmetic.
 */
package com.albeza.albeza_shop.model;

public class TXInfo {
    private String settle_amount;
    private String create_time;
    private String settle_status;
    private String correction;

    public String getSettle_amount() {
        return settle_amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getSettle_status() {
        return settle_status;
    }

    public String getCorrection() {
        return correction;
    }
}
