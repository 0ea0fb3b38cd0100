/*
 * Holds one region choice at any level, with getters and setters for its code and display name.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.db.BaseDBBean;

/**
 * 地址选择的一级（省、市或区）：id 是区域编号（city.no），name 是区域名称（city.area_name）。
 */
public class AddressSelectBean extends BaseDBBean {
	public String id;
	public String name;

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
}
