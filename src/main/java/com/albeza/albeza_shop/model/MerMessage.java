/*
 * Extends JsonHeader with a paged body of notices: a content list plus a totalElements count held
 * as a string. Each Content entry carries a link, texts, images, a notice type, a show status and
 * four long time values.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class MerMessage extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Content {
        private String link;
        private String show_status;
        private String nt_id;
        private String title_img;
        private String title;
        private String content;
        /**
         * Times are longs rather than strings, so they compare as numbers, and an unset one reads
         * 0.
         */
        private long valid_begin_time;
        private long valid_end_time;
        private String notice_type;
        private String message_img;
        private long issued_time;
        private long create_time;

        public String getLink() {
            return link;
        }

        public String getShow_status() {
            return show_status;
        }

        public String getNt_id() {
            return nt_id;
        }

        public String getTitle_img() {
            return title_img;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getValid_begin_time() {
            return valid_begin_time;
        }

        public long getValid_end_time() {
            return valid_end_time;
        }

        public String getNotice_type() {
            return notice_type;
        }

        public String getMessage_img() {
            return message_img;
        }

        public long getIssued_time() {
            return issued_time;
        }

        public long getCreate_time() {
            return create_time;
        }
    }

    public static class Body {
        private List<MerMessage.Content> content;
        /**
         * totalElements is a string, so it must be parsed before use as a count; for example, 25
         * at a page size of 10 gives 3 pages.
         */
        private String totalElements;

        public List<MerMessage.Content> getContent() {
            return content;
        }

        public String getTotalElements() {
            return totalElements;
        }
    }
}
