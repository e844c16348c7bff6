/*
 * Holds a paged reply that gets its header access from JsonHeader and whose body adds agentNo and
 * parentNode beside a res page of Content entries. Each Content carries String bp_id and bp_type
 * and an isApply flag. isApply is the one value callers can change, through setIsApply.
 */
package com.albeza.albeza_shop.model;

public class ServiceInfo extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private Res res;
        private String agentNo;
        private String parentNode;

        public Res getRes() {
            return res;
        }

        public String getAgentNo() {
            return agentNo;
        }

        public String getParentNode() {
            return parentNode;
        }

        public static class Res {
            /**
             * An array rather than a List, so its length is fixed once set, and it stays null when
             * absent.
             */
            private Content[] content;
            private boolean lastPage;
            private boolean firstPage;

            public Content[] getContent() {
                return content;
            }

            /**
             * Named get… rather than is…, unlike the other paged beans, so callers read the flags
             * through getLastPage and getFirstPage here.
             */
            public boolean getLastPage() {
                return lastPage;
            }

            public boolean getFirstPage() {
                return firstPage;
            }

            public static class Content {
                private String bp_id;
                private boolean isApply;
                private String bp_type;

                public String getBp_id() {
                    return bp_id;
                }

                public boolean isApply() {
                    return isApply;
                }

                /**
                 * Lets a screen mark or unmark an entry after loading. It only assigns the field
                 * on this object.
                 */
                public void setIsApply(boolean isApply) {
                    this.isApply = isApply;
                }

                public String getBp_type() {
                    return bp_type;
                }
            }
        }
    }
}
