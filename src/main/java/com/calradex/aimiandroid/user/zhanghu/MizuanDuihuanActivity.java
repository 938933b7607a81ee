/*
 * A single-input screen that posts the entered mizuan amount and the stored user id to the point
 * exchange endpoint. The button runs duihuan, which rejects blank input with a toast. Otherwise it
 * sends the request, and a progress dialog stays up until the callback succeeds or fails. On
 * success the server's msg is shown and the field is cleared. On failure a generic network error
 * toast appears.
 */
package com.calradex.aimiandroid.user.zhanghu;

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
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MizuanDuihuanActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.et_mizuan)
	private EditText et_mizuan;
	@ViewInject(R.id.btn_duihuan)
	private Button btn_duihuan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mizuan_duihuan);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_duihuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				duihuan();
			}
		});
	}

	/**
	 * The input is trimmed first, so whitespace-only entries count as empty and no request is
	 * sent. The amount is passed on as text, with no numeric check here.
	 */
	public void duihuan (){
		String mizuan = et_mizuan.getText().toString().trim();
		if ("".equals(mizuan)) {
			Toast.makeText(this, "请输入米钻数量", Toast.LENGTH_SHORT).show();
		}else {
			BaseRequestParams params = new BaseRequestParams();
			// The user id is read from shared data under the key "id".
			params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
			params.addBodyParameter("point", mizuan);
			// Posted as form body parameters to the exchange action of the point module on
			// GlobalConstants.SERVERURL.
			baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?m=point&a=exchange", params,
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
					Toast.makeText(MizuanDuihuanActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					dismissProgressDialog();
					
					// The toast shows baseBean.getMsg() without checking state, so success and
					// rejection are both reported only through the server's message. The input is
					// cleared in both cases.
					BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
					Toast.makeText(MizuanDuihuanActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
					et_mizuan.setText("");
					
				}
					});
			
		}
	}
	
}
