/*
 * Gathers the database name strings city, history_city, server_city, category and price as public
 * constants for shared use.
 */
package com.drabebex.washing.db;

/**数据库字段集中定义类*/
public class BaseDBBean {
	  
   public static  final String CityBean ="city";
   public static  final String HistoryCity ="history_city";
   public static  final String ServerCity ="server_city";
   public static  final String Category ="category";
   public static  final String Price ="price";
   
}
