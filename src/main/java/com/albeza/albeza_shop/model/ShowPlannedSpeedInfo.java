/*
 * Holds a reply whose body carries one String, plannedSpeedUrl. The body is null if never set.
 */
package com.albeza.albeza_shop.model;

public class ShowPlannedSpeedInfo {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String plannedSpeedUrl;

        public String getPlannedSpeedUrl() {
            return plannedSpeedUrl;
        }
    }
}
