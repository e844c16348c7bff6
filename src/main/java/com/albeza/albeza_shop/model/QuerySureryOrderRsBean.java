/*
 * Holds a header and a list of order rows. Each row gives order and transaction numbers, a type
 * name, reply, deal and transaction status names, merchant and account numbers, a creation time
 * and a reply deadline, all as text. Only getters are declared, so callers can read rows but not
 * change them.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class QuerySureryOrderRsBean {
    private HeaderBean header;
    private List<BodyBean> body;

    public HeaderBean getHeader() {
        return header;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String order_no;
        private String trans_order_no;
        private String order_type_code_name;
        private String acq_reference_no;
        /**
         * Each status here comes only in its _name form; the row carries no separate status codes.
         */
        private String reply_status_name;
        private String deal_status_name;
        private String merchant_no;
        private String trans_account_no;
        private String trans_status_name;
        private String create_time;
        /**
         * Held as text, so it must be parsed before it can be compared with a time.
         */
        private String reply_end_time;

        public String getOrder_no() {
            return order_no;
        }

        public String getTrans_order_no() {
            return trans_order_no;
        }

        public String getOrder_type_code_name() {
            return order_type_code_name;
        }

        public String getAcq_reference_no() {
            return acq_reference_no;
        }

        public String getReply_status_name() {
            return reply_status_name;
        }

        public String getDeal_status_name() {
            return deal_status_name;
        }

        public String getMerchant_no() {
            return merchant_no;
        }

        public String getTrans_account_no() {
            return trans_account_no;
        }

        public String getTrans_status_name() {
            return trans_status_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getReply_end_time() {
            return reply_end_time;
        }
    }
}
