/*
 * Adapts a list of gift-pack results for a ListView. Each row shows the creation time and a level
 * range built from the min and max of max_point_limit, and each item id is the row position.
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

public class LibaoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty list assigned here is replaced by the constructor argument, so the adapter reads
	 * the caller's list directly.
	 */
	private List<LibaoBean.LibaoResult> libaoList = new ArrayList<LibaoBean.LibaoResult>();

	public LibaoAdapter(Context context, List<LibaoBean.LibaoResult> libaoList) {
		this.context = context;
		this.libaoList = libaoList;
	}

	@Override
	public int getCount() {
		return libaoList.size();
	}

	@Override
	public Object getItem(int position) {
		return libaoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call, and convertView is not reused.
		View v = LayoutInflater.from(context).inflate(R.layout.item_libao,
				null);
		TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
		tv_time.setText(libaoList.get(position).getCreatetime());

		// For a min of 1 and a max of 10, the text reads 1 - 10 followed by the level word.
		String s = libaoList.get(position).getMax_point_limit().getMin()
				+ " - "
				+ libaoList.get(position).getMax_point_limit().getMax()
				+ " 级别";
		TextView tv_limit = (TextView) v.findViewById(R.id.tv_limit);
		tv_limit.setText(s);

		return v;
	}
}
