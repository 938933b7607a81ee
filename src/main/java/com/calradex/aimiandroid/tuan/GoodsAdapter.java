/*
 * Builds one row per GoodsBean.GoodsResult in the list handed over by GoodsActivity, with the
 * product image and name, price, completion progress and share rate. Every row is inflated anew
 * and gets its own BitmapUtils to load the image.
 */
package com.calradex.aimiandroid.tuan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter{
	/**
	 * The initial ArrayList is replaced in the constructor by the caller's list, so the adapter
	 * shares GoodsActivity's goodList.
	 */
	private List<GoodsBean.GoodsResult> goodList = new ArrayList<GoodsBean.GoodsResult>();
	private Context context;
	public GoodsAdapter(Context context,List<GoodsBean.GoodsResult> goodList) {
		this.context = context;
		this.goodList = goodList;
	}
	@Override
	public int getCount() {
		return goodList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_tuan_goods, null);
		ImageView iv_goods = (ImageView)view.findViewById(R.id.iv_goods);
		// Without prod_info, the image and name are skipped and the row keeps the layout's
		// defaults for them.
		if(goodList.get(position).getProd_info()!=null){
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			// thumb is appended to SERVERURL, so the server sends it as a path relative to that
			// base.
			bitmapUtils.display(iv_goods, GlobalConstants.SERVERURL+goodList.get(position).getProd_info().getThumb());
			TextView prod_name = (TextView)view.findViewById(R.id.prod_name);
			prod_name.setText(goodList.get(position).getProd_info().getName());
		}
		TextView prod_money = (TextView)view.findViewById(R.id.prod_money);
		prod_money.setText("¥"+goodList.get(position).getMax_point());
		ProgressBar progress = (ProgressBar)view.findViewById(R.id.progress);
		// percent_rate must be an integer string; "45" sets the bar to 45 and the label to 45%,
		// while a non-numeric value throws NumberFormatException.
		int rate = Integer.valueOf(goodList.get(position).getPercent_rate());
		progress.setProgress(rate);
		TextView tv_progress = (TextView)view.findViewById(R.id.tv_progress);
		tv_progress.setText("已完成"+rate+"%");
		TextView tv_share_rate = (TextView)view.findViewById(R.id.tv_share_rate);
		// share_rate is shown as sent, with a percent sign appended.
		tv_share_rate.setText("共享："+goodList.get(position).getShare_rate()+"%");
		return view;
	}

}
