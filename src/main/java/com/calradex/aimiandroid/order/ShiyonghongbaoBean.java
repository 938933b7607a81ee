package com.calradex.aimiandroid.order;

import com.calradex.aimiandroid.base.BaseBean;

/**
 * 使用红包 (m=order&a=get_boons). ShiyongHongbaoActivity reads result with org.json and parses
 * each list_boon item as a BoonInfo.
 */
public class ShiyonghongbaoBean extends BaseBean {

	public static class ShiyonghongbaoResult {

		public static class BoonInfo {
			private String id;
			private int gift_point;
			private String username;
			private String createtime;

			public String getId() {
				return id;
			}

			public int getGift_point() {
				return gift_point;
			}

			public String getUsername() {
				return username;
			}

			public String getCreatetime() {
				return createtime;
			}
		}
	}
}
