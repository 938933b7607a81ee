/*
 * Holds a response that adds a nested QiandaoInfo to the common fields inherited from BaseBean;
 * QiandaoInfo carries three string values, each with a plain getter and setter.
 */
package com.calradex.aimiandroid.home;

import com.calradex.aimiandroid.base.BaseBean;

public class QiandaoBean extends BaseBean{

    private QiandaoInfo result;

	public QiandaoInfo getResult() {
		return result;
	}

	public void setResult(QiandaoInfo result) {
		this.result = result;
	}
	
	/**
	 * QiandaoInfo is a non-static inner class with package visibility, so creating one directly
	 * requires an enclosing QiandaoBean instance.
	 */
	class QiandaoInfo{
		
		private String signnum;
		
		private String signpoint;
		
		private String user_point;

		public String getSignnum() {
			return signnum;
		}

		public void setSignnum(String signnum) {
			this.signnum = signnum;
		}

		public String getSignpoint() {
			return signpoint;
		}

		public void setSignpoint(String signpoint) {
			this.signpoint = signpoint;
		}

		public String getUser_point() {
			return user_point;
		}

		public void setUser_point(String user_point) {
			this.user_point = user_point;
		}
		
	}
}
