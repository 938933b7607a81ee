/*
 * Lists group offers in a pull-to-refresh, load-more list with two tabs, and opens JinduActivity
 * for a tapped offer. The fields page, row and type form the query state: every trigger (refresh,
 * load more, tab click, resume, login result) sets page and then calls getGroupList. getGroupList
 * builds the URL from those fields and, on success, replaces goodList for page 1 or appends to it
 * for later pages. When the user is not logged in, onCreate starts LoginActivity for a result;
 * only result code 1 triggers the first load.
 */
package com.calradex.aimiandroid.tuan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsActivity extends BaseActivity implements View.OnClickListener {
	private XListView listGoods;
	private GoodsAdapter goodsAdapter;
	/**
	 * Shared with GoodsAdapter, which reads this same list.
	 */
	private List<GoodsBean.GoodsResult> goodList = new ArrayList<GoodsBean.GoodsResult>();
	@ViewInject(R.id.tv_tuijian)
	private TextView tv_tuijian;
	@ViewInject(R.id.tv_zuixin)
	private TextView tv_zuixin;
	@ViewInject(R.id.iv_empty)
	private ImageView iv_empty;
	/**
	 * page is 1-based and row is the page size sent as "rows"; type selects the tab (0 or 1).
	 */
	private int page = 1;
	private int row = 10;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		listGoods = (XListView) findViewById(R.id.list_goods);
		goodsAdapter = new GoodsAdapter(GoodsActivity.this, goodList);
		listGoods.setAdapter(goodsAdapter);
		listGoods.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				getGroupList(type);
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request, and a successful response appends to
				// the list; a failed one moves the page back.
				page = page + 1;
				getGroupList(type);
			}
		});
		listGoods.setPullRefreshEnable(true); 
		listGoods.setPullLoadEnable(true);
		listGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GoodsActivity.this,JinduActivity.class);
				// The click position is one ahead of the list index, so position 1 opens
				// goodList.get(0). The whole GoodsResult travels as a Serializable extra under
				// "tuan".
				intent.putExtra("tuan", goodList.get(position-1));
				baseStartActivity(intent);
			}
		});
		tv_tuijian.setTextColor(getResources().getColor(R.color.text_red));
		tv_zuixin.setTextColor(getResources().getColor(R.color.text_gray));
		tv_tuijian.setOnClickListener(this);
		tv_zuixin.setOnClickListener(this);
		// Login is only checked here; the list itself loads in onResume or onActivityResult.
		boolean isLogin = SharedDataUtil.getSharedBooleanData(
				getApplicationContext(), "is_login", false);
		if (!isLogin) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean isLogin = SharedDataUtil.getSharedBooleanData(
				getApplicationContext(), "is_login", false);
		// Reloads the current tab from page 1 on every resume while logged in.
		if(isLogin){
			page = 1;
			getGroupList(type);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than 1 leaves the list unloaded until the next resume while logged
		// in.
		if(resultCode==1){
			page = 1;
			getGroupList(type);
		}
	}
	
	/**
	 * 访问服务器，获取开团列表
	 * 
	 * @param type
	 */
	public void getGroupList(final int type) {
		// The parameter shadows the type field; callers pass the field itself.
		String userid = SharedDataUtil.getSharedStringData(
				getApplicationContext(), "id");
		String url = GlobalConstants.SERVERURL
				+ "/api.php?m=group&a=index&userid=" + userid + "&page="
				+ page + "&rows=" + row;
		// Tab 1 sends the same user id as senderid instead of userid; every other type value uses
		// userid.
		if (type == 1) {
			url = GlobalConstants.SERVERURL
					+ "/api.php?m=group&a=index&senderid=" + userid + "&page="
					+ page + "&rows=" + row;
		}
		baseHttp.send(HttpRequest.HttpMethod.GET, url,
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
						listGoods.stopLoadMore();
						listGoods.stopRefresh();
						Toast.makeText(getApplicationContext(),
								R.string.network_erro, Toast.LENGTH_SHORT)
								.show();
						// Rolls back the increment made by onLoadMore, so the next load more asks
						// for the same page again: page 3 fails, page becomes 2, and the retry
						// requests 3.
						if (page > 1) {
							page--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						listGoods.stopLoadMore();
						listGoods.stopRefresh();
						dismissProgressDialog();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// An empty string under "result" means no rows. On page 1 the empty
							// image replaces the list; on later pages the list stays visible with
							// the rows already loaded.
							if("".equals(json.opt("result"))){
								if(page==1){
									iv_empty.setVisibility(View.VISIBLE);
									listGoods.setVisibility(View.GONE);
								}else {
									iv_empty.setVisibility(View.GONE);
									listGoods.setVisibility(View.VISIBLE);
								}
								return ;
							}else{
								iv_empty.setVisibility(View.GONE);
								listGoods.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							// Not JSON (an error page): shown as a network failure.
							Toast.makeText(getApplicationContext(),
									R.string.network_erro, Toast.LENGTH_SHORT)
									.show();
							return;
						}
						// The body is parsed a second time, now into GoodsBean. This runs only
						// after the empty-result case has returned, so Gson always meets an array
						// under "result".
						GoodsBean bean = new Gson().fromJson(
								responseInfo.result, GoodsBean.class);
						// Any state other than 1 shows the server's message and leaves goodList
						// unchanged.
						if (bean.getState() == 1) {
							// Page 1 replaces the list; later pages append, so page 2 adds up to
							// 10 more rows after the first 10.
							if (page == 1) {
								goodList.clear();
							}
							goodList.addAll(bean.getResult());
							goodsAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getApplicationContext(),
									bean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each tab highlights itself red, greys the other, then reloads its query from page 1.
		switch (v.getId()) {
		case R.id.tv_tuijian:
			tv_tuijian.setTextColor(getResources().getColor(R.color.text_red));
			tv_zuixin.setTextColor(getResources().getColor(R.color.text_gray));
			type = 0;
			page = 1;
			getGroupList(type);
			break;
		case R.id.tv_zuixin:
			tv_tuijian.setTextColor(getResources().getColor(R.color.text_gray));
			tv_zuixin.setTextColor(getResources().getColor(R.color.text_red));
			type = 1;
			page = 1;
			getGroupList(type);
			break;

		default:
			break;
		}
	}
}
