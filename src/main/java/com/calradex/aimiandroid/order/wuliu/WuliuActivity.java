/*
 * Shows shipment tracking for one order. onCreate reads the order_id extra and passes it to
 * express, which sends a GET query and, on a good reply, fills the list with a WuliuAdapter built
 * from the returned entries. The reply is parsed twice with Gson: first as BaseBean to read the
 * common state and message, then as WuliuBean for the tracking data. A progress dialog opens when
 * the request starts and is dismissed on both success and failure.
 */
package com.calradex.aimiandroid.order.wuliu;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 物流界面
 */
public class WuliuActivity extends BaseActivity {

	/**
	 * Filled in by the xUtils view annotation, so it can only be used after the content view is
	 * set; it keeps no adapter unless the reply passes both checks in onSuccess.
	 */
	@ViewInject(R.id.list_wuliu)
	private ListView list_wuliu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wuliu);
		// The id is appended as-is to the query string; if the extra is absent, concatenation
		// writes the text null into the URL.
		String orderId = getIntent().getStringExtra("order_id");
		express(orderId);
	}

	/**
	 * 物流查询
	 */
	public void express(String orderId) {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL
				+ "/api.php?m=express&a=search&order_id=" + orderId,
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
						Toast.makeText(WuliuActivity.this,
								R.string.network_erro, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						dismissProgressDialog();
						BaseBean baseInfo = new Gson().fromJson(responseInfo.result,
								BaseBean.class);
						// State 1 means success; any other value shows the server's message and
						// leaves the list untouched.
						if (baseInfo.getState() == 1) {
							WuliuBean wuliuInfo = new Gson().fromJson(
									responseInfo.result, WuliuBean.class);
							// Both conditions must hold before an adapter is set; if either fails,
							// nothing is shown and no message appears.
							if (wuliuInfo.getResult().getState() != null
									&& "200".equals(wuliuInfo.getResult()
											.getStatus())) {
								WuliuAdapter adapter = new WuliuAdapter(
										WuliuActivity.this, wuliuInfo
												.getResult().getData());
								list_wuliu.setAdapter(adapter);
							}

						} else {
							// 提示错误信息
							Toast.makeText(WuliuActivity.this,
									baseInfo.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
}
