/*
 * Gson model of the order-details reply: a result holding the order's number, total price and
 * integer status plus the consignee's name, phone and address; HongbaoOrderBean reuses OrderInfo
 * and ConsigneeInfo.
 */
package com.calradex.aimiandroid.order;

import com.calradex.aimiandroid.base.BaseBean;

/**
 * 订单详情 (m=order&a=details). order_meta_info is read with org.json by the callers.
 */
public class OrderDetailBean extends BaseBean {
	private OrderDetailResult result;

	public OrderDetailResult getResult() {
		return result;
	}

	public static class OrderDetailResult {
		private OrderInfo order_info;
		private ConsigneeInfo consignee_info;

		public OrderInfo getOrder_info() {
			return order_info;
		}

		public ConsigneeInfo getConsignee_info() {
			return consignee_info;
		}
	}

	public static class OrderInfo {
		private String order_sn;
		private String total_price;
		/**
		 * Held as an int, unlike the other fields; when the key is missing from the reply it stays
		 * 0.
		 */
		private int status;

		public String getOrder_sn() {
			return order_sn;
		}

		public String getTotal_price() {
			return total_price;
		}

		public int getStatus() {
			return status;
		}
	}

	public static class ConsigneeInfo {
		private String consignee;
		private String mobile;
		private String address;

		public String getConsignee() {
			return consignee;
		}

		public String getMobile() {
			return mobile;
		}

		public String getAddress() {
			return address;
		}
	}
}
