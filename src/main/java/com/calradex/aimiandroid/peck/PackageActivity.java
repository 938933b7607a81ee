/*
 * Shows the signed-in user's backpack as two tabs, gifts and red packets, in one pull-to-refresh
 * list, plus both counts and the user's avatar from a summary request. Tab clicks, resume and a
 * login result set the tab state and reset page to 1 before fetching. The list's refresh and
 * load-more callbacks then fetch pages of whichever type is active. Each fetch replaces the active
 * list on page 1 or appends to it on later pages, then wraps it in a new adapter. When the stored
 * is_login flag is not true, the login screen opens first and its result triggers the first fetch.
 */
package com.calradex.aimiandroid.peck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.peck.HongbaoBean.HongbaoResutl;
import com.calradex.aimiandroid.peck.LibaoBean.LibaoResult;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.calradex.aimiandroid.widget.CircleImageView;
import com.calradex.aimiandroid.widget.XListView;
import com.calradex.aimiandroid.widget.XListView.IXListViewListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的背包
 */
public class PackageActivity extends BaseActivity implements OnClickListener{

	@ViewInject(R.id.tv_libao) private TextView tv_libao;
	@ViewInject(R.id.tv_hongbao) private TextView tv_hongbao;
	@ViewInject(R.id.tv_libao_count) private TextView tv_libao_count;
	@ViewInject(R.id.tv_hongbao_count) private TextView tv_hongbao_count;
	/**
	 * One list view serves both tabs; its adapter is swapped between the gift and red packet
	 * adapters.
	 */
	@ViewInject(R.id.list_view) private XListView list_view;
	@ViewInject(R.id.iv_user_data) private CircleImageView iv_user_data;
	@ViewInject(R.id.iv_empty) private ImageView iv_empty;
	
	private LibaoAdapter libaoAdapter;
	private HongbaoAdapter hongbaoAdapter;
	
	/**
	 * Counts are kept as the strings read from the summary response and shown as they are.
	 */
	private String hongbaoCount = "0";
	private String libaoCount = "0";
	
