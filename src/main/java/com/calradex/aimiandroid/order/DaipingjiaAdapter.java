/*
 * Turns each OrderListBean in the list it is given into a row with image, name, price and time.
 * Each row also has a review button that opens PingjiaActivity for that order's first product. The
 * list is the caller's own instance, so rows follow whatever the activity adds or clears once it
 * calls notifyDataSetChanged.
 */
package com.calradex.aimiandroid.order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.user.order.OrderListBean;
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class DaipingjiaAdapter extends BaseAdapter{
	private Context context;
	private List<OrderListBean> orderList = new ArrayList<OrderListBean>();

	public DaipingjiaAdapter(Context context, List<OrderListBean> orderList) {
		super();
		this.context = context;
		// Replaces the initial empty list with the caller's list. The adapter never copies it or
		// edits it.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused. No button
		// visibility or status text carries over between rows, so no reset branch is needed below.
		View v = LayoutInflater.from(context).inflate(R.layout.item_daipingjia, null);

		ImageView iv_image = (ImageView) v.findViewById(R.id.iv_image);
		BitmapUtils utils = new BitmapUtils(context);
		// The image path is appended to the base URL. An unset path is concatenated as the text
		// null.
		utils.display(iv_image, StringUtil.getImageUrl() + (orderList.get(position).getProdImage()));
		
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_name.setText(orderList.get(position).getProdName());
		
		TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
		// The price is shown as stored after the sign, so 12.50 appears as ¥12.50.
		tv_price.setText("¥" + (orderList.get(position).getTotalPrice()));
		
		// 评价
		Button btn_pingjia = (Button) v.findViewById(R.id.btn_pingjia);
		btn_pingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PingjiaActivity.class);
				// position is final so the listener reads the row it was built for. The two extras
				// name the product and the order_meta entry to review.
				intent.putExtra("prod_id", orderList.get(position).getProdId());
				intent.putExtra("meta_id", orderList.get(position).getMetaId());
				context.startActivity(intent);
			}
		});
		
		// 待审核
		TextView tv_status = (TextView) v.findViewById(R.id.tv_status);
		// Only the exact string 1 hides the button and shows 待审核. Null or any other value leaves
		// the button visible and the status text as laid out.
		if(orderList.get(position).getIsComment() != null && "1".equals(orderList.get(position).getIsComment())) {
			btn_pingjia.setVisibility(View.GONE);
			tv_status.setText("待审核");
		}
		
		// 时间
		TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
		tv_time.setText(StringUtil.timeStamp2Date(orderList.get(position).getCreatetime()));
		return v;
	}

}
