/*
 * Shows two figures from the getProfile endpoint, user_money and frozen_money, and links to
 * ShouzhiMingxiActivity for the record list. The profile is fetched once in onCreate, with no
 * progress dialog. When state is 1, both values are read from result.meta_info, formatted by
 * StringUtil.formatPrice, and placed in the two text views. Any other state shows the server's
 * msg. A network failure shows a generic error toast.
 */
package com.calradex.aimiandroid.user.zhanghu;

import android.os.Bundle;
import android.view.View;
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
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class WodeYueActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_jilu)
	private TextView tv_jilu;
	@ViewInject(R.id.tv_keyong_yue)
	private TextView tv_keyong_yue;
	@ViewInject(R.id.tv_dongjie_yue)
	private TextView tv_dongjie_yue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_yue);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_jilu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the record list through BaseActivity's baseStartActivity helper.
				baseStartActivity(WodeYueActivity.this, ShouzhiMingxiActivity.class);
			}
		});
		// Called only from onCreate, so coming back from the record screen does not refresh the
		// figures.
		getProfile();
	}

	public void getProfile(){
		String id  = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
		baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL + "/api.php?m=member&a=getProfile&userid="+id,
				new BaseRequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Toast.makeText(WodeYueActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
				if (baseBean.getState() == 1) {
					try {
						// Expects a body shaped like {result:{meta_info:{...}}}. If any level is
						// missing, a JSONException is thrown, which is logged and leaves both text
						// views as they were.
						JSONObject json = new JSONObject(responseInfo.result).getJSONObject("result").getJSONObject("meta_info");
						tv_keyong_yue.setText(StringUtil.formatPrice(json.getString("user_money")));
						// Only the frozen figure gets "元" appended. The available figure is shown
						// exactly as formatPrice returns it.
						tv_dongjie_yue.setText(StringUtil.formatPrice(json.getString("frozen_money"))+"元");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else {
					Toast.makeText(WodeYueActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
