/*
 * Rules screen whose single link row opens WebActivity, with back closing the screen.
 */
package com.calradex.aimiandroid.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class GuizeActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.iv_back) private ImageView iv_back;
	@ViewInject(R.id.link_web1) private LinearLayout link_web1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guize);
		
		//返回
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		link_web1.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.link_web1:
			// No extras are passed with this start, and this screen stays on the back stack
			// beneath it.
			baseStartActivity(this, WebActivity.class);
			break;

		default:
			break;
		}
		
	}
	
}
