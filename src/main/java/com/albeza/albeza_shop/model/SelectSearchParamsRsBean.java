/*
 * Holds a header and five option lists, for reply result, reply status, deal status, payment
 * method and transaction status. Every list uses the same SelectSearchBean, a Serializable pair of
 * a name and a value.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class SelectSearchParamsRsBean {
    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<SelectSearchBean> replyResult;
        private List<SelectSearchBean> replyStatus;
        private List<SelectSearchBean> dealStatus;
        private List<SelectSearchBean> payMethod;
        private List<SelectSearchBean> transStatus;

        public List<SelectSearchBean> getReplyResult() {
            return replyResult;
        }

        public List<SelectSearchBean> getReplyStatus() {
            return replyStatus;
        }

        public List<SelectSearchBean> getDealStatus() {
            return dealStatus;
        }

        public List<SelectSearchBean> getPayMethod() {
            return payMethod;
        }

        public List<SelectSearchBean> getTransStatus() {
            return transStatus;
        }

        /**
         * All five lists share this type, so a change here affects each of them; both the name and
         * the value are strings.
         */
        public static class SelectSearchBean implements Serializable {
            private String sys_name;
            private String sys_value;

            public String getSys_name() {
                return sys_name;
            }

            public String getSys_value() {
                return sys_value;
            }
        }
    }
}
