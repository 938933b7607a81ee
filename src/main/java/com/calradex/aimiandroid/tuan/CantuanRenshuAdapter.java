package com.calradex.aimiandroid.tuan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calradex.aimiandroid.R;

import java.util.List;

/**
 * Reads the list owned by CantuanRenshuActivity, so changes there show after notifyDataSetChanged.
 */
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
	public Object getItem(int arg0) {
		return memb.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		// arg1 is ignored, so every row is inflated fresh.
		View view = LayoutInflater.from(context).inflate(R.layout.item_tuan_renshu, null);
		TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
		String name = memb.get(arg0).getNickname();
		// The name falls back to username when nickname is null, "" or the text "null".
		if(name==null || "".equals(name) || "null".equals(name)){
			name = memb.get(arg0).getUsername();
		}
		tv_name.setText(name);
		TextView tv_time = (TextView)view.findViewById(R.id.tv_time);
		tv_time.setText(memb.get(arg0).getJoin_info().getCreatetime());
		TextView tv_get_point = (TextView)view.findViewById(R.id.tv_get_point);
		// A null or "0" point value hides the badge. Anything else is shown with a plus sign, so
		// "5" becomes "+5".
		if(memb.get(arg0).getGet_point()==null || "0".equals(memb.get(arg0).getGet_point())){
			tv_get_point.setVisibility(View.GONE);
		}else{
			tv_get_point.setVisibility(View.VISIBLE);
			tv_get_point.setText("+"+memb.get(arg0).getGet_point());
		}
		
		return view;
	}

}
