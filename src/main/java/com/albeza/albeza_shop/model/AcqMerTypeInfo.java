/*
 * Two-level structure: a list of BodyEntity groups, each with sys_name, sys_value and a list of
 * DataEntity items holding four text fields. Only DataEntity is Serializable and writable, so
 * single items can be put into a Bundle or Intent extra on their own. Serializing a BodyEntity or
 * the outer object would throw NotSerializableException.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class AcqMerTypeInfo {
    private List<BodyEntity> body;

    public List<BodyEntity> getBody() {
        return body;
    }

    public static class BodyEntity {
        private List<DataEntity> data;
        private String sys_name;
        private String sys_value;

        public List<DataEntity> getData() {
            return data;
        }

        public String getSys_name() {
            return sys_name;
        }

        public String getSys_value() {
            return sys_value;
        }

        /**
         * Serialization works because every field is a String; a field of a non-serializable type
         * would make writing an instance throw NotSerializableException.
         */
        public static class DataEntity implements Serializable {
            private String acqMerchantName;
            private String acqMerchantNo;
            private String dayQuota;
            private String price;

            public String getAcqMerchantName() {
                return acqMerchantName;
            }

            public void setAcqMerchantName(String acqMerchantName) {
                this.acqMerchantName = acqMerchantName;
            }

            public String getAcqMerchantNo() {
                return acqMerchantNo;
            }

            public void setAcqMerchantNo(String acqMerchantNo) {
                this.acqMerchantNo = acqMerchantNo;
            }

            public String getDayQuota() {
                return dayQuota;
            }

            public void setDayQuota(String dayQuota) {
                this.dayQuota = dayQuota;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
