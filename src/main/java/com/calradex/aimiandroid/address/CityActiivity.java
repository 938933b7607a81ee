/*
 * Lets the user pick a region by drilling down level by level. It starts with the top-level list,
 * which is fetched with no parent code. Each tap on a non-final item adds its code and name to the
 * running path and loads that item's children into the same list. A tap on a type "3" item adds it
 * too, returns locationCode and location with result code 1, and closes the screen. For example,
 * tapping p1, then c2, then d3 gives locationCode "-p1-c2-d3" and location "p1name" + "c2name" +
 * "d3name".
 */
package com.calradex.aimiandroid.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.address.CityBean.CityResult;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class CityActiivity extends BaseActivity {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.list_view)
	private ListView list_view;

	private CityAdapter cityAdapter;
	private List<CityResult> cityList = new ArrayList<CityBean.CityResult>();
	/**
	 * These strings build up across taps and are never reset. The back icon closes the screen
	 * instead of stepping up a level.
	 */
	private String locationCode = "";
	private String location = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cityAdapter = new CityAdapter(this, cityList);
		list_view.setAdapter(cityAdapter);
		list_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// type "3" is the last region level; otherwise drill down into the children
				if ("3".equals(cityList.get(postion).getType())) {
					// The final item is added to the path exactly as in the drill-down branch, so
					// every level adds one "-code".
					locationCode = locationCode + "-" + cityList.get(postion).getCode();
					location = location + cityList.get(postion).getName();
					Intent intent = new Intent();
					intent.putExtra("locationCode", locationCode);
					intent.putExtra("location", location);
					setResult(1, intent);
					finish();
				} else {
					locationCode = locationCode + "-" + cityList.get(postion).getCode();
					location = location + cityList.get(postion).getName();
					// The list is replaced in place by this item's children once they arrive.
					getCityList(cityList.get(postion).getCode());
				}
			}
		});
		getCityList("");
	}

	/**
	 * An empty pcode leaves out the parameter, which requests the top level.
	 */
	public void getCityList(String pcode) {
		String url = GlobalConstants.SERVERURL + "/api.php?m=region&a=info";
		if (!pcode.equals("")) {
			url = url + "&pcode=" + pcode;
		}
		baseHttp.send(HttpMethod.GET, url, new BaseRequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				// A failed fetch swaps the whole screen for the network-error layout.
				setContentView(R.layout.activity_network_erro);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				dismissProgressDialog();
				CityBean cityBean = new Gson().fromJson(responseInfo.result, CityBean.class);
				// On state 1, the list contents are swapped for the newly fetched level.
				if (cityBean.getState() == 1) {
					cityList.clear();
					cityList.addAll(cityBean.getResult());
					cityAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(CityActiivity.this, cityBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
