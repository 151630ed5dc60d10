/*
 * Gives access to one SQLite database holding table t_error, opened lazily through a shared
 * helper. Every instance goes through the static getDb, so all instances share one helper, which
 * is rebuilt when EveApplication.mContext changes to another object. Callers pass raw SQL or
 * content values straight through.
 */
package com.valvalio.mobile.eve.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvalio.mobile.eve.EveApplication;

/**
 * 错误日志数据库（表t_error）
 */
public class ErrorDbHelper {

	private static final String DB_NAME = "eve_error.db";
	private static final int DB_VERSION = 1;
	private static OpenHelper openHelper;
	private static Context helperContext;

	/** 同一个Application共用一个连接（Application变了则重新打开） */
	private static synchronized SQLiteDatabase getDb() {
		// Compares references: a different context object means a new helper;
		// EveApplication.mContext must be set before first use, since the helper is built from it.
		if (openHelper == null || helperContext != EveApplication.mContext) {
			helperContext = EveApplication.mContext;
			openHelper = new OpenHelper(helperContext);
		}
		// SQLiteOpenHelper caches the open database, so repeated calls reuse one connection per
		// helper.
		return openHelper.getWritableDatabase();
	}

	public long insert(String table, ContentValues values) {
		return getDb().insert(table, null, values);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor rawQuery(String sql) {
		return getDb().rawQuery(sql, null);
	}

	public void execSQL(String sql) {
		getDb().execSQL(sql);
	}

	/** 第一行第一列的数值，无结果时为0 */
	public long rawQuerySingle(String sql) {
		Cursor cursor = getDb().rawQuery(sql, null);
		try {
			// For example "select count(*) from t_error" returns the row count; a query with no
			// rows gives 0.
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table t_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, status_code INTEGER, desc TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards every stored error and recreates an empty table.
			db.execSQL("drop table if exists t_error");
			onCreate(db);
		}
	}
}
