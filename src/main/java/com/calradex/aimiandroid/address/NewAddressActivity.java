/*
 * Form for creating or editing one address. When an "address" extra is present, the form is
 * prefilled and saving posts to the edit endpoint with that addrid; otherwise it posts to the add
 * endpoint. The region comes from CityActiivity through startActivityForResult, which returns a
 * dash-led code path. addAddress checks the fields in order and stops at the first one that is
 * missing, showing a toast. It then posts the form and closes on success, and AddressActivity
 * refetches its list when it resumes.
 */
package com.calradex.aimiandroid.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.address.AddressBean.AddressResult;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class NewAddressActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.ll_suozaidiqu)
	private LinearLayout ll_suozaidiqu;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_souzaidiqu)
	private TextView tv_souzaidiqu;

	@ViewInject(R.id.btn_baocun)
	private Button btn_baocun;

	@ViewInject(R.id.et_shouhuoren)
	private EditText et_shouhuoren;

	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;

	@ViewInject(R.id.et_address)
	private EditText et_address;

	/**
	 * Empty until a region is picked in CityActiivity, or filled from the edited address's codes.
	 */
	private String locationCode = "";
	/**
	 * Null means add mode; non-null means edit mode, and its id is sent as addrid.
	 */
	private AddressResult addressInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		iv_back.setOnClickListener(this);
		btn_baocun.setOnClickListener(this);
		ll_suozaidiqu.setOnClickListener(this);

		addressInfo = (AddressResult) getIntent().getSerializableExtra("address");
		if (addressInfo != null) {
			et_shouhuoren.setText(addressInfo.getConsignee());
			et_mobile.setText(addressInfo.getMobile());
			et_address.setText(addressInfo.getAddress());
			// Java string concatenation turns a null district into "null", so a null district, or
			// one the server sent as the text "null", is left out.
			String address = addressInfo.getProvince_name() + addressInfo.getCity_name() + addressInfo.getDistrict_name();
			if (addressInfo.getDistrict_name() == null || "null".equals(addressInfo.getDistrict_name())) {
				address = addressInfo.getProvince_name() + addressInfo.getCity_name();
			}
			tv_souzaidiqu.setText(address);
			// The leading "-" matches the format CityActiivity returns, so one replaceFirst strips
			// both. For example, a location of "p1-c2-d3" becomes "-p1-c2-d3" here and is sent as
			// "p1-c2-d3".
			locationCode = "-" + addressInfo.getLocation();
		}
	}

	/**
	 * The checks run in this order: consignee, mobile, region, detail address. Only the first
	 * missing field is reported.
	 */
	public void addAddress() {
		if (et_shouhuoren.getText().toString().trim().equals("")) {
			Toast.makeText(NewAddressActivity.this, "请填写收货人", Toast.LENGTH_SHORT).show();
			return;
		}
		if (et_mobile.getText().toString().trim().equals("")) {
			Toast.makeText(NewAddressActivity.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// In edit mode this is already filled from the saved address, so this check only stops
		// adds where no region was picked.
		if (locationCode.equals("")) {
			Toast.makeText(NewAddressActivity.this, "请选择所在地区", Toast.LENGTH_SHORT).show();
			return;
		}
		if (et_address.getText().toString().trim().equals("")) {
			Toast.makeText(NewAddressActivity.this, "请填写详细地址", Toast.LENGTH_SHORT).show();
			return;
		}
		BaseRequestParams baseRequestParams = new BaseRequestParams();
		baseRequestParams.addBodyParameter("userid", SharedDataUtil.getSharedStringData(NewAddressActivity.this, "id"));
		baseRequestParams.addBodyParameter("consignee", et_shouhuoren.getText().toString());
		baseRequestParams.addBodyParameter("mobile", et_mobile.getText().toString());
		// Only the first dash is removed, and the inner separators stay.
		baseRequestParams.addBodyParameter("location", locationCode.replaceFirst("-", ""));
		baseRequestParams.addBodyParameter("address", et_address.getText().toString());
		// The endpoint path is relative, and SERVERURL is put in front when the request is sent.
		String url = "/api.php?m=memberAddress&a=add";
		if (addressInfo != null) {
			baseRequestParams.addBodyParameter("addrid", addressInfo.getId());
			url = "/api.php?m=memberAddress&a=edit";
		}
		LogUtils.e(locationCode.replaceFirst("-", ""));
		baseHttp.send(HttpMethod.POST, GlobalConstants.SERVERURL + url, baseRequestParams,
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
						Toast.makeText(NewAddressActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						dismissProgressDialog();
						BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
						if (baseBean.getState() == 1) {
							// Closing on success takes the user back to AddressActivity, whose
							// onResume reloads the list.
							finish();
						} else {
							Toast.makeText(NewAddressActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The back icon in CityActiivity finishes without setting a result, so the code is not 1
		// and data is not read. Only a completed pick updates the region.
		if (resultCode == 1) {
			// A new pick replaces the whole code path, including the one prefilled from the edited
			// address.
			locationCode = data.getStringExtra("locationCode");
			tv_souzaidiqu.setText(data.getStringExtra("location"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_suozaidiqu:
			Intent intent = new Intent(NewAddressActivity.this, CityActiivity.class);
			// Request code 1 is passed here, but onActivityResult checks only the result code.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_baocun:
			addAddress();
			break;
		}
	}
}
