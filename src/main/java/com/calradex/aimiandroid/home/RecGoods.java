/*
 * Mutable holder for one recommended product, filled field by field through its setters rather
 * than by Gson, with id, name, price and thumbnail all kept as strings.
 */
package com.calradex.aimiandroid.home;

/**
 * 热销商品, built by HomeActivity from result.rec_goods.
 */
public class RecGoods {
	private String id;
	private String name;
	private String price;
	private String thumb;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
