/*
 * Order confirmation screen: it shows the product, quantity and amount passed in and lets the user
 * pick an address. Unless the product ships free, the user also picks a delivery option; then the
 * screen posts the order. Both choices come back through onActivityResult, which stores addr_id
 * and ship_id, and submit() refuses to send until both are set. On success it opens ZhifuActivity
 * for type "1" or HongbaoZhifuActivity otherwise, passes the order_id from the response, and
 * closes itself.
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
import com.calradex.aimiandroid.address.AddressActivity;
import com.calradex.aimiandroid.address.AddressBean;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.goods.ProductDetailBean;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class QuerenActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	
	@ViewInject(R.id.btn_submit_hongbao)
	private Button btn_submit_hongbao;
	
	@ViewInject(R.id.btn_price)
	private Button btn_price;
	
	@ViewInject(R.id.iv_image)
	private ImageView iv_image;
	
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	
	@ViewInject(R.id.tv_count)
	private TextView tv_count;
	
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	
	@ViewInject(R.id.tv_kuaidi)
	private TextView tv_kuaidi;
	
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	
	@ViewInject(R.id.tv_user)
	private TextView tv_user;
	
	@ViewInject(R.id.tv_mobile)
	private TextView tv_mobile;
	
	@ViewInject(R.id.tv_xuanzedizhi)
	private TextView tv_xuanzedizhi;
	
	@ViewInject(R.id.ll_peisong_fangshi)
	private LinearLayout ll_peisong_fangshi;
	
	@ViewInject(R.id.ll_dizhi)
	private LinearLayout ll_dizhi;
	
	@ViewInject(R.id.ll_putong_dingdan)
	private LinearLayout ll_putong_dingdan;
	
	@ViewInject(R.id.ll_hongbao_dingdan)
	private LinearLayout ll_hongbao_dingdan;
	
	/**
	 * Serializable product read from the "goods" extra; initView uses it directly, so the caller
	 * must supply it.
	 */
	private ProductDetailBean.ProductDetailResult goodsInfo;
	
	/**
	 * count, price and type hold the "count", "money" and "type" extras as strings, which are
	 * shown or sent unchanged.
	 */
	private String count;
	
	private String price;
	
	private String type;
	
	private String addr_id;

	/**
	 * ship_id stays null until a delivery choice is made, and submit() treats null as not chosen;
	 * free-shipping products set it to "0" up front.
	 */
	private String ship_id;
	
	/**
	 * Sent as is_postage; it becomes "1" only for products whose own is_postage is "1".
	 */
	private String is_postage = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_queren);

		iv_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		tv_xuanzedizhi.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuerenActivity.this,AddressActivity.class);
				intent.putExtra("xuanze", true);
				// Request code 1 opens the address list in selection mode through the "xuanze"
				// flag; onActivityResult then reads the result by its result code.
				startActivityForResult(intent, 1);
			}
			
		});
		ll_dizhi.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuerenActivity.this,AddressActivity.class);
				intent.putExtra("xuanze", true);
				startActivityForResult(intent, 1);
			}
			
		});
		
		goodsInfo = (ProductDetailBean.ProductDetailResult) getIntent().getSerializableExtra("goods");
		count = getIntent().getStringExtra("count");
		price = getIntent().getStringExtra("money");
		type = getIntent().getStringExtra("type");
		
		initView();
		
	}
	
	public void initView(){
		tv_name.setText(goodsInfo.getName());
		tv_count.setText("x"+count);
		tv_price.setText("￥"+ StringUtil.formatPrice(goodsInfo.getPrice()));
		// The amount shown comes from the "money" extra, not from price times count. A delivery
		// fee is added later as a separate term.
		btn_price.setText("金额：￥"+ StringUtil.formatPrice(price));
		btn_submit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				submit();
			}
			
		});
		
		BitmapUtils bitmapUtil = new BitmapUtils(this);
		bitmapUtil.display(iv_image, StringUtil.getImageUrl() + goodsInfo.getImage());
		
		// Type "1" shows the ordinary order block and type "2" the other one; any other value
		// leaves both as the layout file defines them. Both submit buttons call the same submit().
		if("1".equals(type)){
			ll_putong_dingdan.setVisibility(View.VISIBLE);
			ll_hongbao_dingdan.setVisibility(View.GONE);
		}else if("2".equals(type)){
			ll_putong_dingdan.setVisibility(View.GONE);
			ll_hongbao_dingdan.setVisibility(View.VISIBLE);
		}
		btn_submit_hongbao.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		// Free-shipping products get no click listener on the delivery row, so ship_id stays "0"
		// and the picker cannot be opened.
		if(goodsInfo.getIs_postage() != null && "1".equals(goodsInfo.getIs_postage())){//是商家包邮
			ship_id = "0";
			is_postage = "1";
			tv_kuaidi.setText("商家包邮");
		}else{//不是商家包邮
			ll_peisong_fangshi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QuerenActivity.this, PeisongFangshiActivity.class);
					startActivityForResult(intent, 2);
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by result code, not request code: 1 carries an address from
		// AddressActivity, and 2 carries the three extras PeisongFangshiActivity returns. Any
		// other result, such as backing out, leaves state unchanged.
		if(resultCode == 1){
			AddressBean.AddressResult address = (AddressBean.AddressResult) data.getSerializableExtra("address");
			addr_id = address.getId();
			tv_xuanzedizhi.setVisibility(View.GONE);
			ll_dizhi.setVisibility(View.VISIBLE);
			tv_user.setText(address.getConsignee());
			tv_mobile.setText(address.getMobile());
			// Without a district name the line reads province, city and street; with one, the
			// district goes between city and street.
			if(address.getDistrict_name() == null){
				tv_address.setText(address.getProvince_name()+address.getCity_name()+address.getAddress());
			}else{
				tv_address.setText(address.getProvince_name()+address.getCity_name()+address.getDistrict_name()+address.getAddress());
			}
		}
		if(resultCode == 2){
			ship_id = data.getStringExtra("kuaidi_id");
			String kuaidi_name = data.getStringExtra("kuaidi_name");
			String kuaidi_price = data.getStringExtra("kuaidi_price");
			tv_kuaidi.setText(kuaidi_name);
			// The fee is shown as a second term beside the amount rather than added to it. price
			// itself is not changed, and it is the value the payment screen receives.
			btn_price.setText("金额：￥" + StringUtil.formatPrice(price)+ " + ¥" + StringUtil.formatPrice(kuaidi_price));
		}
	}
	
	public void submit(){
		// An empty addr_id also counts as unselected. ship_id is only checked for null because "0"
		// is a valid free-shipping value.
		if(addr_id == null || "".equals(addr_id)){
			Toast.makeText(QuerenActivity.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if(ship_id == null){
			Toast.makeText(QuerenActivity.this, "请选择配送方式", Toast.LENGTH_SHORT).show();
			return;
		}
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		params.addBodyParameter("type", type);
		params.addBodyParameter("addr_id", addr_id);
		params.addBodyParameter("ship_id", ship_id);
		params.addBodyParameter("goods_id", goodsInfo.getId());
		params.addBodyParameter("qty", count);
		params.addBodyParameter("is_postage", is_postage);
		
		// Posted through the inherited baseHttp with form body parameters, unlike the query-string
		// GET requests of the other screens.
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?m=order&a=submit", params, new BaseRequestCallBack<String>(){
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onFailure(HttpException e, String msg) {
				super.onFailure(e, msg);
				dismissProgressDialog();
				Toast.makeText(QuerenActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				super.onSuccess(info);
				dismissProgressDialog();
				// The state is read through BaseBean first; only on success is the raw text parsed
				// again to reach result.order_id.
				BaseBean bean = new Gson().fromJson(info.result, BaseBean.class);
				if(bean.getState() == 1){
					try {
						JSONObject json = new JSONObject(info.result);
						Intent intent;
						if("1".equals(type)){
							 intent= new Intent(QuerenActivity.this, ZhifuActivity.class);
						}else{
							 intent= new Intent(QuerenActivity.this, HongbaoZhifuActivity.class);
						}
						intent.putExtra("image", goodsInfo.getImage());
						intent.putExtra("goods", goodsInfo.getName());
						intent.putExtra("money", price);
						intent.putExtra("order", json.getJSONObject("result").getString("order_id"));
						baseStartActivity(intent);
						// Finishing after starting payment removes this screen from the back
						// stack, so going back from payment does not return here.
						finish();
					} catch (JSONException e) {
						// A response without result.order_id is only logged, which leaves the user
						// on this screen with no message.
						e.printStackTrace();
					}
				}else{
					Toast.makeText(QuerenActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
