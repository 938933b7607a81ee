/*
 * Balance payment screen: it reads the order id and goods text from its intent, loads the order's
 * details to show the total, and posts the order to the pay endpoint when the pay button is
 * pressed. Both requests send the member id from shared preferences with the order id, and each
 * reply is parsed first as a BaseBean to test for state 1. A successful payment opens
 * ChenggongActivity with the order id and the raw reply, then closes this screen. Any other state
 * shows the server's msg and leaves the screen open.
 */
package com.calradex.aimiandroid.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.order.putong.ChenggongActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 普通订单支付: pays the order from the member's balance.
 */
public class ZhifuActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_goods)
	private TextView tv_goods;
	@ViewInject(R.id.tv_zongjia)
	private TextView tv_zongjia;
	@ViewInject(R.id.btn_zhifu)
	private Button btn_zhifu;

	/**
	 * Order id from the "order" extra.
	 */
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the fields below are used, since BaseActivity injects the @ViewInject
		// fields inside this call.
		setContentView(R.layout.activity_zhifu);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Read before either request is sent, since both post it as orderid.
		orderId = getIntent().getStringExtra("order");
		// The goods line is shown exactly as the caller passed it, not taken from the order
		// details.
		tv_goods.setText(getIntent().getStringExtra("goods"));
		btn_zhifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each press sends a new pay request with the same order id.
				pay();
			}
		});
		// Runs once per creation; the total stays blank until this reply arrives.
		getOrderDetail();
	}

	/**
	 * 获取订单详情: the amount shown comes from the server.
	 */
	public void getOrderDetail() {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		params.addBodyParameter("orderid", orderId);
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?m=order&a=details", params,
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
						BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
						if (baseBean.getState() == 1) {
							// A second parse of the same text into the full detail model, reached
							// only when state is 1.
							OrderDetailBean bean = new Gson().fromJson(responseInfo.result, OrderDetailBean.class);
							// The server's total_price string goes through StringUtil.formatPrice
							// and is shown after a yen sign.
							tv_zongjia.setText("¥" + StringUtil.formatPrice(bean.getResult().getOrder_info().getTotal_price()));
						} else {
							Toast.makeText(ZhifuActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						Toast.makeText(ZhifuActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 余额支付
	 */
	public void pay() {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		params.addBodyParameter("orderid", orderId);
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?m=order&a=pay", params,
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
						BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
						// Only state 1 counts as paid; on any other state the server's msg
						// explains the refusal.
						if (baseBean.getState() == 1) {
							// The whole reply goes on: its result.pkg_info fills the gift-pack dialog.
							Intent intent = new Intent(ZhifuActivity.this, ChenggongActivity.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("result", responseInfo.result);
							baseStartActivity(intent);
							// Finishing right after the start keeps this screen off the back
							// stack, so Back from the success screen does not return to an order
							// that is already paid.
							finish();
						} else {
							Toast.makeText(ZhifuActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						// The network error toast appears whether the failure came from the
						// connection or from the server's HTTP status.
						Toast.makeText(ZhifuActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
