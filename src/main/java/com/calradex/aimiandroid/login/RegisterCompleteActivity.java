/*
 * Completes registration for a number that arrives as the "mobile" intent extra. The user enters a
 * nickname and a password twice. After local checks, the number, password and nickname are posted
 * to member register, with a progress dialog shown from start until either callback. On state 1 it
 * opens LoginActivity and finishes itself; otherwise the server's msg is toasted and the form
 * stays filled.
 */
package com.calradex.aimiandroid.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class RegisterCompleteActivity extends BaseActivity {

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

		// Taken only from the launching intent; if the extra is absent, mobile stays null and is
		// passed to addBodyParameter as it is.
		mobile = getIntent().getStringExtra("mobile");

		btn_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	/**
	 * Checks run in order: name, password, then match. Only the first failure is shown, so a blank
	 * password with a blank confirmation is reported as a missing password, not a mismatch.
	 */
	public void register() {

		String name = et_name.getText().toString();
		String password = et_password.getText().toString();
		String passwordConfirm = et_password_confirm.getText().toString();
		if ("".equals(name)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
		} else if ("".equals(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (!passwordConfirm.equals(password)) {
			Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			BaseRequestParams params = new BaseRequestParams();
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("password", password);
			params.addBodyParameter("nickname", name);
			baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL
					+ "/api.php?m=member&a=register", params,
					new BaseRequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							// The dialog opened here is dismissed in both onFailure and onSuccess,
							// so every finished request closes it.
							showProgressDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							dismissProgressDialog();
							Toast.makeText(RegisterCompleteActivity.this,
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
							// State 1 moves on to login; any other state shows the server's message.
							if (bean.getState() == 1) {
								baseStartActivity(RegisterCompleteActivity.this,
										LoginActivity.class);
								// Finishing removes this form from the back stack, so going back
								// from login does not return to it.
								RegisterCompleteActivity.this.finish();
							} else {
								Toast.makeText(RegisterCompleteActivity.this,
										bean.getMsg(), Toast.LENGTH_SHORT).show();
							}

						}

					});
		}
	}

}
