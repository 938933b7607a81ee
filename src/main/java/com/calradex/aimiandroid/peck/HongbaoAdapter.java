/*
 * Lists red packets in a ListView. Each row shows the sender's name after the 来自 prefix and the
 * packet's creation time, both taken from the HongbaoResutl entry at that position in the
 * constructor's list.
 */
package com.calradex.aimiandroid.peck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calradex.aimiandroid.R;

import java.util.ArrayList;
import java.util.List;

public class HongbaoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this with the caller's list, which the adapter keeps and reads on
	 * every call.
	 */
	private List<HongbaoBean.HongbaoResutl> hongbaoList = new ArrayList<HongbaoBean.HongbaoResutl>();

	public HongbaoAdapter(Context context, List<HongbaoBean.HongbaoResutl> hongbaoList) {
		this.context = context;
		this.hongbaoList = hongbaoList;
	}

	@Override
	public int getCount() {
		return hongbaoList.size();
	}

	@Override
	public Object getItem(int position) {
		return hongbaoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id is only valid for the list as it currently stands.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_hongbao,
				null);
		// 发送者
		TextView tv_from = (TextView) v.findViewById(R.id.tv_from);
		// String concatenation turns a null username into the text 来自null rather than throwing.
		tv_from.setText("来自" + hongbaoList.get(position).getUsername());
		TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
		tv_time.setText(hongbaoList.get(position).getCreatetime());
		return v;
	}
}
