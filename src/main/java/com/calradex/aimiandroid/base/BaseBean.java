package com.calradex.aimiandroid.base;

import java.io.Serializable;

/**
 * The envelope of every server reply: state 1 is success, msg the server's message. Each subclass
 * declares its own result.
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int state;
	private String msg;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
