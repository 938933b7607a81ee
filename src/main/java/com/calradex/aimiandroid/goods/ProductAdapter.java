/*
 * Adapter for product rows showing an image, a name and a price. A struck-through market price and
 * a discount figure appear only when the product has a market price and the price is below it.
 */
package com.calradex.aimiandroid.goods;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, kept by reference, so the
	 * caller's changes show after notifyDataSetChanged.
	 */
	private List<ProductListBean.ProductListResult> productList = new ArrayList<ProductListBean.ProductListResult>();
	private BitmapUtils bitmapUtils;

	public ProductAdapter(Context context, List<ProductListBean.ProductListResult> productList) {
		this.context = context;
		this.productList = productList;
		this.bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, and convertView is never reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item_product_list, null);
		TextView prod_name = (TextView) view.findViewById(R.id.prod_name);
		TextView prod_money = (TextView) view.findViewById(R.id.prod_money);
		ImageView iv_prod_image = (ImageView) view.findViewById(R.id.iv_prod_image);
		bitmapUtils.display(iv_prod_image, StringUtil.getImageUrl()+productList.get(position).getThumb());
		prod_name.setText(productList.get(position).getName());
		prod_money.setText("¥"+StringUtil.formatPrice(productList.get(position).getPrice()));
		TextView market_price = (TextView) view.findViewById(R.id.market_price);
		market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		TextView tv_zhekou = (TextView) view.findViewById(R.id.tv_zhekou);
		TextView tv_text_zhe = (TextView) view.findViewById(R.id.tv_text_zhe);
		LinearLayout ll_zhekou = (LinearLayout) view.findViewById(R.id.ll_zhekou);
		// Hidden when the market price string is exactly "0.0000" or the price is not below it.
		// Example: price 80 and market price 80 hide the block.
		if ("0.0000".equals(productList.get(position).getMktprice()) || !(StringUtil.getPrice(productList.get(position).getPrice()) 
				< StringUtil.getPrice(productList.get(position).getMktprice()))) {// 是否显示市场价、折扣
			market_price.setVisibility(View.GONE);
			tv_zhekou.setVisibility(View.GONE);
			tv_text_zhe.setVisibility(View.GONE);
			ll_zhekou.setVisibility(View.GONE);
		}else{
			market_price.setText("¥"+StringUtil.formatPrice(productList.get(position).getMktprice()));
			// Discount in tenths of the market price. Example: price 85 over market price 100,
			// times 10, gives 8.5.
			double zhekou = StringUtil.getPrice(productList.get(position).getPrice()) / StringUtil.getPrice(productList.get(position).getMktprice()) * 10;
			DecimalFormat df = new DecimalFormat("##.0");
			// 折扣向上取一位小数
			if(zhekou > Double.parseDouble(df.format(zhekou))){  
				zhekou = Double.parseDouble(df.format(zhekou)) + 0.1;
			}
			tv_zhekou.setText(Double.parseDouble(df.format(zhekou))+"");
		}
		return view;
	}

}
