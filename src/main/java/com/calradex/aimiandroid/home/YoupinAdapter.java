/*
 * Binds a list of RecGoods to list rows, each showing the item's name, its price passed through
 * StringUtil.formatPrice, and a thumbnail loaded from StringUtil.getImageUrl() followed by the
 * item's thumb path. The adapter keeps the list reference it was given, so a caller that changes
 * that list must notify the adapter before the rows reflect it.
 */
package com.calradex.aimiandroid.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class YoupinAdapter extends BaseAdapter{

	private Context context;
	
	private List<RecGoods> goods;

	public YoupinAdapter(Context context, List<RecGoods> goods) {
		super();
		this.context = context;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they do not stay attached to an item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row rather than reusing convertView, and passing null as the
		// parent means the layout root's layout parameters are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.item_youpin, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(goods.get(position).getName());
		TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_price.setText(StringUtil.formatPrice(goods.get(position).getPrice()));
		ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		// A new BitmapUtils is built for every row, and display fills iv_image asynchronously, so
		// the image can appear after the row is shown.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.display(iv_image, StringUtil.getImageUrl()+goods.get(position).getThumb());
		return view;
	}

}
