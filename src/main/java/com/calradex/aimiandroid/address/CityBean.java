package com.calradex.aimiandroid.address;

import com.calradex.aimiandroid.base.BaseBean;

import java.util.List;

/**
 * One level of regions (region&a=info).
 */
public class CityBean extends BaseBean {

	private List<CityResult> result;

	public List<CityResult> getResult() {
		return result;
	}

	/**
	 * A region: type "3" is the last level.
	 */
	public static class CityResult {
		private String code;
		private String name;
		private String type;

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}
	}
}
