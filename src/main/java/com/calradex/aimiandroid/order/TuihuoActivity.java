/*
 * Lets the user submit a return request for one order. The order id comes from the "order_id"
 * intent extra, and the reason is typed into a text box. Pressing the button sends a GET request
 * with the stored user id, the order id and the encoded reason. A progress dialog covers the
 * request. A reply with state 1 shows a success toast and closes the screen; any other reply shows
 * the server's message. A network failure shows the generic network-error string.
 */
package com.calradex.aimiandroid.order;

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
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TuihuoActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.btn_tuihuo)
	private Button btn_tuihuo;

	@ViewInject(R.id.et_content)
	private EditText et_content;

	private String order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuihuo);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Read once here and reused by every tuihuo() call made from this screen.
		order_id = getIntent().getStringExtra("order_id");
		
		btn_tuihuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tuihuo();
			}
		});
	}

	private void tuihuo() {
		// The user id is read from shared preferences under key "id", the same key
		// ChenggongActivity reads for its userid parameter.
		String userid = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
		LogUtils.e("userid=" + userid + "&orderid=" + order_id);
		// the free-text reason must be encoded before it goes into the query string
		String reason;
		try {
			// Encoding keeps separators in the reason from splitting the query; for example "a&b
			// c" becomes "a%26b+c" and stays one parameter.
			reason = URLEncoder.encode(et_content.getText().toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 is reported as unsupported, the raw text is appended as a fallback.
			reason = et_content.getText().toString();
		}
		String url = GlobalConstants.SERVERURL+"/api.php?m=memberorder&a=back&userid="
				+ userid + "&orderid=" + order_id + "&reason=" + reason;
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new BaseRequestCallBack<String>() {
			public void onStart() {
				super.onStart();
				showProgressDialog();
			};

			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				Toast.makeText(TuihuoActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			};

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				dismissProgressDialog();
				Gson gson = new Gson();
				BaseBean baseBean = gson.fromJson(responseInfo.result, BaseBean.class);
				// Only state 1 counts as success. Any other state keeps the screen open, so the
				// user can edit the reason and press the button again.
				if (baseBean.getState() == 1) {
					Toast.makeText(TuihuoActivity.this, "退货申请提交成功", Toast.LENGTH_SHORT).show();
					finish();
				}else {
					Toast.makeText(TuihuoActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
