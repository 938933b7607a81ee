/*
 * Gson target for the category reply: state and message accessors come from BaseBean, the category
 * list is held in result.
 */
package com.calradex.aimiandroid.goods;

import com.calradex.aimiandroid.base.BaseBean;

import java.util.List;

public class FenleiBean extends BaseBean {
	private List<Fenlei> result;

	public List<Fenlei> getResult() {
		return result;
	}

	public void setResult(List<Fenlei> result) {
		this.result = result;
	}
}
