/*
 * Holds one province, city and district combination read from the local database, each level as a
 * name plus its code. Fields are filled through setters that match the query's column aliases. A
 * field or setter renamed without renaming its alias is no longer filled and stays null.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.db.BaseDBBean;

/**
 * 省市区信息，由CityDao的联表查询（city / server_city）按别名反射填充。
 * 字段名即SQL别名，每个字段都要有set方法（BaseDao.cursorToBean）。
 */
public class CityBean extends BaseDBBean {
	public String province;
	public String provinceNo;
	public String city;
	public String cityNo;
	public String district;
	public String districtNo;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvinceNo() {
		return provinceNo;
	}

	public void setProvinceNo(String provinceNo) {
		this.provinceNo = provinceNo;
	}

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

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrictNo() {
		return districtNo;
	}

	public void setDistrictNo(String districtNo) {
		this.districtNo = districtNo;
	}
}
