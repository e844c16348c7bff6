/*
 * Three-level region tree: body lists DataBean entries, each with ChildrenBeanX children, and each
 * of those has ChildrenBean leaves; every level has a name and a code. Walking it takes nested
 * loops, and any children list may be null, so each level is checked before iterating.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class ListAddressInfo {
    private List<DataBean> body;

    public List<DataBean> getBody() {
        return body;
    }

    public static class DataBean {
        private String name;
        private String code;
        private List<ChildrenBeanX> children;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public List<ChildrenBeanX> getChildren() {
            return children;
        }

        public static class ChildrenBeanX {
            private String name;
            private String code;
            private List<ChildrenBean> children;

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            /**
             * Leaf level with no children field, so the tree ends at three levels.
             */
            public static class ChildrenBean {
                private String name;
                private String code;

                public String getName() {
                    return name;
                }

                public String getCode() {
                    return code;
                }
            }
        }
    }
}
