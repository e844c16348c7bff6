/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.albeza.albeza_shop.model;

public class AdQueryRsBean {
}
