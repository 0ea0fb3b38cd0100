package com.drabebex.washing.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabebex.washing.db.BaseDBBean;
import com.drabebex.washing.db.DBManager;
import com.drabebex.washing.utils.MyLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base for the DAOs. Reads go through reflection over a bean's declared fields and SQL runs on
 * database, one handle opened on drolauser.db under DBManager.DB_PATH.
 */
public class BaseDao {

	protected DBManager dbHelper;
	SQLiteDatabase database;

	public BaseDao(Context context) {
		dbHelper = new DBManager(context);
		// The database is opened and closed once through DBManager before the direct open below,
		// so that step runs before drolauser.db is opened by path.
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
				+ "/" + DBManager.DB_NAME, null);
	}

	/**
	 * 将得到的cursor转化成Bean
	 * 
	 * @param cursor
	 *            得到的cursor
	 * @param c
	 *            BaseDBBean的继承类
	 * @return
	 */
	public BaseDBBean cursorToBean(Cursor cursor, Class<?> c) {
		// Any reflection or cursor failure is swallowed, so callers get null when the class cannot
		// be instantiated, or a partly filled bean.
		BaseDBBean bean = null;
		try {
			bean = (BaseDBBean) c.newInstance();

			Field[] fields = c.getDeclaredFields();
			String[] columnName = cursor.getColumnNames();

			for (int j = 0; j < fields.length; j++) {

				Field field = fields[j];
				String fieldName = field.getName();// 键名（c的字段）
				// Setter names come from the field name with its first letter upper-cased, e.g.
				// "cityNo" -> "setCityNo"; a field with no setter taking its own type throws and
				// ends the fill.
				String fieldNameD = fieldName.substring(0, 1).toUpperCase()
						+ fieldName.substring(1);
				String setMethodName;
				Method setMethod;

				// 比较c与cursor中的字段名称是否一样
				for (int k = 0; k < columnName.length; k++) {

					// Columns match fields case-insensitively, so SQL aliases only need the
					// field's spelling, not its case.
					if (fieldName.toLowerCase().equals(
							columnName[k].toLowerCase())) {
						// 先setName
						setMethodName = "set" + fieldNameD;
						// Every column is read with getString, so a matched field whose setter
						// takes a non-String type makes invoke throw.
						setMethod = c.getMethod(setMethodName, field.getType());
						// 再invoke，值统一按字符串读取
						setMethod.invoke(
								bean,
								cursor.getString(cursor
										.getColumnIndex(columnName[k])));
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		return bean;
	}

	/**
	 * Copies every column of the current row as a string, keyed by column name; a repeated column
	 * name keeps only the last value.
	 */
	public HashMap<String, String> cursorToMap(Cursor cursor) {
		HashMap<String, String> maps;
		maps = new HashMap<String, String>();

		String[] columnName = cursor.getColumnNames();

		for (int k = 0; k < columnName.length; k++) {
			maps.put(columnName[k],
					cursor.getString(cursor.getColumnIndex(columnName[k])));
		}
		return maps;
	}

	public String cursorToString(Cursor cursor) {

		String[] columnName = cursor.getColumnNames();

		String str = "";

		// Only the last column's value survives, so this is meant for one-column queries; with no
		// columns it returns "".
		for (int k = 0; k < columnName.length; k++) {
			str = cursor.getString(cursor.getColumnIndex(columnName[k]));
		}

		return str;
	}

	/**
	 * 通过bean来更新数据
	 * 
	 * @param bean
	 *            BaseDBBean的继承类
	 * @param tableName
	 *            表名称
	 * @param id
	 *            主键
	 * @return 是否成功，true表示成功
	 */
	public boolean updateBybean(BaseDBBean bean, String tableName, String id) {
		// Builds "update T set a = ?, b = ? where id = ?" from int and String fields; fields with
		// a null getter value are left out of the set list.
		boolean isSuccess;
		isSuccess = true;
		database.beginTransaction();
		try {
			List<String> assignments = new ArrayList<String>();// 键值in
			Object keyValue[] = new Object[1];// values
			String where = "";// where后面的
			// valueCount starts at 1 to reserve the final slot for the where-clause value.
			int valueCount = 1;// update后面的values的个数
			int n = 0;
			Field[] fields = bean.getClass().getDeclaredFields();
			Object[] fieldValues = new Object[fields.length];
			// 先获取键值对
			for (int j = 0; j < fields.length; j++) {

				Field field = fields[j];

				// 看是不是目标值
				if (field.getType() == int.class
						|| field.getType() == String.class) {
					String fieldName = field.getName();
					String fieldNameD = fieldName.substring(0, 1).toUpperCase()
							+ fieldName.substring(1);
					String getMethodName = "get" + fieldNameD;
					Method getMethod = bean.getClass().getMethod(getMethodName);

					if (fieldName.equals(id)) {
						where = fieldName + " = ?";
						keyValue[0] = getMethod.invoke(bean);
					} else {
						if (getMethod.invoke(bean) != null) {
							assignments.add(fieldName + " = ?");
							// fieldValues is indexed by field position, leaving gaps that the next
							// loop packs into values in field order, matching the assignments.
							fieldValues[j] = getMethod.invoke(bean);
							valueCount++;
						}
					}
				}
			}

			Object values[] = new Object[valueCount];
			for (int k = 0; k < fields.length; k++) {
				if (fieldValues[k] != null) {
					values[n] = fieldValues[k];
					n++;
				}
			}

			// List.toString gives "[a = ?, b = ?]"; trimming the brackets leaves the
			// comma-separated set clause. No assignments yield "set  where", which fails and returns
			// false.
			String setClause = assignments.toString().substring(1, assignments.toString().length() - 1);
			// If no field is named id, where stays "" and the where value is null.
			values[valueCount - 1] = keyValue[0];

			for (int i = 0; i < values.length; i++) {
				MyLog.e("更新值", values[i] + "");
			}

			for (int i = 0; i < assignments.size(); i++) {
				MyLog.e("更新值Values", assignments.get(i) + "");
			}

			MyLog.e("Update", "update " + tableName + " set " + setClause + " where "
					+ where + "___" + values);
			database.execSQL("update " + tableName + " set " + setClause + " where "
					+ where, values);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

		return isSuccess;
	}

	/**
	 * 通过id值来删除数据
	 * */
	public Boolean deleteById(String tableName, String whereString, String wherevalue) {
		// whereString must hold exactly one "?" to bind wherevalue.
		int delete = database.delete(tableName, // 表名
				whereString, // where: 删除条件
				new String[] { wherevalue });// id的值
		if (delete > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 插入数据
	 * 
	 * @param bean
	 *            BaseDBBean的继承类
	 * @param tableName
	 *            表名
	 * @return 是否成功
	 */
	public boolean insertBybean(BaseDBBean bean, String tableName) {
		boolean isSuccess;
		isSuccess = true;
		database.beginTransaction();
		try {
			List<String> columns = new ArrayList<String>();// 键值in
			List<String> placeholders = new ArrayList<String>();// ？添加字符串
			List<Object> list_obj = new ArrayList<Object>();
			Field[] fields = bean.getClass().getDeclaredFields();

			// 先获取键值对
			for (int j = 0; j < fields.length; j++) {

				Field field = fields[j];

				// 看是不是目标值
				if (field.getType() == int.class
						|| field.getType() == String.class) {
					String fieldName = field.getName();
					String fieldNameD = fieldName.substring(0, 1).toUpperCase()
							+ fieldName.substring(1);
					String getMethodName = "get" + fieldNameD;
					Method getMethod = bean.getClass().getMethod(getMethodName);

					// Every int and String field is inserted, nulls included, as a column named
					// exactly like the field.
					columns.add(fieldName);
					placeholders.add("?");
					list_obj.add(getMethod.invoke(bean));
				}
			}
			Object values[] = new Object[list_obj.size()];
			for (int i = 0; i < list_obj.size(); i++) {
				values[i] = list_obj.get(i);
			}

			// e.g. fields [a, b] give "a, b" and "?, ?".
			String columnList = columns.toString().substring(1, columns.toString().length() - 1);
			String placeholderList = placeholders.toString().substring(1, placeholders.toString().length() - 1);

			MyLog.e("insert", ("insert into " + tableName + "(" + columnList
					+ ") values (" + placeholderList + ")") + "___");

			for (int i = 0; i < values.length; i++) {
				MyLog.e("添加值", columns.get(i) + "=" + values[i]);
			}

			database.execSQL("insert into " + tableName + "(" + columnList
					+ ") values (" + placeholderList + ")", values);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

		return isSuccess;
	}

}
