/*
 * Feeds a ListView with parcel tracking entries. The constructor keeps the caller's list itself,
 * and getCount, getItem and getView all read from it. getView builds each row from one WuliuData
 * entry's time and text.
 */
package com.calradex.aimiandroid.order.wuliu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calradex.aimiandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息列表: one row a tracking line, time and text.
 */
public class WuliuAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, so later changes to that
	 * list reach the rows once the ListView redraws.
	 */
	private List<WuliuBean.WuliuData> wuliuList = new ArrayList<WuliuBean.WuliuData>();

	public WuliuAdapter(Context context, List<WuliuBean.WuliuData> wuliuList) {
		super();
		this.context = context;
		this.wuliuList = wuliuList;
	}

	@Override
	public int getCount() {
		return wuliuList.size();
	}

	@Override
	public Object getItem(int position) {
		return wuliuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so an id follows the position and not the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new item_wuliu row. The entry's context field, which is the
		// tracking text and not an Android Context, fills tv_content.
		View view = LayoutInflater.from(context).inflate(R.layout.item_wuliu, null);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(wuliuList.get(position).getTime());
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(wuliuList.get(position).getContext());
		return view;
	}
}
