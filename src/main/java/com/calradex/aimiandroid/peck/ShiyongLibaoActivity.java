/*
 * Lists the user's gifts one page at a time, with pull-to-refresh going back to page 1 and
 * load-more asking for the next page. Tapping a row returns that gift to the calling screen with
 * result code 1 and closes it. `getLibaoList` is the single loader: it reads the shared `page`
 * counter and either appends rows to `libaoList` or replaces that list. The empty-state image is
 * shown or hidden by the result of a successful load.
 */
package com.calradex.aimiandroid.peck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用礼包
 */
public class ShiyongLibaoActivity extends BaseActivity{

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	// 礼品数据
	private LibaoAdapter libaoAdapter;
	/**
	 * Backs both the adapter and the tap handler; the failure paths replace it with a new list and
	 * a new adapter built around it.
	 */
	private List<LibaoBean.LibaoResult> libaoList = new ArrayList<LibaoBean.LibaoResult>();
	private int page = 1; // 加载数据页
	
	@ViewInject(R.id.list_libao)
	private XListView list_view;
	
	// 数据为空
	@ViewInject(R.id.iv_libao_empty)
	private ImageView iv_libao_empty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiyonglibao);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShiyongLibaoActivity.this.finish();
			}
		});
		
		libaoAdapter = new LibaoAdapter(this, libaoList);
		list_view.setAdapter(libaoAdapter);
		
		// Both pull gestures are on; each ends in a request whose callbacks stop the list's
		// loading indicators.
		list_view.setPullLoadEnable(true);
		list_view.setPullRefreshEnable(true);
		list_view.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh resets to the first page, and the success path then clears the rows
				// before adding new ones.
				page = 1;
				getLibaoList();
			}
			@Override
			public void onLoadMore() {
				// The page is raised before the request and lowered again if the request fails.
				page++;
				getLibaoList();
			}
		});
		// The first load runs with `page` still 1.
		getLibaoList();
		
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// The position is reduced by one before indexing `libaoList`, so list position 1
				// maps to the first gift.
				intent.putExtra("libao", libaoList.get(position-1));
				setResult(1, intent);
				finish();
			}
		});
	}
	
	/**
	 * 请求礼包
	 */
	public void getLibaoList() {

		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("userid",SharedDataUtil.getSharedStringData(getApplicationContext(),"id"));
		// The user id and the current page go into the URL of the GET, so `page` must already be
		// set before this call.
		String userid = SharedDataUtil.getSharedStringData(getApplicationContext(),"id");
		baseHttp.send(HttpRequest.HttpMethod.GET,
				GlobalConstants.SERVERURL + "/api.php?m=gift&a=index&userid="+userid+"&page="+page,
				params,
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
						list_view.stopLoadMore();
						list_view.stopRefresh();
						Toast.makeText(ShiyongLibaoActivity.this,R.string.network_erro, Toast.LENGTH_SHORT).show();
						// A failed load-more keeps the rows and goes back to their page. Any other
						// failure replaces the list by a new empty one and rebuilds the adapter
						// around it, so the screen is cleared instead of keeping old rows.
						if (page > 1) {
							page--;
							return;
						}
						libaoList = new ArrayList<LibaoBean.LibaoResult>();
						libaoAdapter = new LibaoAdapter(ShiyongLibaoActivity.this, libaoList);
						list_view.setAdapter(libaoAdapter);
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();
						list_view.stopLoadMore();
						list_view.stopRefresh();
						try {
							JSONObject obj = new JSONObject(response.result);
							String result = obj.optString("result", null);
							// An empty result ends here without touching the list or the
							// empty-state image. A body that is not JSON shows as a network
							// failure.
							if("".equals(result)){
								return;//防止result为空时字符解析异常崩溃
							}
					} catch (JSONException e) {
							Toast.makeText(ShiyongLibaoActivity.this,R.string.network_erro, Toast.LENGTH_SHORT).show();
							return;
					}
						Gson gson = new Gson();
						// A body that is valid JSON with a non-empty or missing "result" reaches
						// here and is parsed again into a `LibaoBean`.
						LibaoBean libao = gson.fromJson(response.result, LibaoBean.class);
						if (libao.getState() == 1) {
							// Page 1 replaces the rows and later pages append. Example: 10 rows on
							// page 1 plus 10 on page 2 give 20 rows.
							if (page == 1) {
								libaoList.clear();
							}
							libaoList.addAll(libao.getResult());
							// The empty-state image is chosen by the total row count, not by the
							// size of this page.
							if (libaoList.size() <= 0)
								iv_libao_empty.setVisibility(View.VISIBLE);
							else
								iv_libao_empty.setVisibility(View.GONE);
							libaoAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(ShiyongLibaoActivity.this, libao.getMsg(),
									Toast.LENGTH_SHORT).show();
							// A non-1 state shows the server's message and clears the screen in
							// the same way as a first-page network failure.
							libaoList = new ArrayList<LibaoBean.LibaoResult>();
							libaoAdapter = new LibaoAdapter(ShiyongLibaoActivity.this, libaoList);
							list_view.setAdapter(libaoAdapter);
						}
					}
				});
	}
}
