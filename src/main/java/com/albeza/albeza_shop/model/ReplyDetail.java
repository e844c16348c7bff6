/*
 * Declares an empty public class with no fields, methods or interfaces.
 */
package com.albeza.albeza_shop.model;

public class ReplyDetail {
}
