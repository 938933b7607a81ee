/*
 * Feedback screen with a back button and a submit button: submitting shows a short confirmation
 * toast and closes the screen, while back simply closes it.
 */
package com.calradex.aimiandroid.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.iv_back) private ImageView iv_back;
	@ViewInject(R.id.tv_tijiao) private TextView tv_tijiao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		iv_back.setOnClickListener(this);
		tv_tijiao.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// finish returns to whichever screen started this one.
			finish();
			break;
		case R.id.tv_tijiao:
			
			Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
			break;
		}
		
	}
}
