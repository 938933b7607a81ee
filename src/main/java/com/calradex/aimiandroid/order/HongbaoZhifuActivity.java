/*
 * Shows one order for payment, merged from the order details endpoint and from product name, price
 * and image carried in the launching Intent, then submits it with a chosen point amount. onCreate
 * reads the order id and calls getOrderDetail, whose success runs initView; initView fills the
 * views, computes use_point and wires the two picker rows and the pay button. Both pickers start
 * with request code 1. In onActivityResult, result code 1 goes to useBoon, which reloads the
 * detail and so runs initView again; result code 2 sets use_point directly. boonPay posts orderId
 * with the current use_point.
 */
package com.calradex.aimiandroid.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.peck.ShiyongHongbaoActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 红包订单提交支付
 */
public class HongbaoZhifuActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_dingdanhao)
	private TextView tv_dingdanhao;
	@ViewInject(R.id.tv_user)
	private TextView tv_user;
	@ViewInject(R.id.tv_mobile)
	private TextView tv_mobile;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.iv_image)
	private ImageView iv_image;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_total)
	private TextView tv_total;

	@ViewInject(R.id.ll_shiyonghongbao)
	private LinearLayout ll_shiyonghongbao;
	@ViewInject(R.id.tv_hongbao)
	private TextView tv_hongbao;
	@ViewInject(R.id.tv_hongbao_count)
	private TextView tv_hongbao_count;
	@ViewInject(R.id.ll_shiyongmizuan)
	private LinearLayout ll_shiyongmizuan;
	@ViewInject(R.id.tv_mizuan)
	private TextView tv_mizuan;
	@ViewInject(R.id.tv_mizuan_count)
	private TextView tv_mizuan_count;
	@ViewInject(R.id.btn_zhifu)
	private Button btn_zhifu;

	/**
	 * Read once from the "order" extra in onCreate; sent with each of the three requests and
	 * passed on to ShiyongHongbaoActivity.
	 */
	private String orderId;

	/**
	 * Amount boonPay sends. It starts at 0, is recomputed by every initView call and is replaced
	 * by a picker result with code 2, so a reload after useBoon discards an earlier picker choice.
	 */
	private int use_point = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao_zhifu);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// getOrderDetail is the only route to initView, so the picker rows and the pay button have
		// no listeners until a detail request succeeds with state 1.
		orderId = getIntent().getStringExtra("order");
		getOrderDetail();
	}

	public void initView(HongbaoOrderBean bean) {
		tv_dingdanhao.setText(bean.getResult().getOrder_info().getOrder_sn());
		tv_user.setText(bean.getResult().getConsignee_info().getConsignee());
		tv_mobile.setText(bean.getResult().getConsignee_info().getMobile());
		tv_address.setText(bean.getResult().getConsignee_info().getAddress());
		// Image path, product name and unit price come from Intent extras, not from the detail
		// response; only totals, consignee and boon figures come from the server.
		String image_url = StringUtil.getImageUrl() + getIntent().getStringExtra("image");
		
		BitmapUtils bitMapUtils = new BitmapUtils(HongbaoZhifuActivity.this);
		bitMapUtils.display(iv_image, image_url);
		tv_name.setText(getIntent().getStringExtra("goods"));
		tv_price.setText("¥" + getIntent().getStringExtra("money"));
		tv_total.setText("¥" + bean.getResult().getOrder_info().getTotal_price());
		tv_hongbao.setText(bean.getResult().getOrder_boon_info().getGet_point() + "米钻");
		tv_hongbao_count.setText(bean.getResult().getOrder_boon_info().getBoon_nums() + "个");

		// Points still needed are the order total minus the points the applied boons supply, both
		// parsed from strings: total "120.5" and get_point "20" give 100.5. A non-numeric value
		// makes Double.valueOf throw inside the callback.
		Double need_point = Double.valueOf(bean.getResult().getOrder_info().getTotal_price())
				- Double.valueOf(bean.getResult().getOrder_boon_info().getGet_point());
		// intValue truncates toward zero, so 100.5 becomes use_point 100 while the labels below
		// print the raw double "100.5"; a negative difference stays negative.
		use_point = need_point.intValue();
		tv_mizuan.setText(need_point + "米钻");
		tv_mizuan_count.setText(need_point + "个");

		// initView runs again after each reload, so these listeners are set again, each replacing
		// the previous one.
		ll_shiyonghongbao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(HongbaoZhifuActivity.this, ShiyongHongbaoActivity.class);
				i.putExtra("order", orderId);
				startActivityForResult(i, 1);
			}
		});
		ll_shiyongmizuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(HongbaoZhifuActivity.this, ShiyongMizuanActivity.class);
				startActivityForResult(i, 1);
			}
		});

		btn_zhifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boonPay();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both pickers share request code 1 and are told apart by result code: 1 carries a
		// "boonids" string, 2 an int "point". Any other result, including a cancelled one, changes
		// nothing.
		if (requestCode == 1 && resultCode == 1) {
			useBoon(data.getStringExtra("boonids"));
		} else if (requestCode == 1 && resultCode == 2) {
			// A missing "point" extra yields 0; the labels now show an integer, unlike initView's
			// double.
			use_point = data.getIntExtra("point", 0);
			tv_mizuan.setText(use_point + "米钻");
			tv_mizuan_count.setText(use_point + "个");
		}
	}

	/**
	 * 红包 + 米钻 支付
	 */
	public void boonPay() {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("orderid", orderId);
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		params.addBodyParameter("use_point", use_point + "");
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?m=order&a=boon_pay", params,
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
						Toast.makeText(HongbaoZhifuActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						dismissProgressDialog();
						BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
						// Only state 1 counts as paid and opens HongbaoChenggongActivity; any
						// other state just shows the server's message.
						if (baseBean.getState() == 1) {
							baseStartActivity(HongbaoZhifuActivity.this, HongbaoChenggongActivity.class);
						} else {
							Toast.makeText(HongbaoZhifuActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 使用红包支付
	 */
	public void useBoon(String boonids) {
		// Binds the selected packets to the order on the server, then reloads the detail so totals
		// and use_point include them. Any response triggers the reload; a network failure closes
		// the dialog and says so.
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("orderid", orderId);
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		params.addBodyParameter("boonids", boonids);
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?m=order&a=use_boon", params,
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
						getOrderDetail();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						Toast.makeText(HongbaoZhifuActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 获取订单详情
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

					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						dismissProgressDialog();
						HongbaoOrderBean bean = new Gson().fromJson(responseInfo.result, HongbaoOrderBean.class);
						// A state other than 1 leaves the current views and listeners as they were
						// and only shows the server message.
						if (bean.getState() == 1) {
							initView(bean);
						} else {
							Toast.makeText(HongbaoZhifuActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						Toast.makeText(HongbaoZhifuActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					}
				});
	}

}
