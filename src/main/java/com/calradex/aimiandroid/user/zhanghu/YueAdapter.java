/*
 * Binds YueBean.YueResult entries to rows of item_wode_mizuan, the same row layout MizuanAdapter
 * uses. Each row shows desc, createtime formatted by StringUtil.timeStamp2Date, and change_money.
 * It reads the list passed in by its owner, which refills that list and calls
 * notifyDataSetChanged.
 */
package com.calradex.aimiandroid.user.zhanghu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.util.StringUtil;

import java.util.List;

public class YueAdapter extends BaseAdapter {

	private Context context;
	private List<YueBean.YueResult> yueList;
	
	public YueAdapter(Context context,List<YueBean.YueResult> yueList) {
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
		// A new row is inflated on every call without using convertView.
		View view = LayoutInflater.from(context).inflate(R.layout.item_wode_mizuan, null);
		TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		tv_desc.setText(yueList.get(position).getDesc());
		TextView tv_time =(TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(StringUtil.timeStamp2Date(yueList.get(position).getCreatetime()));
		TextView tv_change =(TextView) view.findViewById(R.id.tv_change);
		// An opt_type of 1 shows change_money in red with "+" prepended; for example, "15.00"
		// becomes "+15.00". Any other opt_type shows it in black, unchanged.
		if (yueList.get(position).getOpt_type() == 1) {
			tv_change.setTextColor(context.getResources().getColor(R.color.red));
			tv_change.setText("+" +yueList.get(position).getChange_money());
		}else {
			tv_change.setTextColor(context.getResources().getColor(R.color.black));
			tv_change.setText(yueList.get(position).getChange_money());
		}
		return view;
	}

}
