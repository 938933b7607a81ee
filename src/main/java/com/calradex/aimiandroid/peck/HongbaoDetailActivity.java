/*
 * Works on one red packet identified by the id extra. onCreate stores that id in boonid, puts the
 * from extra into tv_from, and posts to the details action at once. The open button posts the same
 * user id and boonid to the unpkg action, and a state 1 reply opens a full-screen dialog showing
 * the result field. Both requests share one pattern: a progress dialog on start, dismissed on
 * either outcome, with any state other than 1 shown as a toast of the server message. The send
 * button hands the from extra to FahongbaoActivity as the name.
 */
package com.calradex.aimiandroid.peck;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包详情的页面
 * 
 * Red packet detail screen: shows the sender, loads details on open, and opens the packet on
 * tap.
 */
public class HongbaoDetailActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.btn_fahongbao)
	private ImageButton btn_fahongbao;
	@ViewInject(R.id.tv_from)
	private TextView tv_from;
	@ViewInject(R.id.btn_dakai)
	private ImageButton btn_dakai;
	/**
	 * Set from the id extra in onCreate; both requests put it in their body, so it must be
	 * assigned before either is sent.
	 */
	private String boonid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao_detail);
		iv_back.setOnClickListener(this);
		btn_fahongbao.setOnClickListener(this);
		// This must stay ahead of getHongbaoDetail below, which reads boonid when it builds its
		// request.
		boonid = getIntent().getStringExtra("id");
		String from = getIntent().getStringExtra("from");
		tv_from.setText(from);

		getHongbaoDetail();

		btn_dakai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openHongbao();
			}
		});
	}

	/**
	 * 打开现金红包
	 */
	public void openHongbao() {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(
				getApplicationContext(), "id"));
		params.addBodyParameter("boonid", boonid);
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL
				+ "/api.php?m=boon&a=unpkg", params,
				new BaseRequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						super.onFailure(e, msg);
						dismissProgressDialog();
						Toast.makeText(HongbaoDetailActivity.this,
								R.string.network_erro, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						super.onSuccess(info);
						dismissProgressDialog();
						BaseBean baseInfo = new Gson().fromJson(info.result,
								BaseBean.class);
						if (baseInfo.getState() == 1) {
							try {
								JSONObject jo = new JSONObject(info.result);
								// getString throws JSONException when result is absent; that is
								// caught below, so no dialog appears. A numeric value is returned
								// as its text, so a result of 5 becomes the caption with 5 in it.
								showMizuanDialog(jo.getString("result"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// 提示错误信息
							Toast.makeText(HongbaoDetailActivity.this,
									baseInfo.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * 显示获得米钻的弹框
	 */
	public void showMizuanDialog(String mizuan) {
		// Declared final so the close listener below can reach it and dismiss it.
		final Dialog mizuanDialog = new Dialog(this, R.style.FullScreenDialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mizuanView = inflater.inflate(R.layout.dialog_hongbao_dakai, null);
		// 米钻数量
		TextView tv_mizuan = (TextView) mizuanView
				.findViewById(R.id.tv_mizuan);
		tv_mizuan.setText("获得" + mizuan + "个米钻");
		ImageView iv_close = (ImageView) mizuanView.findViewById(R.id.iv_close);

		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mizuanDialog.dismiss();
			}
		});

		// The dialog view fills the window in both directions; FILL_PARENT has the same value as
		// MATCH_PARENT.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mizuanDialog.addContentView(mizuanView, params);
		mizuanDialog.show();
	}

	/**
	 * 获取红包详情数据
	 */
	public void getHongbaoDetail() {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(
				getApplicationContext(), "id"));
		params.addBodyParameter("boonid", boonid);
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL
				+ "/api.php?m=boon&a=details", params,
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
						Toast.makeText(HongbaoDetailActivity.this,
								R.string.network_erro, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						super.onSuccess(info);
						dismissProgressDialog();
						BaseBean baseInfo = new Gson().fromJson(info.result,
								BaseBean.class);
						if (baseInfo.getState() == 1) {
							try {
								// The reply is only parsed as JSON and then dropped; nothing from
								// it is shown, and a parse error is just printed.
								new JSONObject(info.result);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// 提示错误信息
							Toast.makeText(HongbaoDetailActivity.this,
									baseInfo.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_fahongbao:
			// Opens the send screen for the packet's sender.
			Intent intent = new Intent(this, FahongbaoActivity.class);
			// The name comes from the same from extra that onCreate shows in tv_from.
			intent.putExtra("name", getIntent().getStringExtra("from"));
			baseStartActivity(intent);
			break;
		}
	}
}
