/*
 * Entry screen that links to WodeYueActivity and WodemizuanActivity and shows two summary figures
 * from the getProfile endpoint. onCreate wires the back button and the two row clicks, then
 * requests the profile once for the stored user id. When state is 1, it shows user_money formatted
 * by StringUtil.formatPrice and user_point as received. Otherwise the server's msg or a generic
 * network error appears in a toast.
 */
package com.calradex.aimiandroid.user.zhanghu;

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
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhanghuActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.ll_wodeyue)
	private LinearLayout ll_wodeyue;
	@ViewInject(R.id.ll_wodemizuan)
	private LinearLayout ll_wodemizuan;
	@ViewInject(R.id.tv_wode_yue)
	private TextView tv_wode_yue;
	@ViewInject(R.id.tv_mizuan)
	private TextView tv_mizuan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanghu);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ll_wodeyue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseStartActivity(ZhanghuActivity.this, WodeYueActivity.class);
			}
		});
		
		ll_wodemizuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseStartActivity(ZhanghuActivity.this, WodemizuanActivity.class);
			}
		});
		// Fetched only in onCreate, so figures changed on the two sub-screens are not refreshed
		// when the user comes back here.
		getProfile();
	}

	public void getProfile(){
		// The id from shared data is appended directly to the URL as the userid query value,
		// without encoding.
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
				Toast.makeText(ZhanghuActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// The body is parsed twice: first as BaseBean for state and msg, then as a raw
				// JSONObject to reach result.meta_info.
				BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
				if (baseBean.getState() == 1) {
					try {
						// If result or meta_info is missing, a JSONException is thrown. It is only
						// logged, and both text views keep their layout text.
						JSONObject json = new JSONObject(responseInfo.result).getJSONObject("result").getJSONObject("meta_info");
						tv_wode_yue.setText(StringUtil.formatPrice(json.getString("user_money")));
						// user_point is set as received, while user_money goes through
						// formatPrice.
						tv_mizuan.setText(json.getString("user_point"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else {
					Toast.makeText(ZhanghuActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
