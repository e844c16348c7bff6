/*
 * Extends JsonHeader with a body whose content list holds clerks, each given by phone number, user
 * name and user id as strings.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class ClerkInfo extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Content {
        private String mobilephone;
        private String user_name;
        private String user_id;

        public String getMobilephone() {
            return mobilephone;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_id() {
            return user_id;
        }
    }

    public static class Body {
        /**
         * getContent returns null, not an empty list, when nothing was set.
         */
        private List<ClerkInfo.Content> content;

        public List<ClerkInfo.Content> getContent() {
            return content;
        }
    }
}
