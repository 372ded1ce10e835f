/*
 * Holds only string constants whose values are lowercase field names for product code, operation,
 * service name and key, code, platform and product version.
 */
package com.obvedor.common.settings;

public class AppConstant {
	
	
	public static final String PRODUCT_CODE="productcode";
	
	public static final String OPERATION="operation";
	
	public static final String SERVICE_NAME="servicename";
	
	public static final String SERVICE_KEY="servicekey";
	
	public static final String SERVICE_CODE="code";
	
	public static final String PLATFORM="platform";
	
	public static final String PRODUCT_VERSION="productversion";
	
	
}
