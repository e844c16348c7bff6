/*
 * Describes popups with a header and a body that groups three kinds of alert: a single
 * SuperPushBean, a single VipRedBagBean and a list of PopupVipBean. Each kind carries its own
 * isAlert text, so each can be handled on its own, and how that text is interpreted is left to
 * callers. All fields are read-only here and stay null until assigned by reflection.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class PopUpAlertRsBean {
    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private SuperPushBean superPush;
        private VipRedBagBean vipRedBag;
        /**
         * Unlike the other two kinds, popupVip is a list, so several entries can arrive at once;
         * it is null when absent.
         */
        private List<PopupVipBean> popupVip;

        public SuperPushBean getSuperPush() {
            return superPush;
        }

        public VipRedBagBean getVipRedBag() {
            return vipRedBag;
        }

        public List<PopupVipBean> getPopupVip() {
            return popupVip;
        }

        public static class PopupVipBean {
            private String isAlert;
            private String imgUrl;
            private String alertUrl;

            public String getIsAlert() {
                return isAlert;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getAlertUrl() {
                return alertUrl;
            }
        }

        public static class SuperPushBean {
            private String isAlert;
            private String redirectType;
            private String alertUrl;
            /**
             * Only this kind of alert carries goods_id and redirectType alongside its URL.
             */
            private String goods_id;

            public String getIsAlert() {
                return isAlert;
            }

            public String getRedirectType() {
                return redirectType;
            }

            public String getAlertUrl() {
                return alertUrl;
            }

            public String getGoods_id() {
                return goods_id;
            }
        }

        public static class VipRedBagBean {
            private String maxAmount;
            private String isAlert;

            public String getMaxAmount() {
                return maxAmount;
            }

            public String getIsAlert() {
                return isAlert;
            }
        }
    }
}
