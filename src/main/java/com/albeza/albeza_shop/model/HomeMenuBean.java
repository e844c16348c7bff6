/*
 * Holds a list of home-menu activity entries, each a function_code with an is_show flag stored as
 * a string.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class HomeMenuBean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<ActivityBean> activity;

        public List<ActivityBean> getActivity() {
            return activity;
        }

        public static class ActivityBean {
            private String function_code;
            private String is_show;

            public String getFunction_code() {
                return function_code;
            }

            public String getIs_show() {
                return is_show;
            }

            /**
             * This is the only setter, so is_show can be overridden on an entry after it is read;
             * the flag stays a string.
             */
            public void setIs_show(String is_show) {
                this.is_show = is_show;
            }
        }
    }
}
