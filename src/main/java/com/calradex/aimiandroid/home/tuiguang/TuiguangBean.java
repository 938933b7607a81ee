/*
 * Gson model of the promotion bonus list: the envelope plus one entry per bonus, giving the
 * member's username, a description, the bonus amount and the creation time, all as strings.
 */
package com.calradex.aimiandroid.home.tuiguang;

import com.calradex.aimiandroid.base.BaseBean;

import java.util.List;

/**
 * 推广奖金列表 (member_bonus_list).
 */
public class TuiguangBean extends BaseBean {

	private List<Tuiguang> result;

	public List<Tuiguang> getResult() {
		return result;
	}

	public class Tuiguang {
		private String username;
		private String description;
		private String get_bonus;
		private String create_time;

		public String getUsername() {
			return username;
		}

		public String getDescription() {
			return description;
		}

		public String getGet_bonus() {
			return get_bonus;
		}

		public String getCreate_time() {
			return create_time;
		}
	}
}
