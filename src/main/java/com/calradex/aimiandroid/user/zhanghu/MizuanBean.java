package com.calradex.aimiandroid.user.zhanghu;

import com.calradex.aimiandroid.base.BaseBean;

import java.util.List;

/**
 * The mizuan log (money&a=getPointLog).
 */
public class MizuanBean extends BaseBean {

	private List<MizuanResult> result;

	public List<MizuanResult> getResult() {
		return result;
	}

	/**
	 * One entry: opt_type 1 is a gain. change_point stays a String so setText shows it as text.
	 */
	public static class MizuanResult {
		private String desc;
		private String createtime;
		private int opt_type;
		private String change_point;

		public String getDesc() {
			return desc;
		}

		public String getCreatetime() {
			return createtime;
		}

		public int getOpt_type() {
			return opt_type;
		}

		public String getChange_point() {
			return change_point;
		}
	}
}
