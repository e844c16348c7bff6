/*
 * Extends JsonHeader with an array of Serializable bank entries, each giving bank_name and
 * cnaps_no; the array is null until set.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class BankInfo extends JsonHeader {
    private Body[] body;

    public Body[] getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private String bank_name;
        private String cnaps_no;

        public String getBank_name() {
            return bank_name;
        }

        public String getCnaps_no() {
            return cnaps_no;
        }
    }
}
