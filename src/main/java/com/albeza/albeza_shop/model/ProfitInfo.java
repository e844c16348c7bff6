/*
 * Read-only profit entry with a source, a creation time and a merchant profit, all held as text.
 */
package com.albeza.albeza_shop.model;

public class ProfitInfo {
    private String profit_source;
    private String create_time;
    private String merchant_profit;

    public String getProfit_source() {
        return profit_source;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getMerchant_profit() {
        return merchant_profit;
    }
}
