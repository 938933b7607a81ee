package com.calradex.aimiandroid.friend;

import com.calradex.aimiandroid.base.BaseBean;

import java.util.List;

/**
 * 好友列表JavaBean (member&a=getFriends)
 */
public class FriendListBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled by Gson from "result". Callers return before parsing when that value is "".
	 */
	private List<FriendListResult> result;

	public List<FriendListResult> getResult() {
		return result;
	}

	/**
	 * One friend. avatar is "" when the friend has none; FriendAdapter reads it without a null
	 * check.
	 */
	public static class FriendListResult {
		private String id;
		private String username;
		private String nickname;
		private String avatar;

		public String getId() {
			return id;
		}

		public String getUsername() {
			return username;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
