/*
 * Gson model of a product-list reply: the envelope plus a list of products, each with id, name,
 * thumbnail path, price and market price as strings.
 */
package com.calradex.aimiandroid.goods;

import com.calradex.aimiandroid.base.BaseBean;

import java.util.List;

/**
 * 商品列表
 */
public class ProductListBean extends BaseBean {

	private List<ProductListResult> result;

	public List<ProductListResult> getResult() {
		return result;
	}

	public class ProductListResult {
		private String id;
		private String name;
		private String thumb;
		private String price;
		private String mktprice;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getThumb() {
			return thumb;
		}

		public String getPrice() {
			return price;
		}

		public String getMktprice() {
			return mktprice;
		}
	}
}
