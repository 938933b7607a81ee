/*
 * Shows a pull-to-refresh, paged list of products from the server's product index, filtered by a
 * category id and an optional keyword taken from the launching intent. Every load goes through
 * getProductList, which builds a GET URL from the shared fields cid, keyword, sort, order and
 * page. On success it parses the JSON into productList, the same list the adapter displays. The
 * sort tabs and onNewIntent set sort and order, reset page to 1 and reload, while pull-to-refresh
 * resets page and load-more raises it. Page 1 replaces the list and later pages append, so page
 * must be set before each call.
 */
package com.calradex.aimiandroid.goods;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.ProdSearchActivity;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.util.GlobalConstants;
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

public class ProductListActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.txt_keyword)
	private EditText txt_keyword;
	@ViewInject(R.id.tv_tuijian)
	private TextView tv_tuijian;
	@ViewInject(R.id.tv_remen)
	private TextView tv_remen;
	@ViewInject(R.id.tv_zuixin)
	private TextView tv_zuixin;

	@ViewInject(R.id.tv_jiage)
	private TextView tv_jiage;

	@ViewInject(R.id.iv_empty)
	private ImageView iv_empty;

	@ViewInject(R.id.list_product)
	private XListView list_product;

	/**
	 * Category id sent as catid; it is 0 when the intent carries none, or after a keyword search
	 * arrives through onNewIntent.
	 */
	private int cid = 0;
	private String keyword = "";
	/**
	 * Backs the adapter and is filled and cleared in place, never reassigned, so
	 * notifyDataSetChanged is enough to show changes.
	 */
	private List<ProductListBean.ProductListResult> productList = new ArrayList<>();
	private ProductAdapter productAdapter;

	/**
	 * Direction the next tv_jiage tap will request: "asc" asks for ascending and flips to "desc",
	 * while "desc" asks for descending and flips back. The other tabs reset it to "asc".
	 */
	private String jiageOrder = "asc";

	/**
	 * 1-based page number sent to the server; page 1 replaces productList and higher pages append
	 * to it.
	 */
	private int page = 1;
	private int rows = 10;
	private String sort = "is_rec";
	private String order = "asc";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		cid = getIntent().getIntExtra("cid", 0);

		// May be null when the launcher adds no keyword; getProductList then sends no keyword
		// parameter.
		keyword = getIntent().getStringExtra("keyword");

		productAdapter = new ProductAdapter(this, productList);
		list_product.setAdapter(productAdapter);
		list_product.setPullLoadEnable(true);
		list_product.setPullRefreshEnable(true);
		list_product.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getProductList();
			}

			@Override
			public void onLoadMore() {
				// Raised before the request so that getProductList asks for the next page;
				// onFailure undoes it.
				page++;
				getProductList();
			}
		});
		iv_back.setOnClickListener(this);
		txt_keyword.setOnClickListener(this);

		tv_tuijian.setOnClickListener(this);
		tv_remen.setOnClickListener(this);
		tv_zuixin.setOnClickListener(this);
		tv_jiage.setOnClickListener(this);

		list_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is offset by one because of the list header
				Intent it = new Intent(ProductListActivity.this, ProductDeailActivity.class);
				it.putExtra("prodid", productList.get(position - 1).getId());
				baseStartActivity(it);
			}
		});
		// The starting state matches a tv_tuijian tap: that tab is highlighted and the first page
		// is loaded by is_rec ascending.
		tv_tuijian.setTextColor(getResources().getColor(R.color.text_red));

		tv_remen.setTextColor(getResources().getColor(R.color.text_gray));

		tv_zuixin.setTextColor(getResources().getColor(R.color.text_gray));

		tv_jiage.setTextColor(getResources().getColor(R.color.text_gray));
		sort = "is_rec";
		order = "asc";
		page = 1;
		getProductList();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		keyword = intent.getStringExtra("keyword");
		// A non-empty keyword searches all categories by dropping the category filter; an empty or
		// missing keyword keeps the current cid.
		if (keyword != null && !"".equals(keyword) && !"null".equals(keyword)) {
			cid = 0;
		}

		// A new search starts again as onCreate does: the recommended tab highlighted, the price tab
		// plain and ascending on its next tap.
		tv_tuijian.setTextColor(getResources().getColor(R.color.text_red));
		tv_remen.setTextColor(getResources().getColor(R.color.text_gray));
		tv_zuixin.setTextColor(getResources().getColor(R.color.text_gray));
		tv_jiage.setTextColor(getResources().getColor(R.color.text_gray));
		// Clears the price arrow left by earlier tv_jiage taps.
		tv_jiage.setCompoundDrawables(null, null, null, null);
		jiageOrder = "asc";
		sort = "is_rec";
		order = "asc";
		page = 1;
		getProductList();
		LogUtils.e(keyword + "   " + cid);

	}

	public void getProductList() {
		// Example: cid 5, sort price, order desc and page 2 give
		// .../api.php?m=product&a=index&catid=5&sort=price&order=desc&page=2.
		String url = GlobalConstants.SERVERURL + "/api.php?m=product&a=index&catid=" + cid + "&sort=" + sort + "&order=" + order + "&page=" + page;
		// The literal text "null" is treated the same as no keyword. The keyword is encoded, so that
		// '&', '#', '+' or '%' in it stay part of it.
		if (keyword != null && !"null".equals(keyword) && !"".equals(keyword)) {
			url = GlobalConstants.SERVERURL + "/api.php?m=product&a=index&catid=" + cid + "&sort=" + sort + "&order=" + order + "&page=" + page + "&keyword=" + Uri.encode(keyword);
		}
		LogUtils.e(url);
		// onStart shows the progress dialog, and both outcomes dismiss it.
		baseHttp.send(HttpRequest.HttpMethod.GET, url, new BaseRequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// Both pull states are ended whichever way the request went, so the list can be
				// pulled again.
				list_product.stopLoadMore();
				list_product.stopRefresh();
				dismissProgressDialog();
				// A failed later page is asked for again by the next load-more.
				if (page > 1) {
					page--;
				}
				Toast.makeText(ProductListActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				list_product.stopLoadMore();
				list_product.stopRefresh();
				dismissProgressDialog();
				try {
					JSONObject jsonobj = new JSONObject(responseInfo.result);
					String res = jsonobj.getString("result");
					// An empty result string means no products. On page 1 the empty image replaces
					// the list. On later pages the rows already shown stay and nothing is
					// appended.
					if ("".equals(res)) {
						if (page == 1) {
							iv_empty.setVisibility(View.VISIBLE);
							list_product.setVisibility(View.GONE);
						} else {
							iv_empty.setVisibility(View.GONE);
							list_product.setVisibility(View.VISIBLE);
						}
						return;
					} else {
						iv_empty.setVisibility(View.GONE);
						list_product.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// Not JSON (an error page), or no result: shown as a network failure.
					e.printStackTrace();
					Toast.makeText(ProductListActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					return;
				}
				// The response is parsed a second time, now into beans; this is reached only when
				// result held a non-empty value.
				ProductListBean productListBean = new Gson().fromJson(responseInfo.result, ProductListBean.class);
				if (page == 1) {
					productList.clear();
				}
				productList.addAll(productListBean.getResult());

				productAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each sort tab colours itself text_red, greys the other three and reloads from page 1
		// with its own sort key.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.txt_keyword:
			baseStartActivity(this, ProdSearchActivity.class);
			break;
		case R.id.tv_tuijian:

			tv_tuijian.setTextColor(getResources().getColor(R.color.text_red));

			tv_remen.setTextColor(getResources().getColor(R.color.text_gray));

			tv_zuixin.setTextColor(getResources().getColor(R.color.text_gray));

			tv_jiage.setTextColor(getResources().getColor(R.color.text_gray));
			sort = "is_rec";
			order = "asc";
			page = 1;
			getProductList();
			// getProductList does not read jiageOrder, so setting it after the request is sent
			// changes nothing for that request.
			jiageOrder = "asc";

			break;
		case R.id.tv_zuixin:
			tv_tuijian.setTextColor(getResources().getColor(R.color.text_gray));

			tv_remen.setTextColor(getResources().getColor(R.color.text_gray));

			tv_zuixin.setTextColor(getResources().getColor(R.color.text_red));

			tv_jiage.setTextColor(getResources().getColor(R.color.text_gray));

			sort = "is_new";
			order = "asc";
			page = 1;
			getProductList();
			jiageOrder = "asc";
			break;
		case R.id.tv_remen:
			tv_tuijian.setTextColor(getResources().getColor(R.color.text_gray));

			tv_remen.setTextColor(getResources().getColor(R.color.text_red));

			tv_zuixin.setTextColor(getResources().getColor(R.color.text_gray));

			tv_jiage.setTextColor(getResources().getColor(R.color.text_gray));
			sort = "is_hot";
			order = "asc";
			page = 1;
			getProductList();
			jiageOrder = "asc";
			break;
		case R.id.tv_jiage:
			tv_tuijian.setTextColor(getResources().getColor(R.color.text_gray));

			tv_remen.setTextColor(getResources().getColor(R.color.text_gray));

			tv_zuixin.setTextColor(getResources().getColor(R.color.text_gray));

			tv_jiage.setTextColor(getResources().getColor(R.color.text_red));
			// Trace: the first tap requests price ascending, shows the up arrow and stores "desc".
			// The second tap requests price descending, shows the down arrow and stores "asc".
			if ("asc".equals(jiageOrder)) {
				sort = "price";
				order = "asc";
				page = 1;
				getProductList();
				Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_up);
				// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_jiage.setCompoundDrawables(null, null, drawable, null);
				jiageOrder = "desc";
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_down);
				// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_jiage.setCompoundDrawables(null, null, drawable, null);
				sort = "price";
				order = "desc";
				page = 1;
				getProductList();
				jiageOrder = "asc";
			}
			break;
		}

	}

}
