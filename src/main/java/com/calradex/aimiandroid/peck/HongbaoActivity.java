/*
 * Lists red packets for the signed-in user under two tabs. onCreate wires the tab labels and back
 * icon to onClick, turns off both pull gestures on the list, and calls getHongbaoList, which posts
 * the stored user id to the red packet endpoint. On success the raw reply is only written to the
 * log, and the list gets no adapter here. Tapping any row opens HongbaoDetailActivity, while the
 * tabs only swap highlight colours.
 */
package com.calradex.aimiandroid.peck;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HongbaoActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_andengji)
	private TextView tv_andengji;
	@ViewInject(R.id.tv_taobangzhu)
	private TextView tv_taobangzhu;
	@ViewInject(R.id.view_andengji)
	private View view_andengji;
	@ViewInject(R.id.view_taobangzhu)
	private View view_taobangzhu;
	private HongbaoAdapter hongbaoAdapter;
	@ViewInject(R.id.list_hongbao)
	private XListView list_hongbao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao);
		tv_andengji.setOnClickListener(this);
		tv_taobangzhu.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		// Both pull gestures are off, so the list itself never triggers a refresh or a next-page
		// load.
		list_hongbao.setPullLoadEnable(false);
		list_hongbao.setPullRefreshEnable(false);
		list_hongbao
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only the target class is given, so no data from the tapped row reaches
						// the detail screen.
						baseStartActivity(HongbaoActivity.this,
								HongbaoDetailActivity.class);
					}
				});

		getHongbaoList();
	}

	/**
	 * 获取红包数据
	 */
	public void getHongbaoList() {
		BaseRequestParams params = new BaseRequestParams();
		// The user id is read from shared preferences under the key id and sent as a form body
		// field.
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_HONGBAO, params,
				new BaseRequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						super.onSuccess(info);
						dismissProgressDialog();
						// The reply is logged at error level under the method name and not parsed.
						Log.e("getHongbaoList", info.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						// Failures show a fixed text here rather than the network_erro string
						// resource used by the other screens.
						Toast.makeText(HongbaoActivity.this, "无法连接到服务器",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The two tab cases mirror each other: the chosen label and its underline turn red, and
		// the other label turns black with a gray underline. Switching tabs reloads no data.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_andengji:
			tv_andengji.setTextColor(getResources().getColor(R.color.red));
			tv_taobangzhu
					.setTextColor(getResources().getColor(R.color.black));
			view_andengji.setBackgroundColor(getResources()
					.getColor(R.color.red));
			view_taobangzhu.setBackgroundColor(getResources().getColor(
					R.color.bg_line_gray));
			break;
		case R.id.tv_taobangzhu:
			tv_andengji
					.setTextColor(getResources().getColor(R.color.black));
			tv_taobangzhu.setTextColor(getResources().getColor(R.color.red));
			view_andengji.setBackgroundColor(getResources().getColor(
					R.color.bg_line_gray));
			view_taobangzhu
					.setBackgroundColor(getResources().getColor(R.color.red));
			break;
		}
	}
}
