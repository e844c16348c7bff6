/*
 * Result holding a status string and a nested num_item whose digit_content is a string; num_item
 * reads null when absent.
 */
package com.albeza.albeza_shop.model;

public class LFBankCardResult {
    private String status;
    private NumItemBean num_item;

    public String getStatus() {
        return status;
    }

    public NumItemBean getNum_item() {
        return num_item;
    }

    public static class NumItemBean {
        private String digit_content;

        public String getDigit_content() {
            return digit_content;
        }
    }
}
