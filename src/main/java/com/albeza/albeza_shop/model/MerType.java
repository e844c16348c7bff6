/*
 * Pairs a system value and a name with an optional list of InduType entries, and each entry holds
 * its own sys_name and sys_value as text.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class MerType {
    private String sysValue;
    private String sysName;
    private String mcc;
    private List<InduType> induType;

    /**
     * This constructor leaves mcc and induType null; induType is assigned only through
     * setSysValue.
     */
    public MerType(String sysValue, String sysName) {
        this.sysValue = sysValue;
        this.sysName = sysName;
    }

    public String getSysName() {
        return sysName;
    }

    public String getMcc() {
        return mcc;
    }

    public List<InduType> getInduType() {
        return induType;
    }

    public void setSysValue(List<InduType> induType) {
        this.induType = induType;
    }

    public static class InduType {
        private String sys_name;
        private String sys_value;

        public String getsys_name() {
            return sys_name;
        }

        public String getsys_value() {
            return sys_value;
        }
    }
}