	/**
	 * These are the backing lists for the adapters; fetches reassign these fields, so an adapter
	 * built earlier may still hold an older list object.
	 */
	private List<LibaoResult> libaoList = new ArrayList<LibaoBean.LibaoResult>();
	private List<HongbaoResutl> hongbaoList = new ArrayList<HongbaoBean.HongbaoResutl>();
	/**
	 * index picks which list an item tap reads (0 gifts, 1 red packets), while type (1 gifts, 2
	 * red packets) picks which request refresh and load-more send; tab clicks set both together.
	 */
	private int index = 0;
	/**
	 * page is shared by both tabs and reset to 1 on every tab switch, resume and login result, so
	 * each tab starts from its first page.
	 */
	private int page = 1;
	private int type = 1; //1代表礼包，2代表红包
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_package);
		tv_libao.setOnClickListener(this);
		tv_hongbao.setOnClickListener(this);
		libaoAdapter = new LibaoAdapter(this, libaoList);
		hongbaoAdapter = new HongbaoAdapter(this, hongbaoList);
		list_view.setAdapter(libaoAdapter);
		list_view.setPullLoadEnable(true);
		list_view.setPullRefreshEnable(true);
		list_view.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Restarting at page 1 makes the success handler replace the list rather than
				// append to it.
				page = 1;
				if(type == 1){
					getLibaoList();
				}else{
					getHongbaoList();
				}
			}
			
			@Override
			public void onLoadMore() {
				// The page is advanced before the request; a failed load moves it back, while after
				// an empty load the next load-more asks for the page after that.
				page++;
				if(type == 1){
					getLibaoList();
				}else{
					getHongbaoList();	
				}
			}
		});
		// Without a login, onResume skips all fetches, and the login screen is started with
		// request code 1.
		boolean isLogin = SharedDataUtil.getSharedBooleanData(getApplicationContext(), "is_login", false);
		if(!isLogin){
			Intent intent = new Intent(this,LoginActivity.class);
			startActivityForResult(intent, 1);
		}
		list_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position is one ahead of the data index: tapping position 3 opens the
				// entry at index 2 of the active list.
				if(index == 0){
					LogUtils.e(hongbaoList.size()+"");
					Intent intent = new Intent(PackageActivity.this,LibaoDetailActivity.class);
					intent.putExtra("id", libaoList.get(position-1).getId());
					startActivity(intent);
				}else if(index == 1){
					// The red packet detail also receives the entry's username under "from".
					Intent intent = new Intent(PackageActivity.this,HongbaoDetailActivity.class);
					intent.putExtra("id", hongbaoList.get(position-1).getId());
					intent.putExtra("from", hongbaoList.get(position-1).getUsername());
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume marks the gift tab as selected; when logged in, it reloads the counts and
		// gift page 1, so returning from a detail screen shows fresh data.
		index = 0;
		tv_libao.setTextColor(getResources().getColor(R.color.text_red));
		tv_hongbao.setTextColor(getResources().getColor(R.color.text_gray));
		boolean isLogin = SharedDataUtil.getSharedBooleanData(getApplicationContext(), "is_login", false);
		if(isLogin){
			getGiftCount();
			type = 1;
			page =1;
			getLibaoList();
		}
	}
	
	public void getGiftCount(){
		BaseRequestParams params = new BaseRequestParams(); 
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		// Posts the user id to the summary endpoint, with the progress dialog shown for the length
		// of the request.
		baseHttp.send(HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?m=gift&a=summary", params, new BaseRequestCallBack<String>(){



			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				super.onFailure(e, msg);
				dismissProgressDialog();
				Toast.makeText(PackageActivity.this,R.string.network_erro, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				super.onSuccess(info);
				dismissProgressDialog();
				// The response is parsed twice: Gson reads state and msg into BaseBean, then
				// org.json reads the nested result fields.
				BaseBean bean = new Gson().fromJson(info.result, BaseBean.class);
				if(bean.getState() == 1){
					try {
						JSONObject json = new JSONObject(info.result);
						// result must hold gift_count, boon_count and user_info.avatar; a missing
						// key throws JSONException, which is only printed, so any views not yet
						// set keep their old values.
						libaoCount = json.getJSONObject("result").getString("gift_count");
						hongbaoCount = json.getJSONObject("result").getString("boon_count");
						tv_libao_count.setText(libaoCount);
						tv_hongbao_count.setText(hongbaoCount);
						String touxiang = json.getJSONObject("result").getJSONObject("user_info").getString("avatar");
						// The avatar value is a path appended to the image base URL from
						// StringUtil.
						ImageLoader.getInstance().displayImage(StringUtil.getImageUrl()+touxiang, iv_user_data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// Any state other than 1 shows the server's msg and leaves the counts
					// unchanged.
					Toast.makeText(PackageActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This tests the result code, not request code 1; result code 1 reloads the summary and
		// gift page 1.
		if(resultCode == 1){
			getGiftCount();
			type = 1;
			page =1;
			getLibaoList();
		}
	}

	@Override
	public void onClick(View v) {
		// Either tab click recolours both labels, sets index and type together, and fetches page 1
		// of that tab.
		switch (v.getId()) {
		case R.id.tv_hongbao:
			index = 1;
			tv_libao.setTextColor(getResources().getColor(R.color.text_gray));
			tv_hongbao.setTextColor(getResources().getColor(R.color.text_red));
			type = 2;
			page =1;
			getHongbaoList();
			break;
		case R.id.tv_libao:
			index = 0;
			tv_libao.setTextColor(getResources().getColor(R.color.text_red));
			tv_hongbao.setTextColor(getResources().getColor(R.color.text_gray));
			type = 1;
			page =1;
			getLibaoList();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取礼包列表
	 */
	public void getLibaoList(){
		String id = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
		// The user id and page go in the query string of a GET; the URL is built at call time, so
		// later changes to page do not alter this request.
		baseHttp.send(HttpMethod.GET, GlobalConstants.SERVERURL + "/api.php?m=gift&a=index&userid="+id+"&page="+ page, new BaseRequestCallBack<String>(){



			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				super.onFailure(e, msg);
				// Both indicators are stopped because the callback cannot tell whether a refresh
				// or a load-more started the request.
				list_view.stopLoadMore();
				list_view.stopRefresh();
				dismissProgressDialog();
				Toast.makeText(PackageActivity.this,R.string.network_erro, Toast.LENGTH_SHORT).show();
				// A failed load-more keeps the rows shown and goes back to their page; any other
				// failure replaces the list with an empty one.
				if(page > 1){
					page--;
					return;
				}
				libaoList = new ArrayList<LibaoBean.LibaoResult>();
				libaoAdapter = new LibaoAdapter(PackageActivity.this, libaoList);
				list_view.setAdapter(libaoAdapter);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				super.onSuccess(info);
				list_view.stopLoadMore();
				list_view.stopRefresh();
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(info.result);
					// A result that is an empty string means no rows. On page 1 the list is
					// emptied and the empty image replaces the list; on a later page the rows
					// already shown stay visible.
					if("".equals((json.opt("result")))){
						if(page == 1){
							libaoList = new ArrayList<LibaoBean.LibaoResult>();
							libaoAdapter = new LibaoAdapter(PackageActivity.this, libaoList);
							list_view.setAdapter(libaoAdapter);
							iv_empty.setVisibility(View.VISIBLE);
							list_view.setVisibility(View.GONE);
						}else{
							iv_empty.setVisibility(View.GONE);
							list_view.setVisibility(View.VISIBLE);
						}
						return;
					}else{
						iv_empty.setVisibility(View.GONE);
						list_view.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// Not JSON (an error page): shown as a network failure.
					Toast.makeText(PackageActivity.this,R.string.network_erro, Toast.LENGTH_SHORT).show();
					return;
				}
				// Reaching this line means result held rows; Gson maps the whole response into
				// LibaoBean.
				LibaoBean bean = new Gson().fromJson(info.result, LibaoBean.class);
				if(bean.getState() == 1){
					if(page == 1){
						// Page 1 adopts the parsed list as the field itself; later pages append to
						// it, so 10 rows on page 1 plus 10 on page 2 give 20.
						libaoList = bean.getResult();
					}else{
						libaoList.addAll(bean.getResult());
					}
					// A new adapter is set after each successful fetch instead of reusing the old
					// one, since libaoList may now be a different list object.
					libaoAdapter = new LibaoAdapter(PackageActivity.this, libaoList);
					list_view.setAdapter(libaoAdapter);
				}else{
					// A state other than 1 shows msg and empties the list on any page, not only
					// page 1.
					Toast.makeText(PackageActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
					libaoList = new ArrayList<LibaoBean.LibaoResult>();
					libaoAdapter = new LibaoAdapter(PackageActivity.this, libaoList);
					list_view.setAdapter(libaoAdapter);
				}
			}
		});
	}
	
	
	/**
	 * 获取红包列表
	 */
	public void getHongbaoList(){
		String id = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
		// Mirrors the gift fetch against the boon module, with the same page, empty-result and
		// failure handling.
		baseHttp.send(HttpMethod.GET, GlobalConstants.SERVERURL + "/api.php?m=boon&a=index&userid="+id+"&page="+ page, new BaseRequestCallBack<String>(){


			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				super.onFailure(e, msg);
				list_view.stopLoadMore();
				list_view.stopRefresh();
				dismissProgressDialog();
				Toast.makeText(PackageActivity.this,R.string.network_erro, Toast.LENGTH_SHORT).show();
				// As for gifts, only a failure on page 1 clears the red packet list.
				if(page > 1){
					page--;
					return;
				}
				hongbaoList = new ArrayList<HongbaoBean.HongbaoResutl>();
				hongbaoAdapter = new HongbaoAdapter(PackageActivity.this, hongbaoList);
				list_view.setAdapter(hongbaoAdapter);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				super.onSuccess(info);
				list_view.stopLoadMore();
				list_view.stopRefresh();
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(info.result);
					// Same empty-result rule as for gifts: page 1 shows the empty image, later
					// pages keep the rows already loaded.
					if("".equals((json.opt("result")))){
						if(page == 1){
							hongbaoList = new ArrayList<HongbaoBean.HongbaoResutl>();
							hongbaoAdapter = new HongbaoAdapter(PackageActivity.this, hongbaoList);
							list_view.setAdapter(hongbaoAdapter);
							iv_empty.setVisibility(View.VISIBLE);
							list_view.setVisibility(View.GONE);
						}else{
							iv_empty.setVisibility(View.GONE);
							list_view.setVisibility(View.VISIBLE);
						}
						return;
					}else{
						iv_empty.setVisibility(View.GONE);
						list_view.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// Not JSON (an error page): shown as a network failure.
					Toast.makeText(PackageActivity.this,R.string.network_erro, Toast.LENGTH_SHORT).show();
					return;
				}
				// Reaching this line means result held rows; Gson maps the response into
				// HongbaoBean.
				HongbaoBean bean = new Gson().fromJson(info.result, HongbaoBean.class);
				if(bean.getState() == 1){
					if(page == 1){
						// Page 1 adopts the parsed list; later pages append to it before a new
						// adapter is built over it.
						hongbaoList = bean.getResult();
					}else{
						hongbaoList.addAll(bean.getResult());
					}
					hongbaoAdapter = new HongbaoAdapter(PackageActivity.this, hongbaoList);
					list_view.setAdapter(hongbaoAdapter);
				}else{
					// A state other than 1 shows msg and clears the red packet list whatever the
					// page.
					Toast.makeText(PackageActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
					hongbaoList = new ArrayList<HongbaoBean.HongbaoResutl>();
					hongbaoAdapter = new HongbaoAdapter(PackageActivity.this, hongbaoList);
					list_view.setAdapter(hongbaoAdapter);
				}
			}
		});
	}
}
