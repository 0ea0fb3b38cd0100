/*
 * One recently chosen city stored locally. createtime has a fixed-width, zero-padded format, so
 * text order matches time order, and the newest-first query relies on that.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.db.BaseDBBean;

/**
 * history_city表的一行。BaseDao按字段名插入、更新（以cityNo为键），
 * 所以这里的String字段必须正好是表的列。
 */
public class HistoryCityBean extends BaseDBBean {
	public String city;
	public String cityNo;
	/** 选择时间，yyyy-MM-dd HH:mm:ss，按它倒序取最近三条 */
	public String createtime;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityNo() {
		return cityNo;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
