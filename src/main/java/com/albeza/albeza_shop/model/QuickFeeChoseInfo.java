/*
 * Extends JsonHeader with a list of rate options, each holding a value, a remark and a name as
 * text.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class QuickFeeChoseInfo extends JsonHeader {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    /**
     * rateValue and rateName have setters but rateRemark does not, so only those two can change
     * after the object is built.
     */
    public static class BodyBean {
        private String rateValue;
        private String rateRemark;
        private String rateName;

        public String getRateValue() {
            return rateValue;
        }

        public void setRateValue(String rateValue) {
            this.rateValue = rateValue;
        }

        public String getRateRemark() {
            return rateRemark;
        }

        public String getRateName() {
            return rateName;
        }

        public void setRateName(String rateName) {
            this.rateName = rateName;
        }
    }
}
