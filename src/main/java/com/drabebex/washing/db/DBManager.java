/*
 * Provides an SQLite database that ships as a raw resource: on first open the resource is copied
 * byte by byte into the app's data folder, then opened from there. openDatabase must be called
 * before closeDatabase, since only it sets the database field.
 */
package com.drabebex.washing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.drabebex.washing.R;
import com.drabebex.washing.utils.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/* 此类-- 第一次运行时,建立数据库文件,往该文件中存入表单*/
public class DBManager {
	public static final String DB_NAME = "drolauser.db"; //保存的数据库文件名
	/**
	 * Prefixes "/data" to the device data directory and appends the package name, so with a data
	 * directory of "/data" the file lands in /data/data/com.drabebex.washing.
	 */
	public static final String DB_PATH =  "/data"+Environment.getDataDirectory().getAbsolutePath() +"/com.drabebex.washing"; //在手机里存放数据库的位置
	private SQLiteDatabase database;
	private Context context;
	private final int BUFFER_SIZE = 2048;
	public static final String PACKAGE_NAME = "com.drabebex.washing";
	public DBManager(Context context) 
	{
		this.context = context;
	}
	
	/*打开数据库文件*/
	public void openDatabase() 
	{
	    this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}
	
	/* 文件不存在时，把raw中的 drolauser 复制到手机 "/data/data/com.drabebex.washing" 目录下的 drolauser.db，然后打开该数据库*/
	private SQLiteDatabase openDatabase(String dbfile) 
	{
		SQLiteDatabase db =null ;
		try 
		{

			File file = new File(dbfile);
			// An existing file is kept as it is, so the resource is copied only when no file is
			// present yet.
			if (!file.exists()) 
			{
				InputStream is =context.getResources().openRawResource( R.raw.drolauser); //欲导入的数据库
				FileOutputStream fos = new FileOutputStream(dbfile);

				byte[] buffer = new byte[BUFFER_SIZE];

				int count = 0;
				while ((count = is.read(buffer)) > 0) 
				{

					fos.write(buffer, 0, count);

				}
				fos.close();
				is.close();
	     	}
			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return db;
		} 
		catch (FileNotFoundException e) 
		{
			MyLog.e("DBManager", "File not found");
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			MyLog.e("DBManager", "IO exception");
			e.printStackTrace();
		}
	   // Reached only after an I/O failure, so the caller gets null and the database field stays
	   // null.
	   return db;
	}

	public void closeDatabase() 
	{
	   this.database.close();
	}
}
