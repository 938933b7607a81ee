/*
 * Search screen. The search button opens ProductListActivity with the text field's contents as the
 * "keyword" extra, and the back image closes the screen.
 */
package com.calradex.aimiandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.goods.ProductListActivity;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ProdSearchActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.txt_keyword)
	private EditText txt_keyword;

	@ViewInject(R.id.btn_search)
	private TextView btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prod_search);
		
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProdSearchActivity.this,ProductListActivity.class);
				// The text goes across exactly as typed, with no trimming or empty check, so an
				// empty field sends an empty keyword.
				intent.putExtra("keyword", txt_keyword.getText().toString());
				// Logs the keyword at error level with trailing spaces, which makes an empty value
				// visible in the log.
				LogUtils.e(txt_keyword.getText().toString()+"   ");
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
