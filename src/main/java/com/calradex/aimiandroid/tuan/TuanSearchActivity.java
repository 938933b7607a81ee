/*
 * Group search entry screen that reuses the product-search layout with a group-specific hint. The
 * search button passes the typed text as "keyword" to TuansousuoActivity.
 */
package com.calradex.aimiandroid.tuan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TuanSearchActivity extends BaseActivity {

	@ViewInject(R.id.txt_keyword)
	private EditText txt_keyword;
	@ViewInject(R.id.btn_search)
	private TextView btn_search;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prod_search);

		txt_keyword.setHint("请输入要搜索的团");

		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TuanSearchActivity.this, TuansousuoActivity.class);
				// The text is sent as typed, with no trimming or empty check, so an empty search
				// is also forwarded.
				intent.putExtra("keyword", txt_keyword.getText().toString());
				// Logs the keyword at error level with trailing spaces, which make an empty
				// keyword still visible in the log line.
				LogUtils.e(txt_keyword.getText().toString() + "   ");
				baseStartActivity(intent);
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
