package com.calradex.aimiandroid.peck;

import com.calradex.aimiandroid.base.BaseBean;

/**
 * 礼包详情JavaBean (gift&a=details): result is one gift object.
 */
public class LibaoDetailBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private LibaoBean.LibaoResult result;

	public LibaoBean.LibaoResult getResult() {
		return result;
	}
}
