/*
 * Logs exceptions into the t_error table: save builds a row with a status code and a timestamped
 * message, deletes one existing row once the count reaches EveApplication.errorMaxValues, then
 * inserts.
 */
package com.valvalio.mobile.eve.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.eve.http.HttpException;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrorDbSvc {
	public void save(Exception e) {
		String str = e.getMessage();
		// Non-HTTP exceptions keep -1, since only HttpException supplies a status code.
		int code = -1;
		if(e instanceof HttpException) {
			code = ((HttpException)e).getStatusCode();
		}
		
		ContentValues values = new ContentValues();
		values.put("status_code", code);
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		values.put("desc", dateFormat.format(new Date()) + ":" + str);
		
		// Checking before inserting caps the table: with a limit of 100 and 100 rows, one row is
		// deleted and the insert restores 100.
		boolean exceed = this.isExceedMaxErrorsInDb();
		if(exceed) {
			this.deleteFirstFromDb();
		}
		new ErrorDbHelper().insert("t_error", values);
	}
	
	// Removes the first row returned from t_error to make room for a new entry
	private void deleteFirstFromDb() {
		String sql = "select * from t_error";
		ErrorDbHelper helper = new ErrorDbHelper();
		Cursor cr = helper.rawQuery(sql);
		// An empty table deletes nothing; column 0 is read as the row's _id.
		if(cr.moveToFirst()) {
			int id = cr.getInt(0);
			String s = MessageFormat.format("delete from t_error where _id={0}", id + "");
			helper.execSQL(s);
		}
		cr.close();
	}
	
	private boolean isExceedMaxErrorsInDb() {
		String sql = "select count(*) from t_error";
		double count = new ErrorDbHelper().rawQuerySingle(sql);
		if(count >= EveApplication.errorMaxValues) {
			return true;
		}else {
			return false;
		}
	}

}
