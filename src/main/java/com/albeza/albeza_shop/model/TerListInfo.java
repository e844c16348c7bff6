/*
 * Holds a reply with a HeaderBean and a body listing terminals. Each entry gives an image_url, a
 * type_name and an sn, all read-only from outside.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class TerListInfo {
    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<TerListBean> terList;

        public List<TerListBean> getTerList() {
            return terList;
        }

        /**
         * Describes one entry of terList. Unlike SwipeDeviceInfo's upper-case SN, the field here
         * is lower-case sn, and it adds image_url.
         */
        public static class TerListBean {
            private String image_url;
            private String type_name;
            private String sn;

            public String getImage_url() {
                return image_url;
            }

            public String getType_name() {
                return type_name;
            }

            public String getSn() {
                return sn;
            }
        }
    }
}
