/*
 * Shows HTML passed in the "content" intent extra inside a WebView. It first adds a style rule
 * that clears margin, padding and border, and turns image paths starting "/d/file/" into full
 * server addresses. Links open in the same WebView, and the back key walks the WebView's history
 * before it closes the screen.
 */
package com.calradex.aimiandroid.goods;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ProdJieshaoActivity extends BaseActivity {
	private String content;
	@ViewInject(R.id.web_view)
	private WebView web_view;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;// 返回
	public static DisplayMetrics displayMetrics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prod_jieshao);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// If the extra is absent this is null, and the string concatenation below turns it into
		// the text "null".
		content = getIntent().getStringExtra("content");
		
		content = "<style type=\"text/css\">*{margin:0; padding:0; border:0;}</style>" +content;
		
		displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
		// 相对图片路径补全为服务器地址
		if (content.contains("src=\"/d/file/")) {
			content = content.replace("src=\"/d/file/", "src=\""+GlobalConstants.SERVERURL+"/d/file/");
		}
		
		// With a null base URL, relative paths cannot reach the server. That is why the image
		// paths are made absolute above.
		web_view.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		// 是否支持缩放
		web_view.getSettings().setSupportZoom(true);

		web_view.getSettings().setBuiltInZoomControls(true);
		// 将图片调整到适合webview的大小
		web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 缩放至屏幕的大小
		web_view.getSettings().setUseWideViewPort(true);
		web_view.getSettings().setLoadWithOverviewMode(true);
		
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 使用当前WebView加载页面
				// Returning true after loading keeps link navigation inside this WebView.
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while there is one. Only on the first page does it reach
		// the default behaviour, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web_view.canGoBack()) {
			web_view.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
