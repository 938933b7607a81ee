/*
 * Shows and edits the logged-in member's profile. onCreate wires the back and nickname rows and
 * calls getProfile, which sends a GET to member&a=getProfile with the saved id and fills in
 * nickname, mobile and avatar. Tapping the nickname row starts NickNameActivity with request code
 * 1. When it returns result code 1, onActivityResult passes the new nickname to editNickname,
 * which POSTs it and, on success, updates both the label and the saved "name".
 */
package com.calradex.aimiandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's profile: avatar, nickname and mobile. The nickname row opens NickNameActivity and
 * sends the new nickname to the server.
 */
public class UserDataActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_back) private ImageView iv_back;
	@ViewInject(R.id.iv_touxiang) private ImageView iv_touxiang;
	@ViewInject(R.id.ll_nickname) private LinearLayout ll_nickname;
	@ViewInject(R.id.tv_nickname) private TextView tv_nickname;
	@ViewInject(R.id.tv_mobile) private TextView tv_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_data);

		iv_back.setOnClickListener(this);
		ll_nickname.setOnClickListener(this);
		getProfile();
	}

	// 获取用户资料
	public void getProfile() {
		// SharedDataUtil returns "" for an id that was never saved, and the request then goes out
		// with an empty userid.
		String id = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
		baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL + "/api.php?m=member&a=getProfile&userid=" + id,
				new BaseRequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				super.onFailure(e, msg);
				dismissProgressDialog();
				Toast.makeText(UserDataActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				super.onSuccess(info);
				dismissProgressDialog();
				// BaseBean is parsed only for state and msg. State 1 means success, and any other
				// state shows the server's msg as a toast.
				BaseBean bean = new Gson().fromJson(info.result, BaseBean.class);
				if (bean.getState() == 1) {
					try {
						// The profile sits under result.meta_info. A missing key throws
						// JSONException, which is only printed, so the labels keep their previous
						// text.
						JSONObject jo = new JSONObject(info.result).getJSONObject("result").getJSONObject("meta_info");
						tv_nickname.setText(jo.getString("nickname"));
						tv_mobile.setText(jo.getString("mobile"));
						String touxiang = jo.getString("avatar");
						// An empty avatar path shows the bundled default image. Any other path is
						// appended to StringUtil.getImageUrl() and loaded through Universal Image
						// Loader.
						if (!"".equals(touxiang)) {
							ImageLoader.getInstance().displayImage(StringUtil.getImageUrl() + touxiang, iv_touxiang);
						} else {
							iv_touxiang.setImageResource(R.drawable.avatar_default);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(UserDataActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 修改昵称
	public void editNickname(final String nickname) {
		BaseRequestParams params = new BaseRequestParams();
		// Sends the same saved member id that getProfile uses, as a form body field.
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		params.addBodyParameter("nickname", nickname);
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?m=member&a=editProfile", params,
				new BaseRequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				super.onFailure(e, msg);
				dismissProgressDialog();
				Toast.makeText(UserDataActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				super.onSuccess(info);
				dismissProgressDialog();
				BaseBean bean = new Gson().fromJson(info.result, BaseBean.class);
				if (bean.getState() == 1) {
					// The label and the saved "name" change only after the server accepts the
					// edit. nickname is final so that this callback can read it.
					tv_nickname.setText(nickname);
					SharedDataUtil.setSharedStringData(getApplicationContext(), "name", nickname);
				} else {
					Toast.makeText(UserDataActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// NickNameActivity returns result code 1 with the "nickname" extra.
		if (resultCode == 1) {
			// requestCode is not checked, so any screen that returns result code 1 triggers this
			// edit.
			editNickname(data.getStringExtra("nickname"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_nickname:
			// Request code 1 is sent here, but onActivityResult keys on the result code instead.
			startActivityForResult(new Intent(this, NickNameActivity.class), 1);
			break;
		default:
			break;
		}
	}
}
