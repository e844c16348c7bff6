/*
 * Read-only response holder with a boolean status and one nested DataBean that carries an image, a
 * link and a title as strings.
 */
package com.albeza.albeza_shop.model;

public class AdvertLoginOrRegRsBean {
    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * getData returns null when no DataBean was assigned, so callers check it before reading img,
     * link or title.
     */
    public static class DataBean {
        private String img;
        private String link;
        private String title;

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }
    }
}
