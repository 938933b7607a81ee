/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list and refetches the whole
 * list from the server on every resume, on each pull, and after each delete. AddressAdapter draws
 * the rows, and its delete link calls back into deleteAddress. When the launching intent sets
 * "xuanze" to true, tapping a row returns that address to the caller with result code 1 and closes
 * the screen. Otherwise, tapping a row opens NewAddressActivity to edit it. The list object is
 * shared with the adapter, so each fetch clears and refills it in place and then calls
 * notifyDataSetChanged.
 */
package com.calradex.aimiandroid.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.address.AddressBean.AddressResult;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.order.QuerenActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.widget.XListView;
import com.calradex.aimiandroid.widget.XListView.IXListViewListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.list_address)
	private XListView list_address;

	@ViewInject(R.id.btn_new_address)
	private Button btn_new_address;

	private AddressAdapter addressAdapter;
	/**
	 * The adapter holds this same instance, so change it only in place. Assigning a new list would
	 * leave the adapter showing the old rows.
	 */
	private List<AddressResult> addressList = new ArrayList<AddressResult>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		addressAdapter = new AddressAdapter(AddressActivity.this, addressList);
		list_address.setAdapter(addressAdapter);
		// Load-more is turned off, so onLoadMore below is left empty; a pull to refresh reloads
		// the full list instead.
		list_address.setPullLoadEnable(false);
		list_address.setPullRefreshEnable(true);
		list_address.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				getAddressList();
			}

			@Override
			public void onLoadMore() {

			}
		});
		iv_back.setOnClickListener(this);
		btn_new_address.setOnClickListener(this);
		// The "xuanze" extra picks the mode once per creation: select-and-return or tap-to-edit.
		if (getIntent().getBooleanExtra("xuanze", false)) {
			list_address.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position is offset by one for the list header
					Intent intent = new Intent(AddressActivity.this, QuerenActivity.class);
					intent.putExtra("address", addressList.get(position-1));
					// The address travels as a serializable extra under "address", with result
					// code 1.
					setResult(1, intent);
					finish();
				}
			});
		} else {
			list_address.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The same one-row header offset applies here. Because the "address" extra is
					// present, NewAddressActivity opens in edit mode.
					Intent intent = new Intent(AddressActivity.this, NewAddressActivity.class);
					intent.putExtra("address", addressList.get(position-1));
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate never fetches, so this call does the first load too. It also picks up adds and
		// edits saved in NewAddressActivity when the user comes back here.
		getAddressList();
	}

	/**
	 * Called by AddressAdapter after the user confirms a delete. It posts the stored user id and
	 * the address id, and on state 1 it refetches the whole list rather than removing the row
	 * locally.
	 */
	public void deleteAddress(String addrid) {
		BaseRequestParams baseRequestParams = new BaseRequestParams();
		baseRequestParams.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		baseRequestParams.addBodyParameter("addrid", addrid);
		baseHttp.send(HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?m=memberAddress&a=delete", baseRequestParams,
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
						Toast.makeText(AddressActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						dismissProgressDialog();
						BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
						if (baseBean.getState() == 1) {
							getAddressList();
						} else {
							Toast.makeText(AddressActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * The user id goes in the query string of a GET request, and the reply replaces the list
	 * contents.
	 */
	public void getAddressList() {
		String userid = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
		baseHttp.send(HttpMethod.GET, GlobalConstants.SERVERURL + "/api.php?m=memberAddress&a=index&userid=" + userid,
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
						list_address.stopRefresh();
						// Replaces the whole screen with the network-error layout. The list and
						// buttons are then no longer on screen.
						setContentView(R.layout.activity_network_erro);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						dismissProgressDialog();
						list_address.stopRefresh();
						// The raw JSON is checked before Gson maps the body into AddressBean, so
						// an empty-string "result" is handled first. If this parse throws a
						// JSONException, the trace is printed and the code falls through to the
						// Gson path.
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// an empty "result" means the user has no addresses
							if ("".equals(jsonObject.getString("result"))) {
								addressList.clear();
								addressAdapter.notifyDataSetChanged();
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						AddressBean addressBean = new Gson().fromJson(responseInfo.result, AddressBean.class);
						// State 1 means success: the shared list is cleared, refilled and redrawn.
						// Any other state shows the server's message and leaves the list as it
						// was.
						if (addressBean.getState() == 1) {
							addressList.clear();
							addressList.addAll(addressBean.getResult());
							addressAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(AddressActivity.this, addressBean.getMsg(), Toast.LENGTH_SHORT).show();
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
		case R.id.btn_new_address:
			// Opens NewAddressActivity with no "address" extra, so it runs in add mode.
			baseStartActivity(AddressActivity.this, NewAddressActivity.class);
			break;
		}
	}
}
