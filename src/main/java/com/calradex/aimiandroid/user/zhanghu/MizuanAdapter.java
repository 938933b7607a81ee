/*
 * Binds a list of MizuanBean.MizuanResult entries to list rows. Each row shows the entry's desc,
 * its createtime formatted by StringUtil.timeStamp2Date, and its change_point. The constructor
 * keeps the caller's list reference, so the owning activity refills that same list and calls
 * notifyDataSetChanged to update the rows.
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

public class MizuanAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This is the same list object the activity created. getCount and getView read it on every
	 * call, so it must be changed on the UI thread and followed by notifyDataSetChanged.
	 */
	private List<MizuanBean.MizuanResult> mizuanList;
	
	public MizuanAdapter(Context context,List<MizuanBean.MizuanResult> mizuanList) {
		this.context = context;
		this.mizuanList = mizuanList;
	}
	
	@Override
	public int getCount() {
		return mizuanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mizuanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no row state carries
		// over between calls.
		View view = LayoutInflater.from(context).inflate(R.layout.item_wode_mizuan, null);
		TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		tv_desc.setText(mizuanList.get(position).getDesc());
		TextView tv_time =(TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(StringUtil.timeStamp2Date(mizuanList.get(position).getCreatetime()));
		TextView tv_change =(TextView) view.findViewById(R.id.tv_change);
		// An opt_type of 1 shows the change in red with "+" in front; for example, change_point
		// "20" becomes "+20". Any other opt_type shows change_point in black, exactly as received.
		if (mizuanList.get(position).getOpt_type() == 1) {
			tv_change.setTextColor(context.getResources().getColor(R.color.red));
			tv_change.setText("+" +mizuanList.get(position).getChange_point());
		}else {
			tv_change.setTextColor(context.getResources().getColor(R.color.black));
			tv_change.setText(mizuanList.get(position).getChange_point());
		}
		return view;
	}

}
