/*
 * PagerAdapter for the product image carousel over a prebuilt list of views: each page is the view
 * at its position, added to the pager when it is shown and removed when the pager drops it.
 */
package com.calradex.aimiandroid.goods;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 商品图片轮播适配器
 */
public class ImageAdapter extends PagerAdapter {
	private List<View> views;

	public ImageAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the view itself, which is why instantiateItem returns the view it
		// added.
		return view == object;
	}
}
