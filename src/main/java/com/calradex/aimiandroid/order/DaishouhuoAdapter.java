/*
 * Builds one row per OrderListBean in the activity's list, showing product image, name, price and
 * order time. It reads the same list instance the activity fills, so appended pages appear once
 * the activity calls notifyDataSetChanged.
 */
package com.calradex.aimiandroid.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.user.order.OrderListBean;
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class DaishouhuoAdapter extends BaseAdapter{
	private Context context;
	private List<OrderListBean> orderList = new ArrayList<OrderListBean>();

	public DaishouhuoAdapter(Context context, List<OrderListBean> orderList) {
		super();
		this.context = context;
		// Keeps the caller's list by reference; nothing in this adapter changes it.
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on each call without reusing convertView.
		View v = LayoutInflater.from(context).inflate(R.layout.item_daishouhuo, null);

		ImageView iv_image = (ImageView) v.findViewById(R.id.iv_image);
		BitmapUtils utils = new BitmapUtils(context);
		// A row whose first order_meta had no prod_info has no image path, and the URL then ends
		// in the text null.
		utils.display(iv_image, StringUtil.getImageUrl() + (orderList.get(position).getProdImage()));
		
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_name.setText(orderList.get(position).getProdName());
		
		TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
		tv_price.setText("¥" + (orderList.get(position).getTotalPrice()));
		
		// 时间
		TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
		// createtime is also unset for such rows, so timeStamp2Date receives null.
		tv_time.setText(StringUtil.timeStamp2Date(orderList.get(position).getCreatetime()));
		return v;
	}

}
