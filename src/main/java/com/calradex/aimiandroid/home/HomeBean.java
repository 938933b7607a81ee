package com.calradex.aimiandroid.home;

import com.calradex.aimiandroid.base.BaseBean;

import java.util.List;

/**
 * 首页数据: the two banner lists. rec_goods is read by HomeActivity with org.json, since the server
 * may send "" there.
 */
public class HomeBean extends BaseBean {

	private HomeResult result;

	public HomeResult getResult() {
		return result;
	}

	public class HomeResult {
		private List<Banner> banner_home;
		private List<Banner> banner_home_c;

		public List<Banner> getBanner_home() {
			return banner_home;
		}

		public List<Banner> getBanner_home_c() {
			return banner_home_c;
		}
	}

	public class Banner {
		private String thumb;

		public String getThumb() {
			return thumb;
		}
	}
}
