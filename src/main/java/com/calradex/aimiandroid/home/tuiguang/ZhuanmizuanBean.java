/*
 * Holds a server reply that extends BaseBean with a list of YueResult records, each carrying ten
 * string fields reached through plain getter and setter pairs. The class does no parsing, checking
 * or conversion, so every value stays exactly as it was set.
 */
package com.calradex.aimiandroid.home.tuiguang;

import com.calradex.aimiandroid.base.BaseBean;

import java.util.List;

public class ZhuanmizuanBean extends BaseBean {

	/**
	 * No initializer, so this stays null until setResult is called; callers must check for null
	 * before iterating.
	 */
	private List<YueResult> result;

	public List<YueResult> getResult() {
		return result;
	}

	public void setResult(List<YueResult> result) {
		this.result = result;
	}

	/**
	 * A non-static inner class, so building one directly needs an enclosing instance, as in
	 * outer.new YueResult().
	 */
	public class YueResult {
		private String id;
		private String memb_id;
		private String createtime;
		private String remark;
		private String transform_rate;
		private String transform_rec_money;
		/**
		 * Point and money values are strings, not numbers; any arithmetic needs parsing first, and
		 * a malformed value fails at that point rather than here.
		 */
		private String prev_point;
		private String last_point;
		private String prev_rec_money;
		private String last_rec_money;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMemb_id() {
			return memb_id;
		}

		public void setMemb_id(String memb_id) {
			this.memb_id = memb_id;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getTransform_rate() {
			return transform_rate;
		}

		public void setTransform_rate(String transform_rate) {
			this.transform_rate = transform_rate;
		}

		public String getTransform_rec_money() {
			return transform_rec_money;
		}

		public void setTransform_rec_money(String transform_rec_money) {
			this.transform_rec_money = transform_rec_money;
		}

		public String getPrev_point() {
			return prev_point;
		}

		public void setPrev_point(String prev_point) {
			this.prev_point = prev_point;
		}

		public String getLast_point() {
			return last_point;
		}

		public void setLast_point(String last_point) {
			this.last_point = last_point;
		}

		public String getPrev_rec_money() {
			return prev_rec_money;
		}

		public void setPrev_rec_money(String prev_rec_money) {
			this.prev_rec_money = prev_rec_money;
		}

		public String getLast_rec_money() {
			return last_rec_money;
		}

		public void setLast_rec_money(String last_rec_money) {
			this.last_rec_money = last_rec_money;
		}

	}

}
