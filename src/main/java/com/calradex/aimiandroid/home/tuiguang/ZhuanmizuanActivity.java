/*
 * Lets the member exchange an amount typed into et_mizuan, and links to the exchange records
 * screen. duihuan sends the trimmed amount and the stored member id in one GET request. Blank
 * input shows a prompt and sends nothing; any other text is sent as typed. With state 1, the
 * screen opens DuihuanjiluActivity and finishes itself; otherwise it shows the server's message.
 */
package com.calradex.aimiandroid.home.tuiguang;

import android.os.Bundle;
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
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.utils.Log;

public class ZhuanmizuanActivity extends BaseActivity {
	
	@ViewInject(R.id.iv_back) private ImageView iv_back;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.btn_duihuan) private Button btn_duihuan;
	@ViewInject(R.id.et_mizuan) private EditText et_mizuan;
	@ViewInject(R.id.tv_jilu) private TextView tv_jilu;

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
		tv_title.setText("兑换米钻");
		tv_jilu.setVisibility(View.VISIBLE);
		btn_duihuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				duihuan();
			}
		});
		// This opens the same records screen that a successful exchange leads to, but without
		// sending anything.
		tv_jilu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseStartActivity(ZhuanmizuanActivity.this, DuihuanjiluActivity.class);
			}
		});
	}
	
	public void duihuan() {
		// Trimming means input made only of spaces counts as empty and triggers the prompt.
		String mizuan = et_mizuan.getText().toString().trim();
		if ("".equals(mizuan)) {
			Toast.makeText(this, "请输入米钻数量", Toast.LENGTH_SHORT).show();
		} else {
			// The member id and amount are logged before the request is sent.
			Log.e("memberid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
			Log.e("recmoney", mizuan);
			// The amount is appended to the query string exactly as typed after trimming, next to
			// the member id from shared preferences.
			baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL + "/api.php?m=Money&a=rec_money_transform&memberid="+SharedDataUtil.getSharedStringData(getApplicationContext(), "id")+"&recmoney="+mizuan, new BaseRequestCallBack<String>() {
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					dismissProgressDialog();
					Toast.makeText(ZhuanmizuanActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					dismissProgressDialog();
					Gson gson = new Gson();
					BaseBean baseBean = gson.fromJson(responseInfo.result, BaseBean.class);
					if (baseBean.getState() == 1) {
						// On success the form is replaced by the records screen, so pressing back
						// there skips the form.
						baseStartActivity(ZhuanmizuanActivity.this, DuihuanjiluActivity.class);
						finish();
					} else {
						Toast.makeText(ZhuanmizuanActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
					}
					// The field is cleared after every parsed response, whether it succeeded or
					// not. It is not cleared after a network failure, so the same amount can be
					// retried.
					et_mizuan.setText("");
				}
			});
		}
	}

}
