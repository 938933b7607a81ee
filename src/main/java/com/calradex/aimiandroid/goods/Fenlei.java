package com.calradex.aimiandroid.goods;

/**
 * 分类: one category of category/getcats. id is an int, since it goes into putInt/putExtra as "pid"
 * and "cid".
 */
public class Fenlei {
	private int id;
	private String name;
	private String thumb;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}
}
