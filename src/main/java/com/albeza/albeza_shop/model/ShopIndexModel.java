/*
 * Holds a response with JsonHeader's header and a body of two Strings, serviceNum and money. Both
 * are kept as text, so callers parse them themselves.
 */
package com.albeza.albeza_shop.model;

public class ShopIndexModel extends JsonHeader {
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {
        private String serviceNum;
        private String money;

        public String getServiceNum() {
            return serviceNum;
        }

        public String getMoney() {
            return money;
        }
    }
}
