/*
 * Holds one page of child merchants: a list of entries with phone, creation time and merStatus,
 * plus totalPages for paging. An unset totalPages reads 0, so a loop that continues while the page
 * is below totalPages loads nothing more.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class MerChildListInfo {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<MerchantListBean> merchantList;
        private int totalPages;

        public List<MerchantListBean> getMerchantList() {
            return merchantList;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public static class MerchantListBean {
            private String mobilephone;
            private String createTime;
            private String merStatus;

            public String getMobilephone() {
                return mobilephone;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getMerStatus() {
                return merStatus;
            }
        }
    }
}
