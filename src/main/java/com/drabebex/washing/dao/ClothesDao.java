/*
 * Stores item entries as PriceBean rows in the local price table, using the database handle
 * inherited from BaseDao. Inserts and keyed updates go through BaseDao's reflective insertBybean
 * and updateBybean, while deletes and the full read run their own SQL inside a transaction.
 * updateClothesShopping reads the stored row by id and lowers its num by one, removing the row
 * once num is 1 or less. changeBean copies an item into a new bean with a given id and num.
 */
package com.drabebex.washing.dao;

import android.content.Context;
import android.database.Cursor;

import com.drabebex.washing.bean.PriceBean;
import com.drabebex.washing.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class ClothesDao extends BaseDao {
	public ClothesDao(Context context) {
		super(context);
	}

	/*
	 * 添加衣服数据
	 */
	public void insertClothes(PriceBean priceBean) {
		// The success flag is only logged, so a failed insert is not reported to the caller.
		boolean b = super.insertBybean(priceBean, "price");

		MyLog.e("数据库添加", b + "");
	}

	/*
	 * 删除衣服数据
	 */
	public boolean deleteClothes(String id) {
		boolean isSuccess;
		isSuccess = true;
		database.beginTransaction();
		try {
			String sql = "delete from price where id = ?";

			// execSQL gives no row count, so the method returns true even when no row has this id;
			// it returns false only on an exception.
			database.execSQL(sql, new Object[] { String.valueOf(id) });

			database.setTransactionSuccessful();

		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		return isSuccess;

	}

	/*
	 * 清空数据库
	 */
	public void deleteAllClothes() {
		MyLog.e("清空数据库", "清空price表");
		database.beginTransaction();
		try {
			String sql = "delete from price";

			database.execSQL(sql);

			database.setTransactionSuccessful();

		} catch (Exception e) {
			MyLog.e("清空数据库", "清空出错");
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/*
	 * 查询所有的预约数据
	 */
	public List<PriceBean> selectAll() {
		List<PriceBean> list = new ArrayList<PriceBean>();
		// Reads run inside a transaction; a failure part way returns the rows read so far.
		database.beginTransaction();
		try {
			String sql = "select * from price";

			Cursor cursor = database.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				PriceBean bean = (PriceBean) cursorToBean(cursor,
						PriceBean.class);
				list.add(bean);
			}
			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

		return list;
	}

	/*
	 * 更新唯一衣服数据
	 */
	public boolean updateClothes(PriceBean clothesBean, String keyField) {
		// keyField names the bean field whose value selects the row; the other non-null int and
		// String fields are overwritten.
		return super.updateBybean(clothesBean, "price", keyField);
	}

	/*
	 * 购物车中数据更新
	 */
	public boolean updateClothesShopping(PriceBean priceBean, String keyField) {
		boolean b;
		try {
			b = true;
			String sql = "select * from price where id = ?";
			// If no row has this id, bean stays null, b stays true and nothing is changed.
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(priceBean.id) });
			PriceBean bean = null;
			if (cursor.getColumnCount() > 0) {
				if (cursor.moveToFirst()) {
					bean = (PriceBean) cursorToBean(cursor, PriceBean.class);
				}
				cursor.close();
				if (bean != null) {
					// A stored num of "1" deletes the row, while "3" becomes "2" and is written
					// back. A num that is not an integer throws NumberFormatException, which is
					// caught below and gives false.
					if (Integer.parseInt(bean.num) <= 1) {
						b = this.deleteClothes(priceBean.id);
					} else {
						bean.num = "" + (Integer.parseInt(bean.num) - 1);
						// keyField names the field the update matches on, e.g. "id".
						b = this.updateClothes(bean, keyField);
					}
				}
			}
		} catch (Exception e) {
			b = false;
		}
		return b;
	}

	public PriceBean changeBean(PriceBean priceBean, String id, int num) {
		// Only the fields assigned below are copied; any other PriceBean field keeps the value a
		// new PriceBean starts with.
		PriceBean bean = new PriceBean();
		bean.id = id;
		bean.num = num + "";
		bean.pay_method = priceBean.pay_method;
		bean.price = priceBean.price;
		bean.price_id = priceBean.price_id;
		bean.categoryId = priceBean.categoryId;
		bean.description = priceBean.description;
		bean.name = priceBean.name;
		bean.unit = priceBean.unit;
		bean.xianjia = priceBean.xianjia;
		bean.icon_url = priceBean.icon_url;

		return bean;
	}

}
