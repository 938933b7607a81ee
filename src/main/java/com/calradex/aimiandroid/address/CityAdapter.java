/*
 * Feeds a ListView with one row per CityResult, each row a TextView showing the region's name.
 * getCount and getItem read the list the adapter was given at the time they are called.
 */
package com.calradex.aimiandroid.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.address.CityBean.CityResult;

import java.util.List;

/**
 * One row per region name, from the list shared with CityActiivity.
 */
public class CityAdapter extends BaseAdapter {
	private Context context;
	private List<CityResult> cityList;

	public CityAdapter(Context context, List<CityResult> cityList) {
		this.context = context;
		this.cityList = cityList;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only names the same region while the list order
		// is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so no text carries over from a row shown at another
		// position.
		View view = LayoutInflater.from(context).inflate(R.layout.item_city, null);
		TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_city.setText(cityList.get(position).getName());
		return view;
	}
}
