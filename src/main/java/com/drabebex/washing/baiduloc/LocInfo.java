/*
 * Holds the current address and coordinates in static fields, so every instance reads and writes
 * the same values.
 */
package com.drabebex.washing.baiduloc;

public class LocInfo {
	
	public static	String LOC_PROVINCE ="";
	public static	String LOC_PROVINCENO ="";
	public static	String LOC_CITY ="";
	public static	String LOC_CITYNO ="";
	public static	String LOC_DISTRICT ="";
	public static	String LOC_DISTRICTNO ="";
	public static	String LOC_STREET ="";
	public static	String LOC_STREETNUM ="";
	public static	String LOC_LAT ="";
	public static	String LOC_LNG ="";

	/**
	 * 获取位置信息
	 */
	public String getAddressProvince(){
		// Joins the parts with no separator; an unset part adds nothing because every field starts
		// as "".
		return LOC_PROVINCE+LOC_CITY+LOC_DISTRICT+LOC_STREET+LOC_STREETNUM;
	}
	
	public String getAddressCity(){
		return LOC_CITY+LOC_DISTRICT+LOC_STREET+LOC_STREETNUM;
	}
	public void setDistrict(String mDistrictname, String mDistrictno) {
		LocInfo.LOC_DISTRICTNO = mDistrictno;
		LocInfo.LOC_DISTRICT = mDistrictname;
	}

	public void setPCinfo(String mProvincename, String mProvinceno, String mCityname, String mCityno) {
		LocInfo.LOC_PROVINCE = mProvincename;
		LocInfo.LOC_PROVINCENO = mProvinceno;
		LocInfo.LOC_CITY = mCityname;
		LocInfo.LOC_CITYNO = mCityno;
	}
	//判断经纬度是否存在，同时获取判断当前城市，地区是否不为空
	public boolean checkInfo(){
		// Province, street and number are not needed; city, district, latitude and longitude must
		// all be non-empty.
		return (LOC_CITY.length() > 0) && (LOC_DISTRICT.length() > 0) && (LOC_LAT.length()>0) && (LOC_LNG.length()>0);

	}
	
}
