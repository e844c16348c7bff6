/*
 * Mutable pair of an id and a validDate, both plain strings that are set and read through
 * accessors.
 */
package com.albeza.albeza_shop.model;

public class PubADVInfo {
    /**
     * Kept as text; nothing here parses or checks the date.
     */
    private String validDate;
    private String id;

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
