/*
 * Looks up administrative areas in the local SQLite city table, whose rows form levels 1 to 3
 * linked from parent_id to no, and in a server_city table, and keeps a short history_city list.
 * Every read runs a raw query on the database handle inherited from BaseDao. Each row becomes a
 * bean through cursorToBean, which matches column aliases to field names ignoring case, or a
 * single value through cursorToString. Writes go through BaseDao's reflective insertBybean and
 * updateBybean. The district, city and province joins alias each level's no and name so that one
 * row fills one CityBean, and every cursor is closed after its loop.
 */
package com.drabebex.washing.dao;

import android.content.Context;
import android.database.Cursor;

import com.drabebex.washing.baiduloc.LocInfo;
import com.drabebex.washing.bean.AddressSelectBean;
import com.drabebex.washing.bean.CityBean;
import com.drabebex.washing.bean.CityChooseBean;
import com.drabebex.washing.bean.HistoryCityBean;
import com.drabebex.washing.bean.ServerCityBean;
import com.drabebex.washing.utils.MyLog;
import com.drabebex.washing.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CityDao extends BaseDao {
	/**
	 * The handle is opened in BaseDao, so every query here runs on the one database file set up
	 * there.
	 */
	public CityDao(Context context) {
		super(context);
	}

	/**
	 * Matches a district row whose own name, parent name and grandparent name equal the located
	 * district, city and province, joining city to itself twice. The values are bound in the order
	 * of the placeholders: city (t2), then district (t1), then province (t3). The loop overwrites
	 * bean, so with several matches the last row wins; with none, the blank CityBean created first
	 * is returned.
	 */
	public CityBean selectInfo(LocInfo mLocInfo) {
		CityBean bean = new CityBean();
		String sql = "select \n"
				+ "t1.no districtNo,t1.area_name district,\n"
				+ "t2.no cityNo,t2.area_name city,\n"
				+ "t3.no provinceNo,t3.area_name province \n"
				+ "from city t1 \n"
				+ "left join city t2\n"
				+ "ON t1.parent_id = t2.no\n"
				+ "left join city t3\n"
				+ "on t2.parent_id = t3.no\n"
				+ "where t2.area_name = ?\n"
				+ "and t1.area_name =  ?\n"
				+ "and t3.area_name = ?";

		Cursor cursor = database.rawQuery(sql, new String[] {
				String.valueOf(mLocInfo.LOC_CITY),
				String.valueOf(mLocInfo.LOC_DISTRICT),
				String.valueOf(mLocInfo.LOC_PROVINCE) });
		while (cursor.moveToNext()) {
			bean = (CityBean) cursorToBean(cursor, CityBean.class);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return bean;
	}
	/**
	 * Uses the same three-level join keyed on the district row's no. A null id is bound as the
	 * text "null" by String.valueOf. The WHERE touches only t1, so a row with no parent still
	 * comes back, with its city and province columns null.
	 */
	public CityBean setectInfoByAreaID (String id) {
		CityBean bean = new CityBean();
		String sql = "select \n"
				+ "t1.no districtNo,t1.area_name district,\n"
				+ "t2.no cityNo,t2.area_name city,\n"
				+ "t3.no provinceNo,t3.area_name province \n"
				+ "from city t1 \n"
				+ "left join city t2\n"
				+ "ON t1.parent_id = t2.no\n"
				+ "left join city t3\n"
				+ "on t2.parent_id = t3.no\n"
				+ "where t1.no = ?";

		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(id) });
		while (cursor.moveToNext()) {
			bean = (CityBean) cursorToBean(cursor, CityBean.class);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return bean;
	}
	/**
	 * 获取某城市的所有辖区区级信息
	 * @param list
	 * @param cityname
	 * @return
	 */
	public List<CityBean> selectDistrictInfo(List<CityBean> list,String cityname){
		
		// Returns every row whose parent's area_name is cityname, which are the areas one level
		// below that city, each with its city and province filled in.
		String sql = "select \n"
				+ "t1.no districtNo,t1.area_name district,\n"
				+ "t2.no cityNo,t2.area_name city,\n"
				+ "t3.no provinceNo,t3.area_name province \n"
				+ "from city t1 \n"
				+ "left join city t2\n"
				+ "ON t1.parent_id = t2.no\n"
				+ "left join city t3\n"
				+ "on t2.parent_id = t3.no\n"
				+ "where t2.area_name = ?";

		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(cityname) });
		while (cursor.moveToNext()) {
			
			CityBean bean = (CityBean) cursorToBean(cursor, CityBean.class);
			
			// Rows are appended to the caller's list, so entries already in it stay, and the same
			// list object is returned.
			list.add(bean);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}
	
	
	/**
	 * 根据辖区级名称获取信息
	 * 
	 * @param name
	 *            区级名称
	 * @return 对应的城市数据
	 */
	public CityBean getInfoByDistrictName(String name) {
		CityBean bean = new CityBean();
		// Matching only on t1.area_name means that when several rows share the name, only the
		// first row reached by moveToFirst is used; with no match the blank bean is returned.
		String sql = "select t1.no districtNo,t1.area_name district,\n"
				+ "t2.no cityNo,t2.area_name city,\n"
				+ "t3.no provinceNo,t3.area_name province \n"
				+ "from city t1 \n"
				+ "left join city t2\n"
				+ "ON t1.parent_id = t2.no\n"
				+ "left join city t3\n"
				+ "on t2.parent_id = t3.no\n"
				+ "where t1.area_name = ? ";

		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(name) });
		if (cursor.moveToFirst()) {
			bean = (CityBean) cursorToBean(cursor, CityBean.class);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return bean;
	}

	public CityBean getInfoByCityName(String name) {
		CityBean bean = new CityBean();
		// Starts from the city level, so only cityNo, city, provinceNo and province are selected,
		// and the district fields of CityBean stay as a new bean has them.
		String sql = "select \n"
				+ "t2.no cityNo,t2.area_name city,\n"
				+ "t3.no provinceNo,t3.area_name province \n"
				+ "from city t2\n"
				+ "left join city t3\n"
				+ "on t2.parent_id = t3.no\n"
				+ "where t2.area_name = ?";

		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(name) });
		if (cursor.moveToFirst()) {
			bean = (CityBean) cursorToBean(cursor, CityBean.class);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return bean;
	}

	/*
	 * 城市选择
	 */
	public List<CityChooseBean> selectCityAll() {

		List<CityChooseBean> list = new ArrayList<CityChooseBean>();

		// server_city names its columns areaName and no, unlike area_name in city; the aliases
		// cityNo and city are what cursorToBean matches against CityChooseBean's fields.
		String sql = "select server_city.no cityNo,"
				+ "server_city.areaName city" + " from server_city "
				+ "where levels='2'";

		Cursor cursor = database.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			CityChooseBean bean = (CityChooseBean) cursorToBean(cursor,
					CityChooseBean.class);
			list.add(bean);
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	public boolean CheckServerArea(String cityNo) {

		String sql = "select server_city.areaName name from "
				+ "server_city where no=?";

		// cursorToString returns the row's last column, which here is the single name column; over
		// several rows only the last one survives. The method returns true only when
		// StringUtils.isEmpty reports that name as not empty, and a cityNo missing from
		// server_city leaves result at its initial value.
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(cityNo) });

		String result = "";// 添加结果字符串

		while (cursor.moveToNext()) {
			result = cursorToString(cursor);
		}

		MyLog.e("服务城市", result + "__");

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return !StringUtils.isEmpty(result) ? true : false;
	}

	/*
	 * 区域选择,所有城市名称
	 */
	public List<CityChooseBean> selectAreaAll() {

		List<CityChooseBean> list = new ArrayList<CityChooseBean>();

		// Unlike selectCityAll, this reads the full city table and filters by its type_name column
		// rather than by levels.
		String sql = "select city.no cityNo,city.area_name city"
				+ " from city where type_name='市'";

		Cursor cursor = database.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			CityChooseBean bean = (CityChooseBean) cursorToBean(cursor,
					CityChooseBean.class);
			list.add(bean);
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	/*
	 * 历史记录查询
	 */
	public List<HistoryCityBean> selectHistoryCity() {
		List<HistoryCityBean> list = new ArrayList<HistoryCityBean>();
		// Orders newest first by createtime and caps the list at three rows with limit 0,3 (offset
		// 0, count 3), the same three that deleteHistoryCity keeps.
		String sql = "select * from history_city order by createtime desc limit 0,3";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HistoryCityBean historyCityBean = (HistoryCityBean) cursorToBean(
					cursor, HistoryCityBean.class);
			list.add(historyCityBean);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	/*
	 * 历史表记录删除。仅保留最近三条
	 */
	public void deleteHistoryCity() {
		// The inner select orders history by createtime descending and skips the first three, so
		// with five rows it picks the two oldest cityNo values. The count > 3 test makes the
		// statement delete nothing when there are three rows or fewer. Rows are matched by cityNo,
		// so any row that shares a cityNo with one of those older rows is removed as well.
		String sql = "delete from history_city where "
				+ "(select count(cityNo) from history_city )> 3 "
				+ "and cityNo in (select cityNo from history_city "
				+ "order by createtime desc " + "limit "
				+ "(select count(cityNo) from history_city) offset 3 ) ";
		// A statement run through rawQuery only runs when its cursor is stepped.
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/*
	 * 插入历史记录
	 */
	public boolean insertHistoryCity(HistoryCityBean historyCityBean) {
		// insertBybean writes every int and String field that has a matching getter, nulls
		// included, and reports a failure as false instead of throwing.
		return super.insertBybean(historyCityBean, "history_city");
	}

	/*
	 * 更新历史记录，用于已有记录后更新时间
	 */
	public boolean updataHistoryCity(HistoryCityBean historyCityBean) {
		// The field named cityNo supplies the WHERE value. Other String fields are updated only
		// when non-null, while int fields are always written, because their boxed getter value is
		// never null.
		return super.updateBybean(historyCityBean, "history_city", "cityNo");
	}

	/*
	 * 判断当前定位城市是否在历史表中已存在
	 */
	public boolean checkHistoryCity(String cityNo) {
		// Uses the same existence test as CheckServerArea, but on history_city by cityNo; the
		// stored city value must be non-empty for the row to count.
		String sql = "select history_city.city name from "
				+ "history_city where cityNo=?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(cityNo) });
		String result = "";// 添加结果字符串
		while (cursor.moveToNext()) {
			result = cursorToString(cursor);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return !StringUtils.isEmpty(result) ? true : false;
	}

	/**
	 * 获取所有省份
	 * 
	 * @return
	 */
	public List<AddressSelectBean> getProvince() {
		List<AddressSelectBean> mList = new ArrayList<AddressSelectBean>();
		// The aliases id and name match AddressSelectBean's fields. Level '1' is the top of the
		// hierarchy that getCityByProvinceID and getDistrictByCityID walk down through parent_id.
		String sql = "select city.no id,city.area_name name from city where levels='1'";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			AddressSelectBean addressSelectBean = (AddressSelectBean) cursorToBean(
					cursor, AddressSelectBean.class);
			mList.add(addressSelectBean);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return mList;

	}

	/**
	 * 根据省份id查找城市
	 * 
	 * @param provinceID
	 * @return
	 */
	public List<AddressSelectBean> getCityByProvinceID(String provinceID) {
		List<AddressSelectBean> mList = new ArrayList<AddressSelectBean>();
		// Selects the level-2 rows whose parent_id is the given province's no.
		String sql = "select city.no id,city.area_name name from city where levels='2' "
				+ "and parent_id = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(provinceID) });
		while (cursor.moveToNext()) {
			AddressSelectBean addressSelectBean = (AddressSelectBean) cursorToBean(
					cursor, AddressSelectBean.class);
			mList.add(addressSelectBean);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return mList;
	}

	/**
	 * 根据城市id查找地区
	 * 
	 * @param cityID
	 * @return
	 */
	public List<AddressSelectBean> getDistrictByCityID(String cityID) {
		List<AddressSelectBean> mList = new ArrayList<AddressSelectBean>();
		// Selects the level-3 rows whose parent_id is the given city's no.
		String sql = "select city.no id,city.area_name name from city where levels='3' "
				+ "and parent_id = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(cityID) });
		while (cursor.moveToNext()) {
			AddressSelectBean addressSelectBean = (AddressSelectBean) cursorToBean(
					cursor, AddressSelectBean.class);
			mList.add(addressSelectBean);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return mList;
	}


	public String getIDByAreaName(String areaName) {
		// Looks only at level-3 rows. When several share the name, the last row's no is returned;
		// when none match, the initial result is returned unchanged.
		String sql = "select city.no no from city where levels = '3' and area_name=?";
		String result = "";// 添加结果字符串
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(areaName) });
		while (cursor.moveToNext()) {
			result = cursorToString(cursor);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
		
	}
	
	public String getNameByAreaID(String areaId) {
		// Looks up a row of any level by no and returns its name, or the initial result when no
		// row matches.
		String sql = "select city.area_name name from city" + " where no=?";
		String result = "";// 添加结果字符串
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(areaId) });
		while (cursor.moveToNext()) {
			result = cursorToString(cursor);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
		
	}
	/**
	 * 插入服务城市
	 * @param list
	 */
	public void saveServerCity(List<ServerCityBean.ServerCityListBean> list){
		// An empty list leaves the existing server_city rows untouched; otherwise the table is
		// cleared first and then refilled.
		if(!list.isEmpty()) {
			deleteAllServerCity();

			for(int i = 0;i<list.size();i++) {
				// Each id is renumbered from its list position, so the third entry gets "3",
				// overwriting whatever id the bean held.
				list.get(i).id = i+1+"";
				// Each insert runs in its own transaction and its result is ignored, so a failing
				// row is skipped and the loop goes on; the clear above has already been committed
				// by this point.
				super.insertBybean(list.get(i), "server_city");
			}
			
		}
	}
	
	/*
	 * 清空服务城市表
	 */
	
	public void deleteAllServerCity(){
		// On an exception setTransactionSuccessful is skipped, so endTransaction rolls the delete
		// back, and the caller is not told.
		database.beginTransaction();
		try {
			String sql = "delete from server_city";

			database.execSQL(sql);
			
			database.setTransactionSuccessful();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			database.endTransaction();
		}
	}
	
	/**
	 * 得到所有区
	 * @return
	 */
	public List<AddressSelectBean> getAllAres() {
		List<AddressSelectBean> mList = new ArrayList<AddressSelectBean>();
		// Selects by a type_name value rather than by levels and returns id and name pairs.
		String sql = "select city.no id,city.area_name name from city where type_name='区'";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			AddressSelectBean addressSelectBean = (AddressSelectBean) cursorToBean(
					cursor, AddressSelectBean.class);
			mList.add(addressSelectBean);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return mList;
	}
	/**
	 * Mirrors selectDistrictInfo on server_city, whose columns are areaName and parentId; results
	 * are appended to the given list.
	 */
	public List<CityBean> selectServerDistrictInfo(List<CityBean> list,String cityname) {

		String sql = "select \n"
				+ "t1.no districtNo,t1.areaName district,\n"
				+ "t2.no cityNo,t2.areaName city,\n"
				+ "t3.no provinceNo,t3.areaName province \n"
				+ "from server_city t1 \n"
				+ "left join server_city t2\n"
				+ "ON t1.parentId = t2.no\n"
				+ "left join server_city t3\n"
				+ "on t2.parentId = t3.no\n"
				+ "where t2.areaName = ?";

		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(cityname) });
		while (cursor.moveToNext()) {

			CityBean bean = (CityBean) cursorToBean(cursor, CityBean.class);

			list.add(bean);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}
}
