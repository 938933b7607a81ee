/*
 * Binds OrderListBean rows from the list it is given to item_user_order rows, showing time,
 * product image and name, price and a status label. It reads the caller's list directly, so
 * changes the caller makes show up after notifyDataSetChanged.
 */
package com.calradex.aimiandroid.user.order;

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

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor's argument, so this adapter reads the
     * caller's own list.
     */
    private List<OrderListBean> orderList = new ArrayList<OrderListBean>();
    private Context context;

    public OrderAdapter(Context context, List<OrderListBean> orderList) {
        super();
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
        // The row's position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call, so the views are filled from scratch each time.
        view = LayoutInflater.from(context).inflate(R.layout.item_user_order, null);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time.setText(orderList.get(position).getCreatetime());

        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        // Rows parsed without prod_info keep a null image and name, so these views keep their
        // layout defaults.
        if (orderList.get(position).getProdImage() != null) {
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            // The stored image value is a path appended to StringUtil.getImageUrl().
            bitmapUtils.display(iv_image, StringUtil.getImageUrl() + orderList.get(position).getProdImage());
        }

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        if (orderList.get(position).getProdName() != null) {
            tv_name.setText(orderList.get(position).getProdName());
        }

        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        if (orderList.get(position).getTotalPrice() != null) {
            tv_price.setText("¥" + orderList.get(position).getTotalPrice());
        }

        TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
        // Status is parsed as an int, and a non-numeric value throws NumberFormatException. Values
        // outside 1 to 8 leave tv_status with its layout text.
        int status = Integer.valueOf(orderList.get(position).getStatus());
        switch (status) {

            case 1:
                tv_status.setText("未支付");
                break;
            case 2:
                tv_status.setText("未发货");
                break;
            case 3:
                tv_status.setText("已发货");
                break;
            case 4:
                tv_status.setText("已完成");
                break;
            case 5:
                tv_status.setText("退货中");
                break;
            case 6:
                tv_status.setText("已退货");
                break;
            case 7:
                tv_status.setText("已取消");
                break;
            case 8:
                tv_status.setText("已关闭");
                break;

        }

        return view;
    }

}
