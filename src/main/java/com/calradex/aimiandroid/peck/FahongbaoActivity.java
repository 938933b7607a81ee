/*
 * Shows the send-red-packet screen for one recipient: the name passed in the launching intent
 * fills a caption, and the back icon closes the screen.
 */
package com.calradex.aimiandroid.peck;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 发红包
 */
public class FahongbaoActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fahongbao);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String name = getIntent().getStringExtra("name");
		// If the name extra is missing, string concatenation puts the text null into the caption.
		tv_name.setText("送给" + name + "的现金红包");
	}

}
