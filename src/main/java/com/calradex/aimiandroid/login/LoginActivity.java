/*
 * Login screen: it checks that the phone and password fields are filled, posts them to the login
 * endpoint, and on a state-1 reply records the session in shared preferences before closing with
 * result code 1. A failed request or a refused login leaves the screen open with a toast, either
 * the network error string or the server's msg. The register link passes the typed phone number to
 * RegisterCompleteActivity. BaseActivity's progress dialog is shown when the request starts and
 * dismissed on either outcome.
 */
package com.calradex.aimiandroid.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Logs in with mobile and password, stores "is_login", "id" and "name", and returns result code 1.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_account)
	private EditText et_account;

	@ViewInject(R.id.et_password)
	private EditText et_password;

	@ViewInject(R.id.btn_login)
	private Button btn_login;

	@ViewInject(R.id.tv_register)
	private TextView tv_register;

	@ViewInject(R.id.tv_findpwd)
	private TextView tv_findpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BaseActivity's setContentView injects the @ViewInject fields, so the listeners below can
		// only be set after this call.
		setContentView(R.layout.activity_login);

		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_findpwd.setOnClickListener(this);
	}

	/**
	 * Back from the login screen that registering opens: once the member has logged in there, this
	 * one hands the login on to the screen that opened it.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (SharedDataUtil.getSharedBooleanData(getApplicationContext(), "is_login", false)) {
			setResult(1);
			finish();
		}
	}

	public void login() {
		// Final because the success callback reads it as the fallback display name.
		final String mobile = et_account.getText().toString();
		String password = et_password.getText().toString();
		// Only an empty field is rejected here; any other text, even spaces, goes to the server as
		// typed.
		if ("".equals(mobile)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("password", password);
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL + GlobalConstants.URL_LOGIN, params,
				new BaseRequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						Toast.makeText(LoginActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						dismissProgressDialog();
						LoginBean bean = new Gson().fromJson(responseInfo.result, LoginBean.class);
						// Any state other than 1 is a refused login: the server's msg is shown and
						// both fields keep what was typed.
						if (bean.getState() == 1) {
							String name = bean.getResult().getNickname();
							// Example: when the nickname is null or "", the typed phone number is
							// what gets stored under "name".
							if (name == null || "".equals(name)) {
								name = mobile;
							}
							// All three keys are written before finishing; other screens send "id"
							// as the userid of their requests, as ShouhouAdapter and ZhifuActivity
							// do.
							SharedDataUtil.setSharedBooleanData(getApplicationContext(), "is_login", true);
							SharedDataUtil.setSharedStringData(getApplicationContext(), "id", bean.getResult().getId());
							SharedDataUtil.setSharedStringData(getApplicationContext(), "name", name);
							// Callers test result code 1.
							setResult(1);
							finish();
						} else {
							Toast.makeText(LoginActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_findpwd:
			baseStartActivity(LoginActivity.this, FindPwdActivity.class);
			break;
		case R.id.tv_register:
			// Registration needs the phone number first, so while the field is empty the link only
			// shows a toast.
			String mobile = et_account.getText().toString();
			if ("".equals(mobile)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(LoginActivity.this, RegisterCompleteActivity.class);
			intent.putExtra("mobile", mobile);
			baseStartActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The login reply: result holds the member's id and nickname.
	 */
	static class LoginBean extends BaseBean {
		private LoginResult result;

		public LoginResult getResult() {
			return result;
		}
	}

	/**
	 * Gson target for result: its id is stored under "id" and its nickname, when present, becomes
	 * the display name.
	 */
	static class LoginResult {
		private String id;
		private String nickname;

		public String getId() {
			return id;
		}

		public String getNickname() {
			return nickname;
		}
	}
}
