/*
 * Gson model of an order's details with a bonus part: it reuses OrderDetailBean's OrderInfo and
 * ConsigneeInfo and adds order_boon_info, holding the points earned and the number of boons as
 * strings.
 */
package com.calradex.aimiandroid.order;

import com.calradex.aimiandroid.base.BaseBean;

/**
 * 红包订单详情: the m=order&a=details reply read with the boons bound to the order.
 */
public class HongbaoOrderBean extends BaseBean {
	private HongbaoOrderResult result;

	public HongbaoOrderResult getResult() {
		return result;
	}

	public static class HongbaoOrderResult {
		private OrderDetailBean.OrderInfo order_info;
		private OrderDetailBean.ConsigneeInfo consignee_info;
		/**
		 * Stays null when the reply has no order_boon_info object.
		 */
		private OrderBoonInfo order_boon_info;

		public OrderDetailBean.OrderInfo getOrder_info() {
			return order_info;
		}

		public OrderDetailBean.ConsigneeInfo getConsignee_info() {
			return consignee_info;
		}

		public OrderBoonInfo getOrder_boon_info() {
			return order_boon_info;
		}
	}

	public static class OrderBoonInfo {
		private String get_point;
		private String boon_nums;

		public String getGet_point() {
			return get_point;
		}

		public String getBoon_nums() {
			return boon_nums;
		}
	}
}
