/*
 * Builds one row per CantuanRenshuActivity.JoinsMemb, showing a display name, the join time and,
 * when present, the points gained. It reads the list it was given, so changes made by the activity
 * show after notifyDataSetChanged.
 */
package com.calradex.aimiandroid.tuan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calradex.aimiandroid.R;

import java.util.List;

public class CantuanRenshuAdapter extends BaseAdapter {
	private Context context;
	private List<CantuanRenshuActivity.JoinsMemb> memb;

	public CantuanRenshuAdapter(Context context,List<CantuanRenshuActivity.JoinsMemb> memb) {
		this.memb = memb;
		this.context = context;
	}

	@Override
	public int getCount() {
		return memb.size();
	}

	@Override
	public Object getItem(int position) {
		return memb.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every row is inflated fresh.
		View view = LayoutInflater.from(context).inflate(R.layout.item_tuan_renshu, null);
		TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
		String name = memb.get(position).getNickname();
		// The nickname wins unless it is null, empty or the literal "null"; in those cases the
		// username is shown instead, for example nickname "" with username "abc" shows "abc".
		if(name==null || "".equals(name) || "null".equals(name)){
			name = memb.get(position).getUsername();
		}
		tv_name.setText(name);
		TextView tv_time = (TextView)view.findViewById(R.id.tv_time);
		// Relies on join_info being set, which the activity's parsing guarantees for every member
		// it adds.
		tv_time.setText(memb.get(position).getJoin_info().getCreatetime());
		TextView tv_get_point = (TextView)view.findViewById(R.id.tv_get_point);
		// A null or "0" point value hides the view; any other value shows with a plus sign, so "5"
		// becomes "+5".
		if(memb.get(position).getGet_point()==null || "0".equals(memb.get(position).getGet_point())){
			tv_get_point.setVisibility(View.GONE);
		}else{
			tv_get_point.setVisibility(View.VISIBLE);
			tv_get_point.setText("+"+memb.get(position).getGet_point());
		}
		
		return view;
	}

}
