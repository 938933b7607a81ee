/*
 * Formats server strings for display: seconds timestamps to date text, prices to two decimals,
 * phone numbers partly masked.
 */
package com.calradex.aimiandroid.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	public static String timeStamp2Date(String timestamp) {
		String date = "";
		// Null, empty or the literal text "null" returns an empty string.
		if (timestamp != null && !timestamp.isEmpty()
				&& !timestamp.equals("null")) {
			String format = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// timestamp is in seconds; append "000" to get milliseconds
			date = sdf.format(new Date(Long.valueOf(timestamp + "000")));
		}
		return date;
	}

	public static String formatPrice(String s) {
		double d = Double.valueOf(s);
		// Two fixed decimals with half-even rounding: "5" gives "5.00".
		DecimalFormat formatter = new DecimalFormat("#####0.00");
		return formatter.format(d);
	}
	
	public static double getPrice(String s){
		return Double.valueOf(s);
	}

	public static String getImageUrl() {
		return System.getProperty("imageurl", "http://img.shopapp.example");
	}
	
	public static String formatPhone(String phone){
		// Replaces characters 3 to 6: "13812345678" gives "138****5678"; input under seven
		// characters throws.
		return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
	}
}
