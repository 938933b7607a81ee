/*
 * Adapter for the second-level category grid: each cell is an ImageView that xUtils' BitmapUtils
 * fills from the image base URL joined with that category's thumb path.
 */
package com.calradex.aimiandroid.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 二级分类网格: one image per category.
 */
public class FenleiGridAdapter extends BaseAdapter {
	private Context context;
	private List<Fenlei> fenleiList;
	private BitmapUtils bitmapUtils;

	public FenleiGridAdapter(Context context, List<Fenlei> fenleiList) {
		this.context = context;
		this.fenleiList = fenleiList;
		// One BitmapUtils per adapter serves the image load of every cell.
		this.bitmapUtils = new BitmapUtils(context);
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
		View view = LayoutInflater.from(context).inflate(R.layout.item_fenlei_grid, null);
		ImageView iv_fenlei = (ImageView) view.findViewById(R.id.iv_fenlei);
		// The thumb is appended to StringUtil.getImageUrl() as it stands, with no separator added
		// between the two.
		bitmapUtils.display(iv_fenlei, StringUtil.getImageUrl() + fenleiList.get(position).getThumb());
		return view;
	}

}
