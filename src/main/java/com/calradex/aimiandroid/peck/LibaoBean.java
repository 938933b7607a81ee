package com.calradex.aimiandroid.peck;

import com.calradex.aimiandroid.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 礼包列表JavaBean (gift&a=index)
 */
public class LibaoBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled by Gson from "result". Callers return before parsing when that value is "".
	 */
	private List<LibaoResult> result;

	public List<LibaoResult> getResult() {
		return result;
	}

	/**
	 * One gift. It is Serializable so ShiyongLibaoActivity can hand it back as the "libao" extra.
	 */
	public static class LibaoResult implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String createtime;
		private MaxPointLimit max_point_limit;

		public String getId() {
			return id;
		}

		public String getCreatetime() {
			return createtime;
		}

		public MaxPointLimit getMax_point_limit() {
			return max_point_limit;
		}
	}

	/**
	 * 级别区间
	 */
	public static class MaxPointLimit implements Serializable {
		private static final long serialVersionUID = 1L;
		private String min;
		private String max;

		public String getMin() {
			return min;
		}

		public String getMax() {
			return max;
		}
	}
}
