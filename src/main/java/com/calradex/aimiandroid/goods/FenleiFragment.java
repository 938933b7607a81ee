/*
 * Shows a grid of child categories for the parent id given in the "pid" argument, with the TAG
 * argument as its title. onCreateView reads the arguments, binds the grid to fenleiList and then
 * sends the request with its own HttpUtils. The reply refills that same list in place. Tapping a
 * cell opens ProductListActivity with the cell's id as "cid". The arguments must be set before the
 * view is created, because getArguments() is read without a null check.
 */
package com.calradex.aimiandroid.goods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FenleiFragment extends Fragment {
	/**
	 * Also the argument key for the title. FenleiActivity puts the category name under it.
	 */
	public static final String TAG = "MyFragment";
	/**
	 * The grid adapter holds this same instance, so the reply mutates it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<Fenlei> fenleiList = new ArrayList<Fenlei>();
	private GridView grid_view;
	private FenleiGridAdapter gridAdapter;
	private String name;
	private ProgressDialog progressDialog;
	/**
	 * -1 stands for the "all categories" row and selects a different request.
	 */
	private int pid = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fragment_fenlei, null);
		progressDialog = new ProgressDialog(getActivity());
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		// Bundle.getInt returns 0 when "pid" is absent, so a missing id asks for the top-level
		// categories.
		pid = getArguments().getInt("pid");
		name = getArguments().getString(TAG);
		tv_title.setText(name);
		grid_view = (GridView) view.findViewById(R.id.grid_view);
		gridAdapter = new FenleiGridAdapter(getActivity(), fenleiList);
		grid_view.setAdapter(gridAdapter);
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), ProductListActivity.class);
				// The position indexes fenleiList, which is the list the adapter shows, so the id
				// matches the tapped cell.
				intent.putExtra("cid", fenleiList.get(position).getId());
				startActivity(intent);
			}
		});
		getFenleiList();
		return view;
	}
	
	public void getFenleiList() {
		String url = GlobalConstants.SERVERURL + "/api.php?m=category&a=getcats&pid="+pid;
		// Example: pid -1 drops the pid query and asks for is_all=1&level=2 instead, which is
		// every second-level category at once.
		if (pid == -1) {
			url = GlobalConstants.SERVERURL + "/api.php?m=category&a=getcats&is_all=1&level=2";
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url,
				new BaseRequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// The check avoids calling show again on a dialog that is already visible.
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						LogUtils.e(responseInfo.result);
						FenleiBean fenleiBean = new Gson().fromJson(responseInfo.result, FenleiBean.class);
						// State 1 means success. Any other state keeps the old grid and shows the
						// server's message.
						if (fenleiBean.getState() == 1) {
							fenleiList.clear();
							// A reply without result leaves the grid empty.
							if (fenleiBean.getResult() != null) {
								fenleiList.addAll(fenleiBean.getResult());
							}
							gridAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(),
									fenleiBean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(getActivity(),
								R.string.network_erro, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

}
