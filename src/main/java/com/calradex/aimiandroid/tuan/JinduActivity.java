/*
 * Shows one group-buy's progress, starting from a GoodsBean.GoodsResult passed in the "tuan"
 * intent extra and then refreshing it from the server's group details endpoint on every onResume.
 * Joining is a round trip: the join button opens ShiyongLibaoActivity for a result, a result code
 * of 1 brings back a LibaoBean.LibaoResult, and its id is posted to the group add endpoint. A
 * successful join fetches the details again. The fields goods and joins_memb are shared state that
 * getTuanDetail replaces; initView and the two progress bars are then redrawn from them. Sharing
 * needs the stored login flag and advertises a red-packet amount worked out from the max point and
 * the share rate.
 */
package com.calradex.aimiandroid.tuan;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.peck.LibaoBean;
import com.calradex.aimiandroid.peck.ShiyongLibaoActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.calradex.aimiandroid.widget.RoundProgressBar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

public class JinduActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_prod_name)
	private TextView tv_prod_name; //商品名称
	@ViewInject(R.id.tv_jibie)
	private TextView tv_jibie; //礼包级别
	@ViewInject(R.id.tv_cantuan)
	private TextView tv_cantuan; //参团按钮
	@ViewInject(R.id.tv_cantuan_renshu)
	private TextView tv_cantuan_renshu; //参团人数
	@ViewInject(R.id.tv_renshu)
	private TextView tv_renshu;
	@ViewInject(R.id.tv_share)
	private TextView tv_share; //分享
	@ViewInject(R.id.iv_goods)
	private ImageView iv_goods; 
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name; //团长名称
	@ViewInject(R.id.tv_dingdanhao)
	private TextView tv_dingdanhao; //订单号
	private GoodsBean.GoodsResult goods; 
	private RoundProgressBar roundProgressBar;
	private RoundProgressBar round_gongxiangbili;
	private String urlImage;
	/**
	 * Starts as an empty JSON array so the participant list can be opened before the details
	 * arrive; getTuanDetail replaces it with the raw joins_memb array text.
	 */
	private String joins_memb = "[]";
	private String prodId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jindu);
		// The intent must carry a Serializable GoodsResult under "tuan"; if it is absent, goods is
		// null and the next line throws.
		goods = (GoodsBean.GoodsResult) getIntent().getSerializableExtra("tuan");
		// Stays null when there is no product info, which makes the share fall back to the
		// launcher icon.
		urlImage = goods.getProd_info() == null ? null : StringUtil.getImageUrl()+goods.getProd_info().getThumb();
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		roundProgressBar=(RoundProgressBar) findViewById(R.id.roundProgressBar);
		round_gongxiangbili=(RoundProgressBar) findViewById(R.id.round_gongxiangbili);
		// percent_rate is parsed as an integer string, so a non-numeric value throws
		// NumberFormatException; "100" or more counts as completed.
		int jindu = Integer.valueOf(goods.getPercent_rate());
		if(jindu>=100){
			tv_cantuan.setText("已完成");
			tv_cantuan.setClickable(false);
		}else{
			tv_cantuan.setText("参团");
			tv_cantuan.setClickable(true);
		}
		roundProgressBar.setProgress(jindu);
		// The share-ratio bar shows a fixed 30 until getTuanDetail sets it from share_rate.
		round_gongxiangbili.setProgress(30);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Makes the product image a square as wide as the screen, so a 1080-pixel-wide display
		// gives a 1080x1080 view.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenWidth, screenWidth);
		iv_goods.setLayoutParams(layoutParams);
		if(goods.getProd_info()!=null){
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.display(iv_goods, StringUtil.getImageUrl()+goods.getProd_info().getThumb());
			//团长名称
			if(!"".equals(goods.getMemb_info().getNickname()) && goods.getMemb_info().getNickname()!=null) {
				tv_user_name.setText(goods.getMemb_info().getNickname()+"发起的团");
			}else {
				tv_user_name.setText(goods.getMemb_info().getUsername()+"发起的团");
			}
			tv_dingdanhao.setText("订单号"+goods.getOrder_sn());
			tv_prod_name.setText(goods.getProd_info().getName());
			tv_jibie.setText("¥"+goods.getMax_point()+" 级别");
			tv_renshu.setText(goods.getBoon_nums()+"/"+goods.getMax_rec_nums());
		}
		tv_cantuan.setOnClickListener(this);
		// setOnClickListener makes a view clickable again, so clickability has to be set after the
		// listener is attached or a completed group would stay tappable.
		tv_cantuan.setClickable(jindu < 100);
		tv_cantuan_renshu.setOnClickListener(this);
		iv_goods.setOnClickListener(this);
		//显示的平台
		SHARE_MEDIA[]  displaylist= new SHARE_MEDIA[]
                {
               		SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.TENCENT,  SHARE_MEDIA.SMS,
                		SHARE_MEDIA.EMAIL
                };
		tv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMImage image = null;
				if(urlImage != null ){
					
					image = new UMImage(JinduActivity.this,urlImage);
				}
				else {
					image = new UMImage(JinduActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
				}

				// Only users whose stored "is_login" flag is true get the share panel; everyone
				// else is sent to LoginActivity.
				if(SharedDataUtil.getSharedBooleanData(getApplicationContext(), "is_login", false)){
				
					String id = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
					// Computed in double arithmetic as max_point × share_rate / 100; for example
					// "200" and "30" give 6000.0 / 100 = 60.0, and the text shows "60.0".
					Double money = Double.valueOf(goods.getMax_point())*Integer.valueOf(goods.getShare_rate())/100;
					new ShareAction(JinduActivity.this).setDisplayList(displaylist)
					.withText("亲，帮我参个团，抢我分享的"+money+"元红包")
					.withTitle("亲，帮我参个团，抢我分享的"+money+"元红包")
					.withTargetUrl("http://www.shop.example/index.php?g=Wap&m=Temp&member_id="+id+"&groupid="+goods.getId())
					.withMedia(image)
					.open();
				}else{
					baseStartActivity(JinduActivity.this, LoginActivity.class);
				}
			}
		});
	}
	/**
	 * Redraws the header text views from the current goods; getTuanDetail calls it after replacing
	 * goods. Nothing happens when prod_info is null.
	 */
	public void initView() {

		if (goods.getProd_info() != null) {
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.display(
					iv_goods,
					StringUtil.getImageUrl()
							+ goods.getProd_info().getThumb());
			
			// 团长名称
			if (!"".equals(goods.getMemb_info().getNickname())
					&& goods.getMemb_info().getNickname() != null) {
				tv_user_name.setText(goods.getMemb_info().getNickname()
						+ "发起的团");
			} else {
				tv_user_name.setText(goods.getMemb_info().getUsername() + "发起的团");
			}
			tv_dingdanhao.setText("订单号" + goods.getOrder_sn());
			tv_prod_name.setText(goods.getProd_info().getName());
			tv_jibie.setText("¥" + goods.getMax_point() + " 级别");
			tv_renshu.setText(goods.getBoon_nums() + "/" + goods.getMax_rec_nums());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 triggers a join, and requestCode is not checked; in that case data
		// must contain a "libao" extra.
		if(resultCode==1){
			LibaoBean.LibaoResult libao = (LibaoBean.LibaoResult) data.getSerializableExtra("libao");
			cantuan(libao.getId());
		}
	}
	
	/**
	 * Posts the stored user id, the chosen gift id and the group id as batch_id.
	 */
	public void cantuan(String giftid) {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		params.addBodyParameter("giftid", giftid);
		params.addBodyParameter("batch_id", goods.getId());
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL +"/api.php?m=group&a=add",params, new BaseRequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				Toast.makeText(JinduActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				dismissProgressDialog();
				BaseBean bean = new Gson().fromJson(responseInfo.result, BaseBean.class);
				// State 1 means success, and the details are fetched again so the progress and
				// head counts include the new member.
				if(bean.getState()==1){
					new AlertDialog.Builder(JinduActivity.this)
					.setMessage("参团成功！")
					.setPositiveButton("确定", null).show();
					getTuanDetail();
				}else{
					// Shows the server's message first, then a generic failure dialog.
					Toast.makeText(JinduActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
					new AlertDialog.Builder(JinduActivity.this)
					.setMessage("参团失败！")
					.setPositiveButton("确定", null).show();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cantuan:
			Intent intent = new Intent(this,ShiyongLibaoActivity.class);
			// Request code 1 is sent, but onActivityResult acts on the result code alone.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_cantuan_renshu:
			Intent renshuIntent = new Intent(this,CantuanRenshuActivity.class);
			// Passes the last fetched participants as a JSON array string, together with the
			// current percent.
			renshuIntent.putExtra("joins_memb", joins_memb);
			int jindu = Integer.valueOf(goods.getPercent_rate());
			renshuIntent.putExtra("jindu", jindu);
			baseStartActivity(renshuIntent);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the screen first shows the intent data and is
		// then overwritten by server data.
		getTuanDetail();
	}
	
	public void getTuanDetail()
	{
		baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL+"/api.php?m=group&a=details&groupid="+goods.getId(), new BaseRequestCallBack<String>(){
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				Toast.makeText(JinduActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// 把数据封装到bean中

					goods = new Gson().fromJson(json.getJSONObject("result").getJSONObject("group_info").toString(), GoodsBean.GoodsResult.class);

					joins_memb=json.getJSONObject("result").getJSONArray("joins_memb").toString();
					int jindu = Integer.valueOf(goods.getPercent_rate());
					if(jindu>=100){
						tv_cantuan.setText("已完成");
						tv_cantuan.setClickable(false);
					}else{
						tv_cantuan.setText("参团");
						tv_cantuan.setClickable(true);
					}
					roundProgressBar.setProgress(jindu);
					// share_rate is parsed the same way as percent_rate, and a non-numeric value
					// throws here.
					int bili = Integer.valueOf(goods.getShare_rate());
					round_gongxiangbili.setProgress(bili);

					prodId = json.getJSONObject("result").getJSONObject("order_info").getString("id");

					initView();
					// Set again outside initView so the head count still updates when the new
					// goods has no prod_info.
					tv_renshu.setText(goods.getBoon_nums()+"/"+goods.getMax_rec_nums());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
