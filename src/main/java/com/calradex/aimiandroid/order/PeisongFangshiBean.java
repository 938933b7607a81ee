/*
 * Gson model of the shipping-method list: the envelope plus one entry per method with its id, name
 * and price as strings.
 */
package com.calradex.aimiandroid.order;

import com.calradex.aimiandroid.base.BaseBean;

import java.util.List;

/**
 * 配送方式列表 (m=shipping&a=index).
 */
public class PeisongFangshiBean extends BaseBean {
	private List<PeisongFangshi> result;

	public List<PeisongFangshi> getResult() {
		return result;
	}

	public static class PeisongFangshi {
		private String id;
		private String name;
		private String price;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}
	}
}
