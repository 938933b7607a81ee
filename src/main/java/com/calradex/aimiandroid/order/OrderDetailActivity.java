/*
 * Shows one order and the actions its status allows. Product name and image come from the
 * OrderListBean passed as "orderInfo"; everything else comes from the details endpoint, fetched on
 * every onResume and again after a successful receipt confirmation or cancel. The success callback
 * stores the parsed bean plus three fields read by hand from the first order_meta_info entry, then
 * initView chooses the visible buttons from the status. onClick sends each button to its screen
 * or, after a confirmation dialog, to delivery or cancel; type decides which payment screen and
 * which receipt endpoint are used.
 */
package com.calradex.aimiandroid.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.calradex.aimiandroid.order.wuliu.WuliuActivity;
import com.calradex.aimiandroid.user.order.OrderListBean;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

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
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.btn_zhifu)
	private Button btn_zhifu;
	@ViewInject(R.id.tv_kuaidi)
	private TextView tv_kuaidi;
	@ViewInject(R.id.btn_shouhuo)
	private Button btn_shouhuo;
	@ViewInject(R.id.btn_pingjia)
	private Button btn_pingjia;
	@ViewInject(R.id.btn_tuihuo)
	private Button btn_tuihuo;

	@ViewInject(R.id.btn_quxiao)
	private Button btn_quxiao;
	@ViewInject(R.id.ll_wuliu)
	private LinearLayout ll_wuliu;

	/**
	 * onCreate dereferences this at once, so a launch without the "orderInfo" extra fails there;
	 * its id keys every request.
	 */
	private OrderListBean orderInfo;

	/**
	 * Latest detail whose state was 1; the pay button reads its total price. It is set whenever
	 * that button is visible, since only initView shows it.
	 */
	private OrderDetailBean bean;

	/**
	 * These three come from the first entry of order_meta_info only; they stay null until a parse
	 * succeeds and keep older values if a later parse throws.
	 */
	private String is_comment;
	
	private String meta_id;
	private String prod_id;
	
	/**
	 * Set from the "type" extra. 1 opens ZhifuActivity for payment and any other value
	 * HongbaoZhifuActivity; for receipt only 2 selects the boon_delivery endpoint, so other non-1
	 * values pair the second payment screen with the plain delivery endpoint.
	 */
	private int type = 1;	// 1：正常订单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		orderInfo = (OrderListBean) getIntent().getSerializableExtra("orderInfo");
		type = getIntent().getIntExtra("type", 1);
		LogUtils.e("orderInfo.getOrderId=" + orderInfo.getId());
		BitmapUtils bitMapUtils = new BitmapUtils(OrderDetailActivity.this);
		bitMapUtils.display(iv_image, StringUtil.getImageUrl() + orderInfo.getProdImage());
		tv_name.setText(orderInfo.getProdName());

		// Every action stays hidden until the first detail load, but the click listener is
		// attached now, so each button works as soon as initView shows it.
		btn_zhifu.setVisibility(View.GONE);
		btn_zhifu.setOnClickListener(this);
		btn_shouhuo.setVisibility(View.GONE);
		btn_shouhuo.setOnClickListener(this);
		btn_pingjia.setVisibility(View.GONE);
		btn_pingjia.setOnClickListener(this);
		btn_tuihuo.setVisibility(View.GONE);
		btn_tuihuo.setOnClickListener(this);
		btn_quxiao.setVisibility(View.GONE);
		btn_quxiao.setOnClickListener(this);
		ll_wuliu.setVisibility(View.GONE);
		ll_wuliu.setOnClickListener(this);
	}

	/**
	 * Fetching here rather than in onCreate means status changes made in screens started from this
	 * one show up on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getOrderDetail();
	}

	public void initView(OrderDetailBean bean) {
		tv_dingdanhao.setText("订单号：" + bean.getResult().getOrder_info().getOrder_sn());
		tv_user.setText(bean.getResult().getConsignee_info().getConsignee());
		tv_mobile.setText(bean.getResult().getConsignee_info().getMobile());
		tv_address.setText(bean.getResult().getConsignee_info().getAddress());
		tv_money.setText("¥" + StringUtil.formatPrice(bean.getResult().getOrder_info().getTotal_price()));
		int status = bean.getResult().getOrder_info().getStatus();

		// initView runs after every reload, so all actions are reset first; a status other than 1,
		// 3 or 4 leaves every action hidden.
		btn_zhifu.setVisibility(View.GONE);
		btn_shouhuo.setVisibility(View.GONE);
		btn_pingjia.setVisibility(View.GONE);
		btn_tuihuo.setVisibility(View.GONE);

		btn_quxiao.setVisibility(View.GONE);
		ll_wuliu.setVisibility(View.GONE);
		if (status == 1) {
			btn_zhifu.setVisibility(View.VISIBLE);
			btn_quxiao.setVisibility(View.VISIBLE);
		} else if (status == 3) {
			btn_shouhuo.setVisibility(View.VISIBLE);
			ll_wuliu.setVisibility(View.VISIBLE);
		} else if (status == 4) {
			// A null is_comment, from no parse yet or a failed one, shows the review button; only
			// the exact string "1" hides it.
			if (is_comment != null && "1".equals(is_comment)) {
				btn_pingjia.setVisibility(View.GONE);
			} else {
				btn_pingjia.setVisibility(View.VISIBLE);
			}
			btn_tuihuo.setVisibility(View.VISIBLE);
			ll_wuliu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取订单详情
	 */
	public void getOrderDetail() {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		params.addBodyParameter("orderid", orderInfo.getId());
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
						// The state is checked through BaseBean first, so the full OrderDetailBean
						// is mapped and the fields are replaced only for a successful response.
						BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
						if (baseBean.getState() == 1) {
							bean = new Gson().fromJson(responseInfo.result, OrderDetailBean.class);
							// A JSONException, for example from an empty order_meta_info array, is
							// only printed; fields assigned before the failing line keep their new
							// values and initView still runs.
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								 is_comment = json.getJSONObject("result").getJSONArray("order_meta_info").getJSONObject(0).getString("is_comment");
								 meta_id = json.getJSONObject("result").getJSONArray("order_meta_info").getJSONObject(0).getString("id");
								 prod_id = json.getJSONObject("result").getJSONArray("order_meta_info").getJSONObject(0).getJSONObject("prod_info").getString("id");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							initView(bean);
						} else {
							Toast.makeText(OrderDetailActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						Toast.makeText(OrderDetailActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_zhifu:
			// The normal flow passes only name and order id; the other flow also passes price and
			// image, because HongbaoZhifuActivity reads those from its Intent rather than from the
			// server.
			if (type == 1) {
				intent.setClass(OrderDetailActivity.this, ZhifuActivity.class);
				intent.putExtra("goods", orderInfo.getProdName());
				intent.putExtra("order", orderInfo.getId());
				baseStartActivity(intent);
			} else {
				intent.setClass(OrderDetailActivity.this, HongbaoZhifuActivity.class);
				intent.putExtra("order", orderInfo.getId());
				intent.putExtra("goods", orderInfo.getProdName());
				intent.putExtra("money", bean.getResult().getOrder_info().getTotal_price());
				intent.putExtra("image", orderInfo.getProdImage());
				baseStartActivity(intent);
			}
			break;
		case R.id.ll_wuliu:
			Intent wuliuIntent = new Intent(OrderDetailActivity.this, WuliuActivity.class);
			wuliuIntent.putExtra("order_id", orderInfo.getId());
			baseStartActivity(wuliuIntent);
			break;
		case R.id.btn_quxiao:
			// cancel runs only from the positive button; the negative button has no listener and
			// simply closes the dialog.
			new AlertDialog.Builder(OrderDetailActivity.this).setMessage("确定取消订单？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancel();
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.btn_shouhuo:
			new AlertDialog.Builder(OrderDetailActivity.this).setTitle("确认收货").setMessage("确认已经收到货物？")
					.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							delivery();
						}
					}).show();
			break;
		case R.id.btn_pingjia:
			Intent pingjiaIntent = new Intent(OrderDetailActivity.this, PingjiaActivity.class);
			// Review gets the first item's product and meta ids, while return below gets the order
			// id under "order_id".
			pingjiaIntent.putExtra("prod_id", prod_id);
			pingjiaIntent.putExtra("meta_id", meta_id);
			baseStartActivity(pingjiaIntent);
			break;
		case R.id.btn_tuihuo:
			Intent tuihuoIntent = new Intent(OrderDetailActivity.this, TuihuoActivity.class);
			tuihuoIntent.putExtra("order_id", orderInfo.getId());
			baseStartActivity(tuihuoIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 确认收货
	 */
	public void delivery() {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		params.addBodyParameter("orderid", orderInfo.getId());
		// 确认收货要区分米钻和红包这两种不同的订单类型
		String url = GlobalConstants.SERVERURL + "/api.php?m=memberorder&a=delivery";
		if(type == 2){
			url = GlobalConstants.SERVERURL + "/api.php?m=memberorder&a=boon_delivery";
		}
		baseHttp.send(HttpRequest.HttpMethod.POST, url, params,
				new BaseRequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						dismissProgressDialog();
						BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
						// The detail is fetched again so the buttons follow the new status.
						if (baseBean.getState() == 1) {
							getOrderDetail();
						} else {
							Toast.makeText(OrderDetailActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						Toast.makeText(OrderDetailActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 取消订单
	 */
	public void cancel() {
		// Unlike the other requests, this uses a fresh HttpUtils with GET and puts user id, order
		// id and the fixed reason into the query string by plain concatenation.
		String userid = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
		String orderid = orderInfo.getId();
		String reason = "用户主动取消";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				GlobalConstants.SERVERURL + "/api.php?m=memberorder&a=cancel&userid=" + userid + "&orderid=" + orderid + "&reason=" + reason,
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
						Toast.makeText(OrderDetailActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						dismissProgressDialog();
						BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
						// After the toast the detail is reloaded, so the buttons follow whatever
						// status the server now reports.
						if (baseBean.getState() == 1) {
							Toast.makeText(OrderDetailActivity.this, "订单已取消", Toast.LENGTH_SHORT).show();
							getOrderDetail();
						} else {
							Toast.makeText(OrderDetailActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
