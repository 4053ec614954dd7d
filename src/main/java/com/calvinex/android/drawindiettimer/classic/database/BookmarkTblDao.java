/*
 * Reads and writes rows of bookmark_tbl through a SQLiteDatabase passed in by the caller. The
 * static createTable and dropTable let the open helper build or reset the table. Reads map each
 * row to a BookmarkDto and parse upd_time back into a Date through CommonUtils. Writes store the
 * caller's Date as upd_time and also set it and the row id on the given DTO, so the DTO matches
 * the stored row. Lists sort by upd_time descending, with the higher _id first on ties.
 */
package com.calvinex.android.drawindiettimer.classic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvinex.android.drawindiettimer.classic.dto.BookmarkDto;
import com.calvinex.android.drawindiettimer.classic.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * database access object of table bookmark_tbl.
 * 
 *
 */
public class BookmarkTblDao {
	/** table name */
	public static final String TABLE_NAME = "bookmark_tbl";

	/** column id */
	public static final String COL_ID = "_id";
	/** column title. */
	public static final String COL_TITLE = "title";
	/** column url */
	public static final String COL_URL = "url";
	/** column upd_time */
	public static final String COL_UPD_TIME = "upd_time";

	/** default order. */
	private static final String DEFAULT_ORDER = COL_UPD_TIME + " desc, " + COL_ID + " desc";
	/** columns */
	private static final String[] COLS = { COL_ID, COL_TITLE, COL_URL, COL_UPD_TIME };

	/** DB object */
	protected SQLiteDatabase db = null;

	/**
	 * DAO constructor.
	 * 
	 * @param db
	 *            SQLite DB object
	 */
	public BookmarkTblDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * create bookmark table
	 * 
	 * @param db
	 *            database
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuilder ddl = new StringBuilder();
		ddl.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ");
		// With AUTOINCREMENT, SQLite does not reuse the id of a deleted row for a new one.
		ddl.append(COL_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		ddl.append(COL_TITLE).append(" TEXT NOT NULL,");
		ddl.append(COL_URL).append(" TEXT NOT NULL,");
		// upd_time is TEXT, so DEFAULT_ORDER compares strings. That matches time order only as far
		// as the CommonUtils date-time format sorts that way.
		ddl.append(COL_UPD_TIME).append(" TEXT NOT NULL);");
		db.execSQL(ddl.toString());
	}

	/**
	 * drop bookmark table.
	 * 
	 * @param db
	 *            database
	 */
	public static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	/**
	 * select list from bookmark table.
	 * 
	 * @return list
	 */
	public ArrayList<BookmarkDto> selectList() {
		ArrayList<BookmarkDto> list = new ArrayList<BookmarkDto>();
		// The where clause and params stay empty, so the query passes an empty selection and null
		// arguments and returns every row.
		StringBuilder where = new StringBuilder();
		ArrayList<String> params = new ArrayList<String>();

		Cursor c = db.query(TABLE_NAME, COLS, where.toString(),
				!params.isEmpty() ? params.toArray(new String[0]) : null, null, null, DEFAULT_ORDER);
		// On an empty table, moveToFirst is false and the method returns an empty list, never
		// null.
		if (c.moveToFirst()) {
			do {
				BookmarkDto dto = new BookmarkDto();
				dto.setId(c.getLong(c.getColumnIndex(COL_ID)));
				dto.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
				dto.setUrl(c.getString(c.getColumnIndex(COL_URL)));
				dto.setUpdTime(CommonUtils.obtainDateFromDateTimeString(c.getString(c.getColumnIndex(COL_UPD_TIME))));
				list.add(dto);
			} while (c.moveToNext());
		}
		c.close();

		return list;
	}

	/**
	 * 新規登録
	 * 
	 * @param dto
	 * @param now
	 * @return
	 */
	public BookmarkDto insert(BookmarkDto dto, Date now) {
		ContentValues values = new ContentValues();

		values.put(COL_TITLE, dto.getTitle());
		values.put(COL_URL, dto.getUrl());
		values.put(COL_UPD_TIME, CommonUtils.obtainDateTimeString(now));

		// insertOrThrow throws an SQLException when a row is rejected, for example a null title or
		// url against NOT NULL, instead of returning -1. The passed DTO is modified and returned.
		long id = db.insertOrThrow(TABLE_NAME, null, values);
		dto.setId(id);
		dto.setUpdTime(now);
		return dto;
	}

	/**
	 * update a bookmark.
	 * 
	 * @param dto
	 *            bookmark
	 * @return the bookmark if update successful, otherwise null.
	 */
	public BookmarkDto update(long id, BookmarkDto dto, Date now) {
		ContentValues values = new ContentValues();
		values.put(COL_TITLE, dto.getTitle());
		values.put(COL_URL, dto.getUrl());
		values.put(COL_UPD_TIME, CommonUtils.obtainDateTimeString(now));

		// Matches on _id only. The DTO gets the id and time even when no row matched.
		int count = db.update(TABLE_NAME, values, COL_ID + "=?", new String[] { String.valueOf(id) });
		dto.setId(id);
		dto.setUpdTime(now);

		// A count of 0, when no row has that id, returns null.
		return 1 != count ? null : dto;
	}

	public void delete(long id) {
		// Deleting an id that does not exist affects no rows and raises no error.
		db.delete(TABLE_NAME, COL_ID + "=?", new String[] { String.valueOf(id) });
	}

	/**
	 * delete by url.
	 * 
	 * @param url
	 */
	public void deleteByUrl(String url) {
		// Removes every row with this exact url, so duplicate bookmarks of one page all go.
		db.delete(TABLE_NAME, COL_URL + "=?", new String[] { url });
	}

	/**
	 * select from bookmark table.
	 * 
	 * @param id
	 *            ID
	 * @return dto
	 */
	public BookmarkDto select(long id) {
		BookmarkDto dto = null;

		// _id is the primary key, so at most one row comes back. When none does, the method
		// returns null.
		Cursor c = db.query(TABLE_NAME, COLS, COL_ID + "=?", new String[] { String.valueOf(id) }, null, null,
				DEFAULT_ORDER);
		if (c.moveToFirst()) {
			do {
				dto = new BookmarkDto();
				dto.setId(c.getLong(c.getColumnIndex(COL_ID)));
				dto.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
				dto.setUrl(c.getString(c.getColumnIndex(COL_URL)));
				dto.setUpdTime(CommonUtils.obtainDateFromDateTimeString(c.getString(c.getColumnIndex(COL_UPD_TIME))));
			} while (c.moveToNext());
		}
		c.close();
		return dto;
	}
}
