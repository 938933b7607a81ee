/*
 * Sets a new password for the number that FindPwdActivity passes as the "mobile" extra. It reuses
 * the registration layout, retitles it and hides the nickname row, leaving only the password and
 * confirmation fields. After checking that the password is non-empty and matches the confirmation,
 * it posts the number and password to member resetpwd, showing a progress dialog until either
 * callback. On state 1 it opens LoginActivity and finishes itself.
 */
package com.calradex.aimiandroid.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ResetPwdActivity extends BaseActivity {

	@ViewInject(R.id.et_password)
	private EditText et_password;

	@ViewInject(R.id.et_password_confirm)
	private EditText et_password_confirm;

	@ViewInject(R.id.btn_queding)
	private Button btn_queding;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.et_name)
	private EditText et_name;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.ll_nickname)
	private LinearLayout ll_nickname;

	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_second);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		tv_title.setText("重置密码");

		// Taken from the extra that FindPwdActivity sets just before starting this screen; without
		// it, mobile stays null.
		mobile = getIntent().getStringExtra("mobile");

		btn_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});

		// Reset needs no nickname, so the shared layout's nickname row is hidden, and register()
		// here reads only the two password fields.
		ll_nickname.setVisibility(View.GONE);
	}

	/**
	 * Validates first, then posts; an empty password is reported before any mismatch, so two blank
	 * fields show the missing-password message.
	 */
	public void register() {

		String password = et_password.getText().toString();
		String passwordConfirm = et_password_confirm.getText().toString();
		if ("".equals(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (!passwordConfirm.equals(password)) {
			Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			BaseRequestParams params = new BaseRequestParams();
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("password", password);
			baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL
					+ "/api.php?m=member&a=resetpwd", params,
					new BaseRequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							// The dialog shown here is closed in both the failure and success
							// paths.
							showProgressDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							dismissProgressDialog();
							Toast.makeText(ResetPwdActivity.this,
									R.string.network_erro, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							dismissProgressDialog();
							Gson gson = new Gson();

							BaseBean bean = gson.fromJson(responseInfo.result,
									BaseBean.class);
							// Only state 1 acts; any other state just closes the dialog and leaves
							// the user on this screen with the fields as entered.
							if (bean.getState() == 1) {
								baseStartActivity(ResetPwdActivity.this,
										LoginActivity.class);
								ResetPwdActivity.this.finish();
							}

						}

					});
		}
	}

}
