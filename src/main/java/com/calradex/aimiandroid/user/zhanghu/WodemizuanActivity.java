/*
 * Shows the user's mizuan totals and change log, and opens MizuanDuihuanActivity to exchange.
 * onCreate only wires the views and the adapter. onResume calls getProfile and getPointLog, so
 * both reload every time the screen comes back to the front, including after an exchange.
 * getProfile fills three text views from result.meta_info. getPointLog refills mizuanList, which
 * MizuanAdapter reads, and then notifies the adapter. The two requests are independent and may
 * finish in either order.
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
import com.calradex.aimiandroid.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WodemizuanActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.list_view)
	private XListView list_view;
	@ViewInject(R.id.tv_keyong_mizuan)
	private TextView tv_keyong_mizuan;
	@ViewInject(R.id.tv_dongjie_mizuan)
	private TextView tv_dongjie_mizuan;
	@ViewInject(R.id.tv_duihuan)
	private TextView tv_duihuan;
	@ViewInject(R.id.tv_mizuan)
	private TextView tv_mizuan;

	/**
	 * Shared with MizuanAdapter. It is only cleared and refilled in place, so the adapter's
	 * reference stays current.
	 */
	private List<MizuanBean.MizuanResult> mizuanList = new ArrayList<MizuanBean.MizuanResult>();
	private MizuanAdapter mizuanAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodemizuan);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mizuanAdapter= new MizuanAdapter(this, mizuanList);
		list_view.setAdapter(mizuanAdapter);
		// Both pull gestures are off. The whole list is reloaded by getPointLog on each resume.
		list_view.setPullLoadEnable(false);
		list_view.setPullRefreshEnable(false);

		tv_duihuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseStartActivity(WodemizuanActivity.this, MizuanDuihuanActivity.class);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means the totals and log reflect an exchange made
		// on the screen opened from tv_duihuan.
		getProfile();
		getPointLog();
	}

	public void getPointLog(){
		String userId = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");

		baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL + "/api.php?m=money&a=getPointLog&userid="+userId,
				new BaseRequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// Only this request shows the progress dialog; getProfile runs without one.
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				Toast.makeText(WodemizuanActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				dismissProgressDialog();
				BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
				// Any state other than 1 is ignored here with no toast, unlike in getProfile.
				if (baseBean.getState() == 1) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// An empty result string means there are no log entries. The method
						// returns, and whatever list was shown before stays on screen.
						String result = json.getString("result");
						if ("".equals(result)||result==null) {
							return;
						}
					} catch (JSONException e) {
						// No readable result: there is no log to show.
						e.printStackTrace();
						return;
					}
					// This runs only after the try block confirmed that result exists and is not
					// empty. Gson then maps the full body onto MizuanBean.
					MizuanBean mizuanBean = new Gson().fromJson(responseInfo.result, MizuanBean.class);
					mizuanList.clear();
					mizuanList.addAll(mizuanBean.getResult());
					mizuanAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void getProfile() {
		String id = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
		baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL + "/api.php?m=member&a=getProfile&userid=" + id,
				new BaseRequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Toast.makeText(WodemizuanActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
				if (baseBean.getState() == 1) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						JSONObject jsonObject = json.getJSONObject("result").getJSONObject("meta_info");
						// user_point fills both tv_mizuan and tv_keyong_mizuan, and frozen_point
						// fills tv_dongjie_mizuan. All three are shown as received, without
						// formatPrice.
						tv_mizuan.setText(jsonObject.getString("user_point"));
						tv_keyong_mizuan.setText(jsonObject.getString("user_point"));
						tv_dongjie_mizuan.setText(jsonObject.getString("frozen_point"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(WodemizuanActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
