package com.cylalix.yifubao.api.utils;

/**
 * A sales slip to print. The TY readers have no printer, so nothing reads one.
 */
public class SalesSlip {
}
