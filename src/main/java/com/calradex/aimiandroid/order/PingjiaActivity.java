/*
 * Collects a rating, a text and an anonymity flag for one product and sends them to the server's
 * comment endpoint as a GET query. The product and meta ids arrive as intent extras in onCreate.
 * comment() checks the rating, builds the URL and closes the screen once the server reports
 * success.
 */
package com.calradex.aimiandroid.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PingjiaActivity extends BaseActivity{
	
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	@ViewInject(R.id.btn_pingjia)
	private Button btn_pingjia;
	
	@ViewInject(R.id.room_ratingbar)
	private RatingBar room_ratingbar;
	
	@ViewInject(R.id.et_content)
	private EditText et_content;
	
	@ViewInject(R.id.check_niming)
	private CheckBox check_niming;
	
	/**
	 * prodId and metaId come from the "prod_id" and "meta_id" extras and go into the query
	 * unencoded, as given; a missing extra appears there as the string null.
	 */
	private String prodId;
	
	private String metaId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjia);

		iv_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		prodId = getIntent().getStringExtra("prod_id");
		metaId = getIntent().getStringExtra("meta_id");
		
		btn_pingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comment();
			}
		});
		
	}
	
	
	private void comment() {
		// The cast truncates, so a rating of 0.5 becomes 0 and is rejected below, while 3.5 would
		// be sent as 3.
		int degree = (int) room_ratingbar.getRating();
		if(degree <= 0){
			Toast.makeText(PingjiaActivity.this, "请先评分", Toast.LENGTH_SHORT).show();
		}else{
			// is_anonymous is 1 when the checkbox is ticked and 0 otherwise, and the server
			// receives it under that name.
			int is_anonymous = 0;
			if(check_niming.isChecked()){
				is_anonymous = 1;
			}else{
				is_anonymous = 0;
			}
			
			// The user id saved under key "id" in shared data identifies the author.
			String userid = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
			LogUtils.e("prodId="+prodId);
			LogUtils.e("metaid="+metaId);
			// the comment text is user input, so it is encoded before going into the query
			String content;
			try {
				content = URLEncoder.encode(et_content.getText().toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				content = et_content.getText().toString();
			}
			String url = GlobalConstants.SERVERURL+"/api.php?m=memberorder&a=commentadd" 
					+ "&userid=" + userid 
					+ "&prodid=" + prodId
					+ "&metaid=" + metaId
					+ "&degree=" + degree
					+ "&content=" + content
					+ "&is_anonymous=" + is_anonymous;

			// Sent through a new HttpUtils instead of the inherited baseHttp; the callbacks show
			// and hide the progress dialog around the request.
			new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new  BaseRequestCallBack<String>(){
				
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}
				@Override
				public void onFailure(HttpException e, String msg) {
					super.onFailure(e, msg);
					dismissProgressDialog();
					Toast.makeText(PingjiaActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					super.onSuccess(info);
					dismissProgressDialog();
					BaseBean bean = new Gson().fromJson(info.result, BaseBean.class);
					// State 1 means the comment was stored, so the screen closes. Otherwise the
					// server's message is shown and the input stays for another try.
					if(bean.getState() == 1){
						Toast.makeText(PingjiaActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(PingjiaActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}
	}
}
