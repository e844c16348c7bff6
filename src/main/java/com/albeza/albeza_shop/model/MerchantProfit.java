/*
 * Read-only, Serializable record of one profit entry: source, description, order number, profit
 * amount and creation time. Each value is a String, so callers parse amounts and times themselves.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class MerchantProfit implements Serializable {
    private String profit_source;
    private String profit_desc;
    private String order_no;
    private String merchant_profit;
    private String create_time;

    public String getProfit_source() {
        return profit_source;
    }

    public String getProfit_desc() {
        return profit_desc;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getMerchant_profit() {
        return merchant_profit;
    }

    public String getCreate_time() {
        return create_time;
    }
}
