/*
 * One entry of the city picker: a name and a code from the database, plus sortLetters.
 * SortGroupMemberAdapter reads sortLetters to group the list and draw its headers.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.db.BaseDBBean;

/**
 * 城市选择列表的一项：city / cityNo 来自查询别名，sortLetters 是拼音首字母（A-Z，不是字母时为null），
 * 不是表的列。
 */
public class CityChooseBean extends BaseDBBean {
	public String city;
	public String cityNo;
	/**
	 * Null puts the entry in the '#' group of the picker.
	 */
	public String sortLetters;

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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
