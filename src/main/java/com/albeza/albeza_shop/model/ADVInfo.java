/*
 * Read-only holder for one response: a status flag and one nested DataBean with type, link, title
 * and img text.
 */
package com.albeza.albeza_shop.model;

public class ADVInfo {
    /**
     * No code in this class assigns these fields, so they stay false and null unless something
     * outside these methods fills the object.
     */
    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String link;
        private String title;
        private String img;

        public String getType() {
            return type;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }
}
