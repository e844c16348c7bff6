/*
 * Holds one order's full detail with a header and a body. The body combines the order itself
 * (SurveyOrderDetailBean), a reply (ReplyDetailBean), a reply count and two button flags. Both the
 * order and the reply carry picture lists built from the shared PicsListBean. Only the reply and
 * picture types are Serializable, so a reply can be passed on with its pictures while the order
 * detail cannot.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class SelectSurveyOrderDetailRsBean {
    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private SurveyOrderDetailBean surveyOrderDetail;
        /**
         * A primitive boolean, so an absent value reads false and cannot be told apart from an
         * explicit false.
         */
        private boolean showInsertReplyButton;
        /**
         * The reply count is text, not a number, so parse it before comparing; nothing here ties
         * it to whether replyDetail is set.
         */
        private String reply_record_count;
        /**
         * Null when the body carries no reply, so check it before reading its fields.
         */
        private ReplyDetailBean replyDetail;
        /**
         * Set independently of showInsertReplyButton; the two flags are not checked against each
         * other here.
         */
        private boolean showUpdateReplyButton;

        public SurveyOrderDetailBean getSurveyOrderDetail() {
            return surveyOrderDetail;
        }

        public boolean isShowInsertReplyButton() {
            return showInsertReplyButton;
        }

        public String getReply_record_count() {
            return reply_record_count;
        }

        public ReplyDetailBean getReplyDetail() {
            return replyDetail;
        }

        public boolean isShowUpdateReplyButton() {
            return showUpdateReplyButton;
        }

        /**
         * A picture entry shared by the order and reply lists below. It is Serializable so that a
         * serialized ReplyDetailBean can carry it.
         */
        public static class PicsListBean implements Serializable {
            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Can be serialized along with its picture entries, provided the list instance itself is
         * serializable. No serialVersionUID is declared, so field changes alter the one the JVM
         * computes.
         */
        public static class ReplyDetailBean implements Serializable {
            private String reply_result_name;
            /**
             * reply_result sits beside reply_result_name, so both forms of the result are
             * available, whereas SelectReplyRecordRsBean carries only the name.
             */
            private String reply_result;
            private String mer_name;
            private String card_person_name;
            private String card_person_mobile;
            private String real_name;
            private String trans_address;
            private String mer_mobile;
            private String reply_remark;
            private String province;
            private String city;
            /**
             * The fully qualified type refers to this class's own PicsListBean, not the one in
             * SelectReplyRecordRsBean.
             */
            private List<SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean> picsList;
            private String create_time;

            public String getReply_result_name() {
                return reply_result_name;
            }

            public String getReply_result() {
                return reply_result;
            }

            public String getMer_name() {
                return mer_name;
            }

            public String getCard_person_name() {
                return card_person_name;
            }

            public String getCard_person_mobile() {
                return card_person_mobile;
            }

            public String getReal_name() {
                return real_name;
            }

            public String getTrans_address() {
                return trans_address;
            }

            public String getMer_mobile() {
                return mer_mobile;
            }

            public String getReply_remark() {
                return reply_remark;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public List<SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean> getPicsList() {
                return picsList;
            }

            public String getCreate_time() {
                return create_time;
            }
        }

        /**
         * Not Serializable, unlike ReplyDetailBean, so only the reply side of the body can go
         * through Java serialization on its own.
         */
        public static class SurveyOrderDetailBean {
            private String trans_order_no;
            private String order_type_code_name;
            private String order_service_code_name;
            private String acq_reference_no;
            private String reply_status_name;
            private String deal_status_name;
            private String merchant_no;
            private String trans_account_no;
            /**
             * trans_amount and amount are two separate text amounts, and nothing here relates
             * them, so show each as received.
             */
            private String trans_amount;
            private String amount;
            private String agent_name;
            private String pay_method_name;
            private String trans_status_name;
            private String create_time;
            private String reply_end_time;
            private List<SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean> picsList;
            /**
             * reply_status and deal_status come alongside their _name forms above, so code can
             * compare the values while showing the names.
             */
            private String reply_status;
            private String deal_status;
            private String deal_remark;

            public String getTrans_order_no() {
                return trans_order_no;
            }

            public String getOrder_type_code_name() {
                return order_type_code_name;
            }

            public String getOrder_service_code_name() {
                return order_service_code_name;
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

            public String getTrans_amount() {
                return trans_amount;
            }

            public String getAmount() {
                return amount;
            }

            public String getAgent_name() {
                return agent_name;
            }

            public String getPay_method_name() {
                return pay_method_name;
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

            public List<SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean> getPicsList() {
                return picsList;
            }

            public String getReply_status() {
                return reply_status;
            }

            public String getDeal_status() {
                return deal_status;
            }

            public String getDeal_remark() {
                return deal_remark;
            }
        }
    }
}
