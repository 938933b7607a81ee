/*
 * Adapter for the first-level category column: each row shows one Fenlei name. The row whose
 * position equals the static FenleiActivity.mPosition gets red text on the pressed background, and
 * every other row gets gray text on the normal background.
 */
package com.calradex.aimiandroid.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calradex.aimiandroid.R;

import java.util.List;

/**
 * 左侧一级分类列表; the row at FenleiActivity.mPosition is shown as selected.
 */
public class FenleiAdapter extends BaseAdapter {
	private Context context;
	private List<Fenlei> fenleiList;

	public FenleiAdapter(Context context, List<Fenlei> fenleiList) {
		this.context = context;
		this.fenleiList = fenleiList;
	}

	@Override
	public int getCount() {
		return fenleiList.size();
	}

	@Override
	public Object getItem(int position) {
		return fenleiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_fenlei, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(fenleiList.get(position).getName());
		// The selection is read from the static field only while a row is drawn, so the highlight
		// moves to a new mPosition only once the rows are redrawn, for example after
		// notifyDataSetChanged.
		if (position == FenleiActivity.mPosition) {
			tv.setTextColor(context.getResources().getColor(R.color.text_red));
			view.setBackgroundColor(context.getResources().getColor(R.color.bg_item_press));
		} else {
			tv.setTextColor(context.getResources().getColor(R.color.text_gray));
			view.setBackgroundColor(context.getResources().getColor(R.color.bg_item_normal));
		}
		return view;
	}

}
