/*
 * Holds only a HeaderBean and has no body field.
 */
package com.albeza.albeza_shop.model;

public class NetResultBean {
    private HeaderBean header;

    public HeaderBean getHeader() {
        return header;
    }

}
