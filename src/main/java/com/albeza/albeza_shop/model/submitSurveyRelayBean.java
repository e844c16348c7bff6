/*
 * Declares an empty class that holds no fields and defines no methods.
 */
package com.albeza.albeza_shop.model;

public class submitSurveyRelayBean {
}
