/*
 * Shows the signed-in member's exchange records in a list that cannot be pulled to refresh or to
 * load more. onCreate wires the back button, builds a ZhuanmizuanAdapter over the yueList field,
 * and then calls getAccountLog, which sends one GET request with the stored member id. When the
 * response has state 1 and a non-empty result, the list is refilled in place and the adapter is
 * notified. Any other state shows the server's message, and a network failure shows a generic
 * error toast.
 */
package com.calradex.aimiandroid.home.tuiguang;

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

public class DuihuanjiluActivity  extends BaseActivity {
	
	@ViewInject(R.id.iv_back) private ImageView iv_back;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.list_view) private XListView list_view;
	private ZhuanmizuanAdapter adapter;
	/**
	 * The adapter holds this same list instance, so updates must clear and refill it; assigning a
	 * new list here would leave the adapter showing the old rows.
	 */
	private List<ZhuanmizuanBean.YueResult> yueList = new ArrayList<ZhuanmizuanBean.YueResult>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouzhimingxi);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("兑换记录");
		list_view.setPullLoadEnable(false);
		list_view.setPullRefreshEnable(false);
		adapter = new ZhuanmizuanAdapter(this, yueList);
		list_view.setAdapter(adapter);
		getAccountLog();
	}
	
	public void getAccountLog() {
		String userId = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
		// The member id is read from shared preferences under "id" and appended to the query
		// string. The request is asynchronous, so the list stays empty until onSuccess runs.
		baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL + "/api.php?m=Money&a=transform&memberid="+userId, new BaseRequestCallBack<String>() {
			public void onStart() {
				super.onStart();
				// The dialog opened here is closed in both onSuccess and onFailure.
				showProgressDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				dismissProgressDialog();
				Gson gson = new Gson();
				// This first parse reads only the common state and message fields, so the body can
				// be checked before it is parsed as a list.
				BaseBean baseBean = gson.fromJson(responseInfo.result, BaseBean.class);
				if (baseBean.getState() == 1) {
					try {
						// org.json's getString returns the text "null" for a JSON null, which is
						// why that literal is excluded along with the empty string. A missing key
						// throws and is handled by the catch below.
						String result = new JSONObject(responseInfo.result).getString("result");
						if (result != null && !"".equals(result) && !"null".equals(result)) {
							// The list is cleared only after the result is known to be non-empty,
							// so an empty result keeps any rows already shown.
							yueList.clear();
							ZhuanmizuanBean zhuanmizuanBean = gson.fromJson(responseInfo.result, ZhuanmizuanBean.class);
							yueList.addAll(zhuanmizuanBean.getResult());
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						// A malformed body is only logged. The dialog is already dismissed, so the
						// screen stays as it was.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(DuihuanjiluActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}  
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				Toast.makeText(DuihuanjiluActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
