/*
 * Holds a paged product list reply: a HeaderBean and a body with the page's ContentBean entries
 * and first/last-page flags, all read-only from outside.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class ServerProductInfo {
    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    /**
     * Has the same three fields as ServerApplyInfo.Body.Res, but directly under body. Both flags
     * stay false when never set.
     */
    public static class BodyBean {
        private List<ContentBean> content;
        private boolean lastPage;
        private boolean firstPage;

        public List<ContentBean> getContent() {
            return content;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public boolean isFirstPage() {
            return firstPage;
        }
    }
}
