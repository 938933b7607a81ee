/*
 * Drives the first step of password recovery on the registration layout, retitled for this use.
 * Tapping btn_code posts the mobile number to get_password_mcode; on success it saves the HTTP
 * client's cookie store in MyCookieStore.cookieStore and starts a 60-second countdown that a
 * worker thread feeds through the handler. Tapping btn_next posts the number and code to lostpwd
 * under that saved cookie store, so the code must be requested first for both calls to share a
 * session. On state 1 it opens ResetPwdActivity with the number as the "mobile" extra.
 */
package com.calradex.aimiandroid.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.MyCookieStore;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class FindPwdActivity extends BaseActivity {

	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;

	@ViewInject(R.id.et_code)
	private EditText et_code;

	@ViewInject(R.id.btn_code)
	private Button btn_code;

	@ViewInject(R.id.btn_next)
	private Button btn_next;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	/**
	 * Both getMobileCode and checkMCode overwrite this from the text field, and the lostpwd
	 * success handler reads it only when the reply arrives, not when the request was sent.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_first);

		// The layout belongs to the registration screen, so the title is replaced here.
		tv_title.setText("找回密码");

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		btn_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getMobileCode();
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkMCode();
			}
		});
	}

	/**
	 * 验证验证码
	 */
	public void checkMCode() {

		// Only empty input is rejected, with the number checked before the code; the format of
		// neither is checked here.
		mobile = et_mobile.getText().toString();
		String mcode = et_code.getText().toString();
		if ("".equals(mobile)) {
			Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
		} else if ("".equals(mcode)) {
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
		} else {
			BaseRequestParams params = new BaseRequestParams();
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("mcode", mcode);
			// Applies the cookie store saved by a successful code request, so the server can match
			// this check to that session. If no code was requested in this process, whatever
			// MyCookieStore.cookieStore already holds is used.
			baseHttp.configCookieStore(MyCookieStore.cookieStore);
			baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL
					+ "/api.php?m=member&a=lostpwd", params,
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
							Toast.makeText(FindPwdActivity.this,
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
							// State 1 moves on to the reset screen with the number; any other
							// state shows the server's msg and stays here.
							if (bean.getState() == 1) {

								Intent intent = new Intent(FindPwdActivity.this,
										ResetPwdActivity.class);
								intent.putExtra("mobile", mobile);

								baseStartActivity(intent);
							} else {
								Toast.makeText(FindPwdActivity.this,
										bean.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}

						}

					});
		}
	}

	/**
	 * Requests a verification code for the entered number and, on state 1, locks the button behind
	 * the countdown.
	 */
	public void getMobileCode() {
		mobile = et_mobile.getText().toString();

		if (mobile == null || "".equals(mobile)) {
			Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
		} else {
			BaseRequestParams params = new BaseRequestParams();
			params.addBodyParameter("mobile", mobile);
			baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL
					+ "/api.php?m=public&a=get_password_mcode", params,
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
							Toast.makeText(FindPwdActivity.this,
									R.string.network_erro, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							dismissProgressDialog();
							// The cookie store is read after the reply, so it includes any cookies
							// this response set.
							DefaultHttpClient dh = (DefaultHttpClient) baseHttp
									.getHttpClient();
							// keep the session cookie so the code check runs in the same session
							MyCookieStore.cookieStore = dh.getCookieStore();
							CookieStore cs = dh.getCookieStore();
							List<Cookie> cookies = cs.getCookies();
							for (int i = 0; i < cookies.size(); i++) {
								if ("JSESSIONID".equals(cookies.get(i).getName())) {
									cookies.get(i).getValue();
									break;
								}
							}
							Gson gson = new Gson();

							CodeBean bean = gson.fromJson(
									responseInfo.result, CodeBean.class);
							if (bean.getState() == 1) {
								// Reset before the thread starts, because the handler reads this
								// same field for the button label.
								time = 60;
								// Disabled at once, so no second tap starts a second countdown
								// before the first tick.
								btn_code.setEnabled(false);

								// Each pass decrements, sleeps one second and then posts message
								// 1. Starting from 60, the labels therefore run from 59 down to 0
								// over about a minute, and message 2 is posted once time reaches
								// 0.
								new Thread() {
									@Override
									public void run() {
										while (time > 0) {
											time--;
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											handler.sendEmptyMessage(1);
										}
										if (time <= 0) {
											handler.sendEmptyMessage(2);
										}
									};
								}.start();
							} else {
								Toast.makeText(FindPwdActivity.this,
										bean.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}

						}

					});
		}
	}

	/**
	 * Only the state and msg inherited from BaseBean are read; result keeps the reply's result as
	 * a string.
	 */
	class CodeBean extends BaseBean {

		private String result;

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

	}

	private int time = 60;
	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages run on
	 * the main looper, where the button may be changed. Message 1 shows the remaining seconds in
	 * gray and keeps the button disabled; message 2 restores the red resend label and enables it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				btn_code.setText("正在发送（" + time + ")");
				btn_code.setBackgroundColor(getResources().getColor(R.color.gray));
				btn_code.setEnabled(false);
			} else if (msg.what == 2) {
				btn_code.setText("再次发送");
				btn_code.setBackgroundColor(getResources().getColor(R.color.red));
				btn_code.setEnabled(true);
			}

		};
	};

}
