/*
 * Extends JsonHeader with a list of menu entries. Each entry gives a status, two image references,
 * a recommended flag, a name and a link, all as text.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class NavigationMenuRsBean extends JsonHeader {
    /**
     * Null when it is never set, so callers check it before iterating.
     */
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String menuStatus;
        private String menuImg;
        private String menuClickImg;
        private String isRecommended;
        private String menuName;
        private String menuLink;

        public String getMenuStatus() {
            return menuStatus;
        }

        public String getMenuImg() {
            return menuImg;
        }

        public String getMenuClickImg() {
            return menuClickImg;
        }

        public String getIsRecommended() {
            return isRecommended;
        }

        public String getMenuName() {
            return menuName;
        }

        public String getMenuLink() {
            return menuLink;
        }
    }
}
