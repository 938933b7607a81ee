/*
 * Gson target for the express search reply. It adds result to BaseBean's fields, and result's data
 * list of WuliuData entries is what WuliuAdapter shows, one row per entry.
 */
package com.calradex.aimiandroid.order.wuliu;

import com.calradex.aimiandroid.base.BaseBean;

import java.util.List;

/**
 * 物流查询 (m=express&a=search): result holds the carrier's state, status ("200" when found) and
 * the tracking lines.
 */
public class WuliuBean extends BaseBean {
	private WuliuResult result;

	public WuliuResult getResult() {
		return result;
	}

	public static class WuliuResult {
		private String state;
		private String status;
		private List<WuliuData> data;

		public String getState() {
			return state;
		}

		public String getStatus() {
			return status;
		}

		public List<WuliuData> getData() {
			return data;
		}
	}

	public static class WuliuData {
		private String time;
		/**
		 * The tracking line's text, shown in tv_content.
		 */
		private String context;

		public String getTime() {
			return time;
		}

		public String getContext() {
			return context;
		}
	}
}
