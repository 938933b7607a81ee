/*
 * Turns each OrderListBean of the list it is given into a row with an image, name, price, time and
 * a button that opens ZhifuActivity for that order. The list is the activity's own object, so the
 * activity's notifyDataSetChanged calls are what refresh the rows.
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

public class DaifahuoAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty default is replaced by the constructor's argument, so getCount and getView read
     * the activity's list directly.
     */
    private List<OrderListBean> orderList = new ArrayList<>();

    public DaifahuoAdapter(Context context, List<OrderListBean> orderList) {
        this.context = context;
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
        // The id is just the position, so it changes whenever the list is cleared and refilled.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so scrolling builds
        // fresh views and listeners each time.
        View view = LayoutInflater.from(context).inflate(R.layout.item_daifahuo, null);
        ImageView iv_image = (ImageView)view.findViewById(R.id.iv_image);
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        // The image URL is the StringUtil prefix plus the stored path; for an order parsed without
        // prod_info the path is unset.
        bitmapUtils.display(iv_image, StringUtil.getImageUrl() + orderList.get(position).getProdImage());
        TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
        tv_name.setText(orderList.get(position).getProdName());
        TextView tv_price = (TextView)view.findViewById(R.id.tv_price);
        tv_price.setText("¥" + orderList.get(position).getTotalPrice());
        Button btn_zhifu = (Button)view.findViewById(R.id.btn_zhifu);
        // position is final so the listener can use it. The tap reads orderList at that index when
        // it happens, not when the row was built.
        btn_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZhifuActivity.class);
                intent.putExtra("goods", orderList.get(position).getProdName());
                intent.putExtra("money", orderList.get(position).getTotalPrice());
                intent.putExtra("order",orderList.get(position).getId());
                context.startActivity(intent);
            }
        });
        TextView tv_time = (TextView)view.findViewById(R.id.tv_time);
        // createtime holds a timestamp that StringUtil.timeStamp2Date formats for display; it is
        // unset for orders without prod_info.
        tv_time.setText(StringUtil.timeStamp2Date(orderList.get(position).getCreatetime()));
        return view;
    }
}
