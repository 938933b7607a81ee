/*
 * Shows a list screen whose back icon closes the activity and whose XListView is filled by a
 * ShouhouAdapter built with this activity as its context.
 */
package com.calradex.aimiandroid.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.widget.XListView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShouhouActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.list_shouhou)
	private XListView list_shouhou;

	private ShouhouAdapter shouhouAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouhou);
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		shouhouAdapter = new ShouhouAdapter(this);
		list_shouhou.setAdapter(shouhouAdapter);
		// Both pull gestures, load-more and refresh, are switched off, so this list offers neither
		// to the user.
		list_shouhou.setPullLoadEnable(false);
		list_shouhou.setPullRefreshEnable(false);
	}
}
