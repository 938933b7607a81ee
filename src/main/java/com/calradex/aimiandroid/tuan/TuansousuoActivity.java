/*
 * Shows a paged list of group-buy items loaded from the server, ordered by one of four sort tabs
 * and optionally filtered by user id and keyword. The fields page, sort, userid and keyword are
 * the shared state: tabs, pull-to-refresh, load-more and onNewIntent change them and then call
 * getGroupList, which builds the GET URL from them. Its callback fills goodList, which the adapter
 * reads, clearing it on page 1 and appending on later pages. A tapped row opens JinduActivity with
 * that item, and a tutorial is shown once, guarded by a stored flag.
 */
package com.calradex.aimiandroid.tuan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.MainActivity;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.TutorialActivity;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TuansousuoActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_empty)
	private ImageView iv_empty;
	@ViewInject(R.id.txt_keyword)
	private EditText txt_keyword;
	@ViewInject(R.id.tv_tuijian)
	private TextView tv_tuijian;
	@ViewInject(R.id.tv_zuixin)
	private TextView tv_zuixin;
	@ViewInject(R.id.tv_jinezuiduo)
	private TextView tv_jinezuiduo;
	@ViewInject(R.id.tv_zhichizuiduo)
	private TextView tv_zhichizuiduo;
	private XListView listGoods;
	/**
	 * The adapter holds this same list, so it is only changed in place (clear, addAll) and
	 * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
	 * old one.
	 */
	private List<GoodsBean.GoodsResult> goodList = new ArrayList<GoodsBean.GoodsResult>();
	private GoodsAdapter goodsAdapter;
	/**
	 * Starts at 1 and is reset to 1 by every tab, refresh and new keyword, so the next response
	 * replaces the list instead of appending to it.
	 */
	private int page = 1;
	/**
	 * Also the page-size threshold that decides when load-more is turned off.
	 */
	private int rows = 10;
	/**
	 * One of "normal", "latest", "price" or "support", set by the four tabs; "normal" matches the
	 * tab highlighted in onCreate.
	 */
	private String sort = "normal";
	private String userid = "";
	private String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuansousuo);
		
		// The flag defaults to true when never written and is set false right after the tutorial
		// starts, so it appears only on the first visit.
		if(SharedDataUtil.getSharedBooleanData(getApplicationContext(), "show_cantuan_jiaocheng", true)){
			Intent intent = new Intent(this, TutorialActivity.class);
			intent.putExtra("type", 2);
			baseStartActivity(intent);
			SharedDataUtil.setSharedBooleanData(getApplicationContext(), "show_cantuan_jiaocheng", false);
		}
		
		//返回
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseStartActivity(TuansousuoActivity.this,
						MainActivity.class);
			}
		});

		// getStringExtra gives null when the extra is absent; getGroupList skips userid when it is
		// null, empty or the text "null".
		userid = getIntent().getStringExtra("user");
		LogUtils.e("userid = " + userid);
		listGoods = (XListView) findViewById(R.id.list_goods);
		goodsAdapter = new GoodsAdapter(this, goodList);
		listGoods.setAdapter(goodsAdapter);
		listGoods.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getGroupList();
			}

			@Override
			public void onLoadMore() {
				// The page moves forward before the request. A failed request moves it back.
				page++;
				getGroupList();

			}
		});
		listGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TuansousuoActivity.this,JinduActivity.class);
				// Positions are one ahead of goodList indexes, so position 1 maps to
				// goodList.get(0).
				intent.putExtra("tuan", goodList.get(position-1));
				baseStartActivity(intent);
			}
		});

		// 改变文本颜色
		tv_tuijian.setTextColor(getResources().getColor(R.color.text_red));
		tv_zuixin.setTextColor(getResources().getColor(R.color.text_gray));
		tv_jinezuiduo.setTextColor(getResources().getColor(R.color.text_gray));
		tv_zhichizuiduo.setTextColor(getResources()
				.getColor(R.color.text_gray));

		tv_tuijian.setOnClickListener(this);
		tv_zuixin.setOnClickListener(this);
		tv_jinezuiduo.setOnClickListener(this);
		tv_zhichizuiduo.setOnClickListener(this);
		//搜索
		txt_keyword.setOnClickListener(this);
		// First load uses page 1, sort "normal" and an empty keyword.
		getGroupList();
	}

	
	//获取团购列表
	public void getGroupList() {
		// Example: page 2, rows 10, sort "latest" gives
		// "/api.php?m=group&a=index&page=2&rows=10&sort=latest". userid and keyword are added only
		// when set, and keyword goes in percent-encoded.
		String url = GlobalConstants.SERVERURL
				+ "/api.php?m=group&a=index&page=" + page + "&rows=" + rows
				+ "&sort=" + sort;
		if(userid!=null&&!"".equals(userid)&&!"null".equals(userid)){
			url +="&userid="+userid;
		}

		if (keyword != null && !"".equals(keyword)&&!"null".equals(keyword)) {
			url += "&keyword=" + Uri.encode(keyword);
		} 
		// Each call shows the progress dialog in onStart, and both callbacks dismiss it and stop
		// the list's refresh and load-more animations.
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
						Toast.makeText(getApplicationContext(), R.string.network_erro,
								Toast.LENGTH_SHORT).show();
						listGoods.stopLoadMore();
						listGoods.stopRefresh();
						// Undoes the page++ from onLoadMore; the check keeps page at 1 or above,
						// so a failed first load or refresh stays at page 1.
						if (page > 1) {
							page--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						dismissProgressDialog();
						listGoods.stopLoadMore();
						listGoods.stopRefresh();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// An empty-string "result" means no items; the method returns before
							// Gson, leaving goodList as it was. On page 1 the empty image replaces
							// the list; on later pages the list stays visible with its earlier
							// rows.
							if ("".equals(json.opt("result"))) {
								if (page == 1) {
									iv_empty.setVisibility(View.VISIBLE);
									listGoods.setVisibility(View.GONE);
								} else {
									iv_empty.setVisibility(View.GONE);
									listGoods.setVisibility(View.VISIBLE);
								}
								return;
							} else {
								iv_empty.setVisibility(View.GONE);
								listGoods.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							// Not JSON (an error page): shown as a network failure.
							Toast.makeText(getApplicationContext(), R.string.network_erro,
									Toast.LENGTH_SHORT).show();
							return;
						}
						// The same response text is parsed a second time, now into GoodsBean, once
						// the JSON check has passed.
						Gson gson = new Gson();
						GoodsBean bean = gson.fromJson(
								responseInfo.result, GoodsBean.class);
						// A state other than 1 shows the server's msg and leaves goodList, page
						// and load-more untouched.
						if (bean.getState() == 1) {
							// Example: after switching to "latest", page is 1, so the old sort's
							// rows are dropped before the new ones are added; on page 2 and later
							// rows are appended.
							if (page == 1) {
								goodList.clear();
							}
							goodList.addAll(bean.getResult());
							goodsAdapter.notifyDataSetChanged();
							// A page shorter than rows is the last one, so load-more is turned off.
							if (bean.getResult().size() < rows) {
								listGoods.setPullLoadEnable(false);
							} else {
								listGoods.setPullLoadEnable(true);
							}
						} else {
							Toast.makeText(getApplicationContext(),
									bean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_keyword:// 关键字
			// Nothing is searched here; the search screen is opened, and onNewIntent is what reads
			// a "keyword" extra.
			baseStartActivity(this, TuanSearchActivity.class);
			break;
		case R.id.tv_tuijian:
			// 改变文本颜色
			tv_tuijian.setTextColor(getResources().getColor(R.color.text_red));
			tv_zuixin.setTextColor(getResources().getColor(R.color.text_gray));
			tv_jinezuiduo.setTextColor(getResources()
					.getColor(R.color.text_gray));
			tv_zhichizuiduo.setTextColor(getResources().getColor(
					R.color.text_gray));
			// Each tab paints itself red and the other three gray, resets page to 1, sets its sort
			// value and reloads; keyword and userid carry over unchanged.
			page = 1;
			sort = "normal";
			getGroupList();
			break;
		case R.id.tv_zuixin:
			// 改变文本颜色
			tv_tuijian.setTextColor(getResources().getColor(R.color.text_gray));
			tv_zuixin.setTextColor(getResources().getColor(R.color.text_red));
			tv_jinezuiduo.setTextColor(getResources()
					.getColor(R.color.text_gray));
			tv_zhichizuiduo.setTextColor(getResources().getColor(
					R.color.text_gray));
			page = 1;
			sort = "latest";
			getGroupList();
			break;
		case R.id.tv_jinezuiduo:
			// 改变文本颜色
			tv_tuijian.setTextColor(getResources().getColor(R.color.text_gray));
			tv_zuixin.setTextColor(getResources().getColor(R.color.text_gray));
			tv_jinezuiduo.setTextColor(getResources()
					.getColor(R.color.text_red));
			tv_zhichizuiduo.setTextColor(getResources().getColor(
					R.color.text_gray));
			page = 1;
			sort = "price";
			getGroupList();
			break;
		case R.id.tv_zhichizuiduo:
			// 改变文本颜色
			tv_tuijian.setTextColor(getResources().getColor(R.color.text_gray));
			tv_zuixin.setTextColor(getResources().getColor(R.color.text_gray));
			tv_jinezuiduo.setTextColor(getResources()
					.getColor(R.color.text_gray));
			tv_zhichizuiduo.setTextColor(getResources().getColor(
					R.color.text_red));
			page = 1;
			sort = "support";
			getGroupList();
			break;

		default:
			break;
		}

	}

	/**
	 * Takes the keyword from the search screen. An empty or "null" keyword clears the filter, and
	 * the list reloads from page 1.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 关键字
		String keywords = intent.getStringExtra("keyword");
		if (keywords!=null&&!"".equals(keywords)&&!"null".equals(keywords)) {
			keyword = keywords;
		}else{
			keyword = "";
		}
		// The keyword stays in effect for later tab changes and load-more until another intent
		// replaces it.
		page = 1;
		getGroupList();
	}

	@Override
	public void onBackPressed() {
		// super finishes this screen, and MainActivity is then started as well.
		super.onBackPressed();
		// 返回
		baseStartActivity(this, MainActivity.class);
	}

}
