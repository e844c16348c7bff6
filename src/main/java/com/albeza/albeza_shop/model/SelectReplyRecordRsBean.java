/*
 * Nests one reply record in BodyBean: result name, merchant and cardholder details, real name,
 * place, remark, creation time and transaction address, plus a list of picture entries that each
 * pair a url with a name. The outer class declares no fields, and every value is read-only text.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class SelectReplyRecordRsBean {

    public static class BodyBean {
        private String reply_result_name;
        private String mer_name;
        private String card_person_name;
        private String card_person_mobile;
        private String real_name;
        private String province;
        private String city;
        private String mer_mobile;
        private String reply_remark;
        private String create_time;
        private String trans_address;
        /**
         * Null rather than empty when absent. Each PicsListBean here is this class's own nested
         * type, not the one in SelectSurveyOrderDetailRsBean.
         */
        private List<PicsListBean> picsList;

        public String getReply_result_name() {
            return reply_result_name;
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

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getMer_mobile() {
            return mer_mobile;
        }

        public String getReply_remark() {
            return reply_remark;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTrans_address() {
            return trans_address;
        }

        public List<PicsListBean> getPicsList() {
            return picsList;
        }

        /**
         * Unlike the picture type in SelectSurveyOrderDetailRsBean, this one is not Serializable.
         */
        public static class PicsListBean {
            private String url;
            private String name;

            public String getUrl() {
                return url;
            }

            public String getName() {
                return name;
            }
        }
    }
}
