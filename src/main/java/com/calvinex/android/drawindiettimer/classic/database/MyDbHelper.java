package com.calvinex.android.drawindiettimer.classic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDbHelper extends SQLiteOpenHelper {
	/** database version. */
	public static final int DATABASE_VERSION = 1;
	/** database name. */
	public static final String DATABASE_NAME = "my.db";

	/**
	 * constructor.
	 * 
	 * @param context
	 */
	public MyDbHelper(Context context) {
		// Raising DATABASE_VERSION makes the next open call onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * create tables.
	 * 
	 * @param sqliteDatabase
	 *            SQLite Database.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		BookmarkTblDao.createTable(sqliteDatabase);
	}

	/**
	 * update table at upgrade database.
	 * 
	 * @param sqliteDatabase
	 *            SQLite database.
	 * @param oldVersion
	 *            old DB version.
	 * @param newVersion
	 *            new DB version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
		// Any upgrade drops bookmark_tbl and recreates it empty, so all stored bookmarks are lost.
		BookmarkTblDao.dropTable(sqliteDatabase);
		onCreate(sqliteDatabase);
	}

}
