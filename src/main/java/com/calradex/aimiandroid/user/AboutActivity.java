/*
 * Shows the static about page from activity_about, and its back image finishes the screen so the
 * user returns to the screen that opened it.
 */
package com.calradex.aimiandroid.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * About screen (static text). Back closes it.
 */
public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.iv_back) private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
