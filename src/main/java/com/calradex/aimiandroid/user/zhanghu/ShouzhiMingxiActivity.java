/*
 * Lists the entries returned by the getAccountLog endpoint for the stored user id, using
 * YueAdapter over a list this activity owns. onCreate turns off both pull gestures on the
 * XListView, attaches the adapter, and then requests the log once, so there is no paging. When
 * state is 1, the list contents are replaced and the adapter is notified. Any other state shows
 * the server's msg. A network failure shows a generic error toast.
 */
package com.calradex.aimiandroid.user.zhanghu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

public class ShouzhiMingxiActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.list_view)
	private XListView list_view;
	/**
	 * Created once and handed to YueAdapter. It is cleared and refilled in place, never
	 * reassigned, so the adapter always reads the current entries.
	 */
	private List<YueBean.YueResult> yueList = new ArrayList<YueBean.YueResult>();
	private YueAdapter adapter;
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
		// With both pull gestures off, the only load is the single getAccountLog call at the end
		// of onCreate.
		list_view.setPullLoadEnable(false);
		list_view.setPullRefreshEnable(false);
		adapter = new YueAdapter(this, yueList);
		list_view.setAdapter(adapter);
		getAccountLog();
	}

	public void getAccountLog(){
		String userId = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
		
		baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL + "/api.php?m=money&a=getAccountLog&userid="+userId,
				new BaseRequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();	
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				dismissProgressDialog();
				// The body is parsed twice: first as BaseBean to read state and msg, then below as
				// YueBean for the rows.
				BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
				if (baseBean.getState() == 1) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// If the result key is missing, getString throws a JSONException, which is
						// logged below and leaves the list unchanged. An empty result string also
						// leaves the previous contents in place instead of clearing them.
						String result = json.getString("result");
						if(!"".equals(result)){
						YueBean yueBean = new Gson().fromJson(responseInfo.result, YueBean.class);
						yueList.clear();
						// clear plus addAll swaps the contents in one pass before the single
						// notify, so the adapter never renders a half-filled list.
						yueList.addAll(yueBean.getResult());
						adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(ShouzhiMingxiActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				Toast.makeText(ShouzhiMingxiActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
