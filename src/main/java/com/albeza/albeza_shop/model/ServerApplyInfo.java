/*
 * Holds a paged list reply as a HeaderBean plus body.res, where res carries the page's ContentBean
 * list and flags for the first and last page. The class never assigns its fields and has no
 * setters, so they are set only through reflection.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class ServerApplyInfo {
    private HeaderBean header;
    private Body body;

    public HeaderBean getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        private Res res;

        public Res getRes() {
            return res;
        }

        /**
         * The list sits one level deeper here (body.res.content) than in ServerProductInfo
         * (body.content), and either step of that path is null when never set.
         */
        public static class Res {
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
}
