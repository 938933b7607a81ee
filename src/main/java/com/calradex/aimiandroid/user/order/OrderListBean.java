/*
 * Plain holder for one order row. Each field is a String that is written through its setter and
 * read back through its getter, with no parsing or checks in between. The class is Serializable so
 * an instance can travel as an Intent extra.
 */
package com.calradex.aimiandroid.user.order;

import java.io.Serializable;

/**
 * One order row of the order lists, filled by hand from the list replies and handed to
 * OrderDetailActivity as the "orderInfo" extra.
 */
public class OrderListBean implements Serializable {
	/**
	 * Fixed so that a serialized instance reads back as long as the fields change in compatible
	 * ways.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String prodImage;
	private String prodName;
	private String createtime;
	private String totalPrice;
	/**
	 * status and isComment keep the server's strings unchanged, and nothing here interprets their
	 * values.
	 */
	private String status;
	private String isComment;
	private String prodId;
	private String metaId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProdImage() {
		return prodImage;
	}

	public void setProdImage(String prodImage) {
		this.prodImage = prodImage;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public String getMetaId() {
		return metaId;
	}

	public void setMetaId(String metaId) {
		this.metaId = metaId;
	}
}
