/*
 * Turns each AddressResult in the caller's list into a row showing consignee, mobile and a joined
 * address line. Each row has a delete link that asks for confirmation and then hands the address
 * id to AddressActivity.deleteAddress. The list is held by reference, so the row count and
 * contents follow whatever the activity puts into it. Item ids are just row positions.
 */
package com.calradex.aimiandroid.address;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.address.AddressBean.AddressResult;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private List<AddressResult> addressList;

	private Context context;

	public AddressAdapter(Context context, List<AddressResult> addressList) {
		super();
		this.context = context;
		this.addressList = addressList;
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item_address, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(addressList.get(postion).getConsignee());
		TextView tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
		tv_mobile.setText(addressList.get(postion).getMobile());
		TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
		String district = addressList.get(postion).getDistrict_name();
		// A null district would be joined as the text "null", and the server may also send that
		// text. Both cases become empty, so the line reads province + city + address.
		if (district == null || "null".equals(district)) {
			district = "";
		}
		tv_address.setText(
				addressList.get(postion).getProvince_name() + addressList.get(postion).getCity_name() + district + addressList.get(postion).getAddress());
		TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setMessage("确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						((AddressActivity) context).deleteAddress(addressList.get(postion).getId());
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		return view;
	}
}
