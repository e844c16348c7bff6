/*
 * Adds nothing to JsonHeader and only gives that response its own type name.
 */
package com.albeza.albeza_shop.model;

public class TerminalInfo extends JsonHeader {
}
