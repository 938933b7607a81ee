/*
 * Customer service screen: two rows place phone calls to fixed numbers, a third opens KefuActivity
 * for online service, and back closes the screen.
 */
package com.calradex.aimiandroid.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FuwuActivity extends BaseActivity{
	@ViewInject(R.id.iv_back) private ImageView iv_back;
	@ViewInject(R.id.tv_tel1) private TextView tv_tel1;
	@ViewInject(R.id.tv_tel2) private TextView tv_tel2;
	@ViewInject(R.id.tv_zaixiankefu) private TextView tv_zaixiankefu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_fuwu);
		
		//返回
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//客服电话1
		tv_tel1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String number = "4000000000";
				// ACTION_CALL dials immediately instead of opening the dialer, and Android
				// requires the CALL_PHONE permission for it.
				Intent callIntent = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:"+ number));
				startActivity(callIntent);
			}
		});
		
		//客服电话2
		tv_tel2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Kept as a string so the leading zero reaches the tel: URI unchanged.
				String number = "01000000000";
				Intent callIntent = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:"+ number));
				startActivity(callIntent);
			}
		});
		
		//在线客服
		tv_zaixiankefu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseStartActivity(FuwuActivity.this, KefuActivity.class);
			}
		});
	}
}
