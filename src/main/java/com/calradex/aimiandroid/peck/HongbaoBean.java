package com.calradex.aimiandroid.peck;

import com.calradex.aimiandroid.base.BaseBean;

import java.util.List;

/**
 * 红包列表JavaBean (boon&a=index)
 */
public class HongbaoBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled by Gson from "result". PackageActivity returns before parsing when that value is "".
	 */
	private List<HongbaoResutl> result;

	public List<HongbaoResutl> getResult() {
		return result;
	}

	/**
	 * One red packet; username is the member who sent it.
	 */
	public static class HongbaoResutl {
		private String id;
		private String username;
		private String createtime;

		public String getId() {
			return id;
		}

		public String getUsername() {
			return username;
		}

		public String getCreatetime() {
			return createtime;
		}
	}
}
