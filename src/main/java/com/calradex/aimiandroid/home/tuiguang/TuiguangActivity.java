/*
 * Lets the member share the link returned by the rec_link endpoint, and shows its QR code, the
 * rec_money amount, and the list from member_bonus_list. onCreate only wires the views and click
 * handlers. onResume does the loading on every resume: if the login flag read in onCreate is true,
 * it calls getLink and getTuiguangList; otherwise it opens LoginActivity and closes this screen.
 * getLink stores rec_url and qrcode in fields that the share button reads later, so a share made
 * before that request succeeds carries a null target URL. getTuiguangList builds a new
 * TuiguangAdapter from each successful response.
 */
package com.calradex.aimiandroid.home.tuiguang;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.user.GuizeActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.calradex.aimiandroid.widget.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiguangActivity extends BaseActivity {

	@ViewInject(R.id.iv_back) private ImageView iv_back;
	@ViewInject(R.id.tv_share) private TextView tv_share;
	@ViewInject(R.id.iv_qrcode) private ImageView iv_qrcode;
	@ViewInject(R.id.tv_guize) private TextView tv_guize;
	@ViewInject(R.id.tv_duihuan) private TextView tv_duihuan;
	@ViewInject(R.id.tv_rec_money) private TextView tv_rec_money;
	@ViewInject(R.id.list_view) private XListView list_view;
	private int page = 1;
	private TuiguangAdapter adapter;
	private String rec_url;
	private String qrcode;
	/**
	 * Read once in onCreate. onCreate always runs before onResume, so the value is set by the time
	 * onResume checks it.
	 */
	private boolean is_login = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuiguang);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Defaults to false when the preference was never written, which sends the user to the
		// login screen on resume.
		is_login = SharedDataUtil.getSharedBooleanData(getApplicationContext(), "is_login", false);
		list_view.setPullLoadEnable(false);
		list_view.setPullRefreshEnable(false);
		list_view.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 刷新
				page = 1;
			}
			@Override
			public void onLoadMore() {
				// 加载更多
				page += 1;
			}
		});
		// These are the platforms offered in the share panel, in display order. The click listener
		// below captures this local, and it is never reassigned.
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL };
		tv_share.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				//通过new UMImage的方式设置图片数据源
                UMImage image = new UMImage(TuiguangActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
				new ShareAction(TuiguangActivity.this)  
				.setDisplayList(displaylist)  
				.withText("给你推荐一个赚钱抢红包的游戏购物平台——哎米网！我今天又在哎米网上赚钱了，你呢？")  
				.withTitle("哎米商城")  
				.withTargetUrl(rec_url)  
				.withMedia(image)
				.open();  
			}  
		});  
		tv_guize.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				baseStartActivity(TuiguangActivity.this, GuizeActivity.class);
			}  
		});
		tv_duihuan.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {  
				baseStartActivity(TuiguangActivity.this, ZhuanmizuanActivity.class);
			}  
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so returning from GuizeActivity or ZhuanmizuanActivity
		// reloads both the link data and the list, and the amount shown after an exchange is
		// refreshed.
		if (is_login) {
			getLink();
			getTuiguangList();
		} else {
			baseStartActivity(this, LoginActivity.class);
			// Finishing here removes this screen, so pressing back on the login screen does not
			// return to it.
			finish();
		}
	}
	
	public void getLink() {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("member_id", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		// Only getLink shows the progress dialog. getTuiguangList runs without one, so the dialog
		// can close while the list is still loading.
		showProgressDialog();
		// Both requests use a new HttpUtils each time instead of the baseHttp used by the other
		// screens.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?g=api&m=member&a=rec_link" , params, new BaseRequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				Toast.makeText(TuiguangActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> resultData) {
				super.onSuccess(resultData);
				dismissProgressDialog();
				JSONObject json;
				try {
					json = new JSONObject(resultData.result);
					// getString turns a numeric 1 into "1", so the check passes whether the server
					// sends state as a number or as a string.
					String state = json.getString("state");
					if (state != null && "1".equals(state)) {
						// If any key is missing from result, a JSONException is thrown and shown
						// as the network error toast. Any fields assigned before that key keep
						// their new values.
						rec_url = json.getJSONObject("result").getString("rec_url");
						qrcode = json.getJSONObject("result").getString("qrcode");
						String rec_money = json.getJSONObject("result").getString("rec_money");
						tv_rec_money.setText(StringUtil.formatPrice(rec_money));
						BitmapUtils bitmapUtils = new BitmapUtils(TuiguangActivity.this);
						// qrcode is used as a complete image URL; no base URL is prepended, unlike
						// the thumbnails in YoupinAdapter.
						bitmapUtils.display(iv_qrcode,qrcode);
					} else {
						Toast.makeText(TuiguangActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(TuiguangActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void getTuiguangList() {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("member_id", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?g=api&m=member&a=member_bonus_list" , params, new BaseRequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Toast.makeText(TuiguangActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> resultData) {
				super.onSuccess(resultData);
				JSONObject json;
				try {
					json = new JSONObject(resultData.result);
					String state = json.getString("state");
					if (state != null && "1".equals(state)) {
						String result = json.getString("result");
						// The same literal "null" and empty checks as in DuihuanjiluActivity
						// apply. On an empty result, whatever adapter was set before stays in
						// place.
						if (result != null && !"null".equals(result) && !"".equals(result)) {
							Gson gson = new Gson();
							// The whole body is parsed a second time as TuiguangBean, and a new
							// adapter replaces the previous one on each successful load.
							TuiguangBean tuiguangBean = gson.fromJson(resultData.result, TuiguangBean.class);
							adapter = new TuiguangAdapter(TuiguangActivity.this, tuiguangBean);
							list_view.setAdapter(adapter);
						}
					} else {
						Toast.makeText(TuiguangActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(TuiguangActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
}
