/*
 * Runs after an order is placed. It reads the order id and the raw server reply from the intent
 * and at once opens LibaoDialogActivity with that reply. It then lets the user pick a sharing rate
 * from six fixed steps, 0 to 100. The chosen step is kept in the rate field and highlighted. The
 * confirm button posts userid, orderid and rate to the share endpoint and, on success, moves on to
 * TuansousuoActivity. Both the back icon and the system back key lead to ProductDeailActivity.
 */
package com.calradex.aimiandroid.order.putong;

import android.app.AlertDialog;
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
import com.calradex.aimiandroid.goods.ProductDeailActivity;
import com.calradex.aimiandroid.tuan.TuansousuoActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 下单成功：显示礼包并设置米钻共享比例
 * 
 */
public class ChenggongActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_shiyongguize)
	private TextView tv_shiyongguize;

	/**
	 * These are the six step views. Each click case below paints its own view red on the red
	 * background and resets the other five to black on white, so one step looks selected after any
	 * tap.
	 */
	@ViewInject(R.id.tv_bili_0)
	private TextView tv_bili_0;
	@ViewInject(R.id.tv_bili_20)
	private TextView tv_bili_20;
	@ViewInject(R.id.tv_bili_40)
	private TextView tv_bili_40;
	@ViewInject(R.id.tv_bili_60)
	private TextView tv_bili_60;
	@ViewInject(R.id.tv_bili_80)
	private TextView tv_bili_80;
	@ViewInject(R.id.tv_bili_100)
	private TextView tv_bili_100;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.btn_queding)
	private Button btn_queding;

	/**
	 * Read from the "orderId" extra (camel case, unlike TuihuoActivity's "order_id") and posted as
	 * the orderid parameter.
	 */
	private String orderId;

	/**
	 * Starts at 0, so pressing confirm without tapping a step posts rate 0. Only the six step
	 * cases in onClick change it, to 0, 20, 40, 60, 80 or 100.
	 */
	private int rate = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_putong_chenggong);

		orderId = getIntent().getStringExtra("orderId");
		// The raw reply is not parsed here; it is handed unchanged to LibaoDialogActivity, which
		// pulls the package point range out of it.
		String result = getIntent().getStringExtra("result");
		Intent intent = new Intent(this, LibaoDialogActivity.class);
		intent.putExtra("result", result);
		// The gift dialog is started during creation, before any listener is wired, so it opens as
		// soon as this screen does.
		baseStartActivity(intent);

		iv_back.setOnClickListener(this);

		tv_bili_0.setOnClickListener(this);
		tv_bili_20.setOnClickListener(this);
		tv_bili_40.setOnClickListener(this);
		tv_bili_60.setOnClickListener(this);
		tv_bili_80.setOnClickListener(this);
		tv_bili_100.setOnClickListener(this);

		btn_queding.setOnClickListener(this);
		tv_shiyongguize.setOnClickListener(this);
	}

	// 设置比例。
	// /api.php?m=group&a=share
	// string userid 用户ID
	// string orderid 订单ID
	// string rate 参与比例：0-100
	public void setRate() {
		// 发起网络请求。
		BaseRequestParams baseRequestParams = new BaseRequestParams();

		// rate becomes text by string concatenation, so a stored 40 is posted as "40".
		baseRequestParams.addBodyParameter("userid",
				SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		baseRequestParams.addBodyParameter("orderid", orderId);

		baseRequestParams.addBodyParameter("rate", "" + rate);

		// Sent through the inherited baseHttp client as a POST form body, unlike TuihuoActivity,
		// which builds a GET query string.
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?m=group&a=share",
				baseRequestParams, new BaseRequestCallBack<String>() {
			public void onStart() {
				super.onStart();
				showProgressDialog();
			};

			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				Toast.makeText(ChenggongActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			};

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				dismissProgressDialog();
				Gson gson = new Gson();
				BaseBean baseBean = gson.fromJson(responseInfo.result, BaseBean.class);
				// Both branches show the server's msg. Only state 1 goes on to TuansousuoActivity;
				// otherwise the user stays here and may change the step and confirm again.
				if (baseBean.getState() == 1) {
					Toast.makeText(ChenggongActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
					baseStartActivity(ChenggongActivity.this, TuansousuoActivity.class);
				}else {
					Toast.makeText(ChenggongActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The back icon opens ProductDeailActivity rather than calling finish(), the same
			// target onBackPressed uses.
			baseStartActivity(this, ProductDeailActivity.class);
			break;
		case R.id.tv_shiyongguize:
			// 显示规则说明。
			new AlertDialog.Builder(this).setTitle("使用规则")
					.setMessage(
							"1、消费者在完成购物后获得一个团，可在该页面随意设定团购中米钻共享的比例。\n" +
									"2、团购系统完成后，团购发起人将获得所买商品价格减共享米钻后的米钻值。\n" +
									"3、共享比例一旦设定将不能再次修改。\n" +
									"4、每位参团的消费者（团购发起人除外）随机比例获得共享米钻。")
					.setNegativeButton("确定", null)
					.show();
			break;

		case R.id.tv_bili_0:
			// Every step case has the same shape: store the percentage, paint the tapped view red,
			// then repaint the other five black on white. Adding a step means adding a case like
			// this and a reset line in every other case.
			rate = 0;
			tv_bili_0.setTextColor(getResources().getColor(R.color.red));
			tv_bili_0.setBackgroundResource(R.drawable.bg_bili_red);
			tv_bili_20.setTextColor(getResources().getColor(R.color.black));
			tv_bili_20.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_40.setTextColor(getResources().getColor(R.color.black));
			tv_bili_40.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_60.setTextColor(getResources().getColor(R.color.black));
			tv_bili_60.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_80.setTextColor(getResources().getColor(R.color.black));
			tv_bili_80.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_100.setTextColor(getResources().getColor(R.color.black));
			tv_bili_100.setBackgroundResource(R.drawable.bg_bili_white);
			break;
		case R.id.tv_bili_20:
			rate = 20;
			tv_bili_20.setTextColor(getResources().getColor(R.color.red));
			tv_bili_20.setBackgroundResource(R.drawable.bg_bili_red);
			tv_bili_0.setTextColor(getResources().getColor(R.color.black));
			tv_bili_0.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_40.setTextColor(getResources().getColor(R.color.black));
			tv_bili_40.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_60.setTextColor(getResources().getColor(R.color.black));
			tv_bili_60.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_80.setTextColor(getResources().getColor(R.color.black));
			tv_bili_80.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_100.setTextColor(getResources().getColor(R.color.black));
			tv_bili_100.setBackgroundResource(R.drawable.bg_bili_white);
			break;
		case R.id.tv_bili_40:
			rate = 40;
			tv_bili_40.setTextColor(getResources().getColor(R.color.red));
			tv_bili_40.setBackgroundResource(R.drawable.bg_bili_red);
			tv_bili_20.setTextColor(getResources().getColor(R.color.black));
			tv_bili_20.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_0.setTextColor(getResources().getColor(R.color.black));
			tv_bili_0.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_60.setTextColor(getResources().getColor(R.color.black));
			tv_bili_60.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_80.setTextColor(getResources().getColor(R.color.black));
			tv_bili_80.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_100.setTextColor(getResources().getColor(R.color.black));
			tv_bili_100.setBackgroundResource(R.drawable.bg_bili_white);
			break;
		case R.id.tv_bili_60:
			rate = 60;
			tv_bili_60.setTextColor(getResources().getColor(R.color.red));
			tv_bili_60.setBackgroundResource(R.drawable.bg_bili_red);
			tv_bili_20.setTextColor(getResources().getColor(R.color.black));
			tv_bili_20.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_40.setTextColor(getResources().getColor(R.color.black));
			tv_bili_40.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_0.setTextColor(getResources().getColor(R.color.black));
			tv_bili_0.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_80.setTextColor(getResources().getColor(R.color.black));
			tv_bili_80.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_100.setTextColor(getResources().getColor(R.color.black));
			tv_bili_100.setBackgroundResource(R.drawable.bg_bili_white);
			break;
		case R.id.tv_bili_80:
			rate = 80;
			tv_bili_80.setTextColor(getResources().getColor(R.color.red));
			tv_bili_80.setBackgroundResource(R.drawable.bg_bili_red);
			tv_bili_20.setTextColor(getResources().getColor(R.color.black));
			tv_bili_20.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_40.setTextColor(getResources().getColor(R.color.black));
			tv_bili_40.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_60.setTextColor(getResources().getColor(R.color.black));
			tv_bili_60.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_0.setTextColor(getResources().getColor(R.color.black));
			tv_bili_0.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_100.setTextColor(getResources().getColor(R.color.black));
			tv_bili_100.setBackgroundResource(R.drawable.bg_bili_white);
			break;
		case R.id.tv_bili_100:
			rate = 100;
			tv_bili_100.setTextColor(getResources().getColor(R.color.red));
			tv_bili_100.setBackgroundResource(R.drawable.bg_bili_red);
			tv_bili_20.setTextColor(getResources().getColor(R.color.black));
			tv_bili_20.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_40.setTextColor(getResources().getColor(R.color.black));
			tv_bili_40.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_60.setTextColor(getResources().getColor(R.color.black));
			tv_bili_60.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_80.setTextColor(getResources().getColor(R.color.black));
			tv_bili_80.setBackgroundResource(R.drawable.bg_bili_white);
			tv_bili_0.setTextColor(getResources().getColor(R.color.black));
			tv_bili_0.setBackgroundResource(R.drawable.bg_bili_white);
			break;

		case R.id.btn_queding:
			// Confirm is the only path that calls setRate(); tapping a step changes only local
			// state and colours.
			setRate();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, and then ProductDeailActivity is opened, the same
		// destination as the back icon.
		super.onBackPressed();
		baseStartActivity(this, ProductDeailActivity.class);
	}
}
