/*
 * Holds a list of feedback types, each pairing type_name with a problem_type string; getBody
 * returns null when the list is absent.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class FeedBackTypeInfo {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String type_name;
        private String problem_type;

        public String getType_name() {
            return type_name;
        }

        public String getProblem_type() {
            return problem_type;
        }
    }
}
