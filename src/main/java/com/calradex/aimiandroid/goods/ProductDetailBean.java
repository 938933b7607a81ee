/*
 * Gson model of the product-detail reply: one result holding the product's id, name, image, price,
 * market price, stock, content and postage flag, all kept as strings.
 */
package com.calradex.aimiandroid.goods;

import com.calradex.aimiandroid.base.BaseBean;

import java.io.Serializable;

/**
 * 商品详情. gallery and attrs are read by ProductDeailActivity with org.json.
 */
public class ProductDetailBean extends BaseBean {

	/**
	 * Stays null when the reply has no result object, and every caller reads the product through
	 * it.
	 */
	private ProductDetailResult result;

	public ProductDetailResult getResult() {
		return result;
	}

	/**
	 * Serializable: passed to QuerenActivity as the "goods" extra.
	 */
	public class ProductDetailResult implements Serializable {
		private String id;
		private String name;
		private String image;
		private String price;
		private String mktprice;
		private String stock;
		private String content;
		private String is_postage;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}

		public String getPrice() {
			return price;
		}

		public String getMktprice() {
			return mktprice;
		}

		public String getStock() {
			return stock;
		}

		public String getContent() {
			return content;
		}

		public String getIs_postage() {
			return is_postage;
		}
	}
}
