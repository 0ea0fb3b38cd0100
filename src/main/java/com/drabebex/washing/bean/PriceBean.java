/*
 * Describes one garment price from the server and doubles as a row of the local table of chosen
 * garments. The count num is a decimal string starting at "0", so any arithmetic on it needs
 * parsing and writing back as a string. Area-priced items keep their chosen pieces in infolist,
 * each entry pointing at its own table row.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.db.BaseDBBean;

import java.util.List;

/**
 * 衣物价格，也是price表（已选衣物）的一行。BaseDao按字段名反射读写，
 * 所以String/int字段必须正好是表的列，每个都要有get/set方法。
 */
public class PriceBean extends BaseDBBean {
	/** 本地行id（UUID），未选过时为"" */
	public String id;
	/** 服务器价格id */
	public String price_id;
	public String name;
	/** 原价 */
	public String price;
	/** 现价 */
	public String xianjia;
	public String unit;
	/** 计价方式："0"按件，"1"按面积（每次加一件单独成一项） */
	public String pay_method;
	public String icon_url;
	public String description;
	public String categoryId;
	/** 数量，数字字符串，从0开始 */
	public String num = "0";

	/** 按面积计价时的各项，不入库 */
	public List<InfoListBean> infolist;

	/** 按面积计价的一项：对应price表中的一行（id），size为该项数量，新建时为1 */
	public class InfoListBean {
		public String id;
		/**
		 * Each entry's count starts at 1, the single piece added when the entry is created.
		 */
		public int size = 1;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice_id() {
		return price_id;
	}

	public void setPrice_id(String price_id) {
		this.price_id = price_id;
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

	public String getXianjia() {
		return xianjia;
	}

	public void setXianjia(String xianjia) {
		this.xianjia = xianjia;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getPay_method() {
		return pay_method;
	}

	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
