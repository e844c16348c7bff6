/*
 * Holds one account row. trans_date, money and flag can be changed after creation through setters,
 * while the other five fields have only getters.
 */
package com.albeza.albeza_shop.model;

public class AccountInfo {
    private String trans_date;
    /**
     * Unlike out_amount, which is text, money is a double, so sums of it can pick up binary
     * rounding error; for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double money;
    private String settle_type;
    private long create_time;
    private String out_amount;
    private int flag;
    private String pay_method;
    private String id;

    public String getTrans_date() {
        return trans_date;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getSettle_type() {
        return settle_type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getOut_amount() {
        return out_amount;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getPay_method() {
        return pay_method;
    }

    public String getId() {
        return id;
    }
}
