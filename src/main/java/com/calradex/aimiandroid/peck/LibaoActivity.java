/*
 * Gift-pack list screen built like the red packet list: two tabs that only swap highlight colours,
 * a back icon, and an XListView with both pull gestures off. getLibaoList posts to the gift-pack
 * URL without body parameters. Its callbacks only show and dismiss the progress dialog, so the
 * list gets no data or adapter here, and a failure shows no message. Tapping any row opens
 * LibaoDetailActivity without passing row data.
 */
package com.calradex.aimiandroid.peck;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LibaoActivity extends BaseActivity implements View.OnClickListener {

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
	@ViewInject(R.id.list_libao)
	private XListView list_libao;

	private LibaoAdapter libaoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_libao);
		tv_andengji.setOnClickListener(this);
		tv_taobangzhu.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		list_libao.setPullLoadEnable(false);
		list_libao.setPullRefreshEnable(false);
		list_libao
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						baseStartActivity(LibaoActivity.this,
								LibaoDetailActivity.class);
					}
				});
		getLibaoList();
	}

	public void getLibaoList() {
		// No user id or other parameter is sent, unlike the red packet list request.
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_LIBAO,
				new BaseRequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						super.onSuccess(info);
						// The reply is not read; only the progress dialog is closed.
						dismissProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The chosen tab's label and underline turn red and the other tab resets to black text
		// with a gray underline; tapping the active tab applies the same colours again.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_andengji:
			tv_andengji.setTextColor(getResources().getColor(R.color.red));
			tv_taobangzhu.setTextColor(getResources().getColor(R.color.black));
			view_andengji.setBackgroundColor(getResources()
					.getColor(R.color.red));
			view_taobangzhu.setBackgroundColor(getResources().getColor(
					R.color.bg_line_gray));
			break;
		case R.id.tv_taobangzhu:
			tv_andengji.setTextColor(getResources().getColor(R.color.black));
			tv_taobangzhu.setTextColor(getResources().getColor(R.color.red));
			view_andengji.setBackgroundColor(getResources().getColor(
					R.color.bg_line_gray));
			view_taobangzhu
					.setBackgroundColor(getResources().getColor(R.color.red));
			break;
		}
	}
}
