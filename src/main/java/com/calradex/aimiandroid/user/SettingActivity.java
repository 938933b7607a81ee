/*
 * Settings screen with back, an about row that opens AboutActivity, and a logout button. The
 * stored "is_login" flag decides whether the logout button is shown, and logout clears that flag
 * and the stored member id before moving to the login screen.
 */
package com.calradex.aimiandroid.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.iv_back) private ImageView iv_back;
	@ViewInject(R.id.btn_tuichu) private Button btn_tuichu;
	@ViewInject(R.id.ll_about) private LinearLayout ll_about;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		iv_back.setOnClickListener(this);
		btn_tuichu.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		
		// The flag defaults to false when never written, so the button is hidden until some login
		// sets it true. It is read only here, so the button's visibility does not change while
		// this screen stays open.
		boolean is_login = SharedDataUtil.getSharedBooleanData(getApplicationContext(), "is_login", false);
		if(!is_login){
			btn_tuichu.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_about:
			// Settings is not finished here, so back from the about screen returns to it.
			baseStartActivity(SettingActivity.this, AboutActivity.class);
			break;
		case R.id.btn_tuichu:
			// Logging out clears the "is_login" flag and the member id. finish removes settings from
			// the back stack, so back from the login screen does not return here.
			SharedDataUtil.setSharedBooleanData(getApplicationContext(), "is_login", false);
			SharedDataUtil.setSharedStringData(getApplicationContext(), "id", "");
			baseStartActivity(SettingActivity.this, LoginActivity.class);
			finish();
			break;

		default:
			break;
		}
		
	}
	
}
