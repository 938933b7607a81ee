package com.calradex.aimiandroid.user.zhanghu;

import com.calradex.aimiandroid.base.BaseBean;

import java.util.List;

/**
 * The balance log (money&a=getAccountLog).
 */
public class YueBean extends BaseBean {

	private List<YueResult> result;

	public List<YueResult> getResult() {
		return result;
	}

	/**
	 * One entry: opt_type 1 is a gain. change_money stays a String so setText shows it as text.
	 */
	public static class YueResult {
		private String desc;
		private String createtime;
		private int opt_type;
		private String change_money;

		public String getDesc() {
			return desc;
		}

		public String getCreatetime() {
			return createtime;
		}

		public int getOpt_type() {
			return opt_type;
		}

		public String getChange_money() {
			return change_money;
		}
	}
}
