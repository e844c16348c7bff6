/*
 * Wraps a JsonHeader with one BodyEntity of three text fields; as the sample in the body comment
 * shows, status arrives as a string such as "1", not a number, so readers compare it as text.
 */
package com.albeza.albeza_shop.model;

public class MerStatusModel extends JsonHeader {

    /**
     * body : {"status":"1"}
     */

    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    public static class BodyEntity {
        /**
         * status : 1
         */

        private String status;
        private String vipYxShow; /*是否显示权益专案按钮*/
        /**
         * A count kept as text; parse it before any arithmetic, and expect null when it was never
         * set.
         */
        private String luckCount; /*卡数量*/
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getVipYxShow() {
            return vipYxShow;
        }

        public void setVipYxShow(String vipYxShow) {
            this.vipYxShow = vipYxShow;
        }

        public String getLuckCount() {
            return luckCount;
        }

        public void setLuckCount(String luckCount) {
            this.luckCount = luckCount;
        }
    }
}
