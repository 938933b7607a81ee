package com.calradex.aimiandroid.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Shows the return rules page of the shop server (opened from GuizeActivity with no extras), headed
 * by the screen's label in the manifest.
 */
public class WebActivity extends BaseActivity {
	@ViewInject(R.id.iv_back) private ImageView iv_back;
	@ViewInject(R.id.webview) private WebView webview;
	@ViewInject(R.id.tv_title) private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		tv_title.setText(getTitle());

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Links open inside this WebView.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getUrl());
	}

	/** The page to show. */
	protected String getUrl() {
		return GlobalConstants.SERVERURL + "guize.html";
	}
}
