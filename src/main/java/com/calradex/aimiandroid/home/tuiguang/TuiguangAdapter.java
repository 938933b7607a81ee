/*
 * Renders the records in a TuiguangBean as rows. Each row shows the username passed through
 * StringUtil.formatPhone, the description, the bonus after StringUtil.formatPrice with a leading
 * plus sign, and the creation time.
 */
package com.calradex.aimiandroid.home.tuiguang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.util.StringUtil;

import java.util.List;

public class TuiguangAdapter extends BaseAdapter{
	
	private Context context;
	private List<TuiguangBean.Tuiguang> tuiguangList;
	
	public TuiguangAdapter(Context context, TuiguangBean tuiguangBean) {
		super();
		this.context = context;
		// The bean's result list must be non-null, because getCount calls size on it.
		// TuiguangActivity builds this adapter only after checking that result is not empty or the
		// text "null".
		this.tuiguangList = tuiguangBean.getResult();
	}

	@Override
	public int getCount() {
		return tuiguangList.size();
	}

	@Override
	public Object getItem(int position) {
		return tuiguangList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item_tuiguang, null);
		TextView tv_user = (TextView) view.findViewById(R.id.tv_user);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_point = (TextView) view.findViewById(R.id.tv_point);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		// When the username is null, formatPhone is not called and tv_user keeps whatever text the
		// layout gives it.
		if (tuiguangList.get(position).getUsername() != null) {
			tv_user.setText(StringUtil.formatPhone(tuiguangList.get(position).getUsername()));
		}
		tv_content.setText(tuiguangList.get(position).getDescription());
		// For example, a get_bonus of "5" shows as "+" followed by what formatPrice returns for
		// "5".
		tv_point.setText("+"+StringUtil.formatPrice(tuiguangList.get(position).getGet_bonus()));
		tv_time.setText(tuiguangList.get(position).getCreate_time());
		return view;
	}

}
