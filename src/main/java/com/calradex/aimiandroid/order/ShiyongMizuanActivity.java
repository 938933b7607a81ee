/*
 * Shows the user's available points, fetched from the profile endpoint, and returns a number the
 * user types to the caller. getProfile runs once from onCreate and only fills the two text views.
 * The confirm button reads only the edit text and returns its number under result code 2 in the
 * "point" extra.
 */
package com.calradex.aimiandroid.order;

import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用米钻
 * */
public class ShiyongMizuanActivity extends BaseActivity {
	
	@ViewInject(R.id.tv_point_available)
	private TextView tv_point_available;
	
	@ViewInject(R.id.tv_point_total)
	private TextView tv_point_total;
	
	@ViewInject(R.id.btn_queding)
	private Button btn_queding;
	
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	@ViewInject(R.id.et_point)
	private EditText et_point;
	private int point = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiyongmizuan);
		
		iv_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_queding.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				try {
					// Integer.valueOf throws NumberFormatException for empty input, decimals such
					// as "12.5" and values beyond int range, and each of these shows the prompt
					// and keeps the screen open.
					intent.putExtra("point", Integer.valueOf(et_point.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(ShiyongMizuanActivity.this, "请输入米钻数量", Toast.LENGTH_SHORT).show();
					return;
				}
				// The value travels as an Integer extra under result code 2.
				setResult(2, intent);
				finish();
			}
		});
		
		getProfile();
	}
	
	/**
	 * 获取用户信息
	 * */
	public void getProfile(){
		String id = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
		// No progress dialog is shown for this request. The user id saved under "id" is appended
		// to the query unencoded.
		baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL + "/api.php?m=member&a=getProfile&userid=" + id, new BaseRequestCallBack<String>(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException e, String msg) {
				super.onFailure(e, msg);
				Toast.makeText(ShiyongMizuanActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				super.onSuccess(info);
				BaseBean bean =  new Gson().fromJson(info.result, BaseBean.class);
				if(bean.getState() == 1){
					try {
						JSONObject json = new JSONObject(info.result);
						// The balance sits at result.meta_info.user_point. Android's getString
						// accepts it whether the server sends a number or a string, and the same
						// value fills both the total and the available line.
						JSONObject metaJson = json.getJSONObject("result").getJSONObject("meta_info");
						String user_point = metaJson.getString("user_point");
						tv_point_total.setText(user_point);
						tv_point_available.setText("可用米钻： " + user_point);
					} catch (JSONException e) {
						// A missing meta_info or user_point is only logged, and both text views
						// keep their layout defaults.
						e.printStackTrace();
					}
				}else{
					Toast.makeText(ShiyongMizuanActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
