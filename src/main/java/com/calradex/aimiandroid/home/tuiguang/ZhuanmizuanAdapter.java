/*
 * Shows exchange records from a list it shares with its caller. Each row shows the remark, the
 * creation time and the transform_rec_money amount in red with a leading minus sign. The list is
 * read on every call, so a caller can refill it in place and call notifyDataSetChanged, as
 * DuihuanjiluActivity does.
 */
package com.calradex.aimiandroid.home.tuiguang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calradex.aimiandroid.R;

import java.util.List;

public class ZhuanmizuanAdapter extends BaseAdapter{

	private Context context;
	/**
	 * This is the caller's list itself, so its contents can change between calls to getCount and
	 * getView.
	 */
	private List<ZhuanmizuanBean.YueResult> yueList; 
	
	public ZhuanmizuanAdapter(Context context, List<ZhuanmizuanBean.YueResult> yueList) {
		super();
		this.context = context;
		this.yueList = yueList;
	}

	@Override
	public int getCount() {
		return yueList.size();
	}

	@Override
	public Object getItem(int position) {
		return yueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, and convertView is ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.item_wode_mizuan, null);
		TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		tv_desc.setText(yueList.get(position).getRemark());
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(yueList.get(position).getCreatetime());
		TextView tv_change = (TextView) view.findViewById(R.id.tv_change);
		tv_change.setTextColor(context.getResources().getColor(R.color.red));
		// Every row gets the minus sign; for example, a transform_rec_money of "10" shows as "-10"
		// in red.
		tv_change.setText("-"+yueList.get(position).getTransform_rec_money());
		return view;
	}
}
