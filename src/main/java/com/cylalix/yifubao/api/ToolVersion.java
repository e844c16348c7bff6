/*
 * Holds a single version string as a public compile-time constant.
 */
package com.cylalix.yifubao.api;

public class ToolVersion {
   public static final String TOOL_VERSION = "V1.00.00.R6549";
}
