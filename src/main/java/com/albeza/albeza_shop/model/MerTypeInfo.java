/*
 * Wraps a header and a list of BodyBean entries, where each entry pairs a type name with its
 * number, both as text.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class MerTypeInfo {
    private HeaderBean header;
    /**
     * Null rather than empty when it is never assigned, so check it before iterating.
     */
    private List<BodyBean> body;

    public HeaderBean getHeader() {
        return header;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String acqMerchantTypeName;
        private String acqMerchantTypeNo;

        public String getAcqMerchantTypeName() {
            return acqMerchantTypeName;
        }

        public String getAcqMerchantTypeNo() {
            return acqMerchantTypeNo;
        }
    }
}
