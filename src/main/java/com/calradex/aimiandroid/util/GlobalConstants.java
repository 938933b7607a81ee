/*
 * Server API endpoint addresses, built from a base read from the serverurl system property with a
 * built-in fallback.
 */
package com.calradex.aimiandroid.util;

public class GlobalConstants {
	public static String SERVERURL = System.getProperty("serverurl", "https://www.shopapp.example/");
	public static String URL_LOGIN = "/api.php?m=member&a=login";
	/**
	 * Joined once at class load, so reassigning SERVERURL later leaves these addresses unchanged.
	 */
	public static String URL_HONGBAO = SERVERURL + "/api.php?m=boon&a=index";
	public static String URL_LIBAO = SERVERURL + "/api.php?m=gift&a=index";
	public static String URL_HOME_PAGE = SERVERURL + "/api.php?m=home&a=info";
}
