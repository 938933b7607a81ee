package com.calradex.aimiandroid.user;

import com.calradex.aimiandroid.util.GlobalConstants;

/**
 * Online service: the shop server's service page in the same WebView screen (opened from
 * FuwuActivity with no extras).
 */
public class KefuActivity extends WebActivity {

	@Override
	protected String getUrl() {
		return GlobalConstants.SERVERURL + "kefu.html";
	}
}
