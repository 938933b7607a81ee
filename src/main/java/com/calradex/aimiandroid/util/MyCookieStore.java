/*
 * Shares one Apache HTTP cookie store process-wide through a static field, null until assigned.
 */
package com.calradex.aimiandroid.util;

import org.apache.http.client.CookieStore;

public class MyCookieStore {
	public static CookieStore cookieStore = null;
}
