/*
 * Creates the app's SQLite tables and migrates them when the version rises. On upgrade, onUpgrade
 * renames each user table to a name with the temp_ prefix and records the new names in
 * oldTblNameList. It then calls onCreate to rebuild the current schema. After that,
 * moveOldDataToNewTable copies rows back by matching column names and drops the renamed tables.
 * oldTblNameList is filled only in onUpgrade, so the copy step must run after the renames.
 */
package cn.talvotor.shell.netmeeting.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static String DB_NAME = "netmeeting.db";
	private static int VERSION = 2;
	private ArrayList<String> oldTblNameList;
	private String TEMP_STR = "temp_";
	
	private String systemTblA = "android_metadata";
	private String systemTblS = "sqlite_sequence";

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SqlUtils.CREATE_CONTACT_TAB_TABLE);
		db.execSQL(SqlUtils.CREATE_CONTACT_TABLE);
		db.execSQL(SqlUtils.CREATE_CONTACT_COMMON_TABLE);
		db.execSQL(SqlUtils.CREATE_MEETING_RECORD_TABLE);
		db.execSQL(SqlUtils.CREATE_PUSH_NOTICE_TABLE);
		db.execSQL(SqlUtils.CREATE_AGENDA_TABLE);
		db.execSQL(SqlUtils.CREATE_ORDER_ID_TABLE);
		db.execSQL(SqlUtils.CREATE_ORDERED_MEETINGS_TABLE);
		db.execSQL(SqlUtils.CREATE_CONTACT_GROUP_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion && newVersion > 0) {
			// Lists every table by name, including the two system tables filtered out below.
			Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
			oldTblNameList = new ArrayList<String>();
			if (cursor.moveToFirst()) {
				db.beginTransaction(); // 在事务中把旧表重命名为临时表
				do {
					String oldName = cursor.getString(0);
					// android_metadata and sqlite_sequence belong to Android and SQLite, so they
					// keep their names. The name is lowercased before the comparison.
					if (!oldName.toLowerCase().equals(systemTblA) && !oldName.toLowerCase().equals(systemTblS)) {
						String temOldName = TEMP_STR + oldName;
						String sql = "ALTER TABLE " + oldName + " RENAME TO " + temOldName;
						Log.i("db", oldName + "---------------------------" + temOldName);
						db.execSQL(sql);
						oldTblNameList.add(temOldName);
					}

				} while (cursor.moveToNext()); // cursor.moveToNext()表示下一条记录存在则返回true，否则返回false
				cursor.close();
				db.setTransactionSuccessful();
				db.endTransaction();
				// Recreating works because the renames freed the original names: a table t became
				// temp_t, and onCreate can now make a fresh t.
				onCreate(db);
				moveOldDataToNewTable(db);
			}
		}
	}

	private void moveOldDataToNewTable(SQLiteDatabase db) {
		List<String> newTblList = new ArrayList<String>();
		db.beginTransaction();
		Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
		if (c.moveToFirst()) {
			while (c.moveToNext()) {
				String tblName = c.getString(0);
				if(!tblName.toLowerCase().equals(systemTblS) && !tblName.toLowerCase().equals(systemTblA)){
					newTblList.add(tblName);
				}
			}
		}
		c.close();
		//因为只对新数据库中存在的表有效，所以此处遍历新数据库中每一张表
		for (String newTblName : newTblList) {
			Log.i("db", newTblName);
			String tempOldTblName = TEMP_STR + newTblName;
			// Only a new table whose temp_ twin exists receives rows. Old tables with no new
			// counterpart are simply dropped below.
			if(oldTblNameList.contains(tempOldTblName)){
				Map<String, String> condition = new HashMap<String, String>();
				Cursor oldTblCursor = db.query(tempOldTblName, null, null, null, null, null, null);
				Cursor newTblCursor = db.query(newTblName, null, null, null, null, null, null);
				int newTblColumns = newTblCursor.getColumnCount();
				if(oldTblCursor.moveToFirst() && oldTblCursor.getCount() > 0){
					do{
						ContentValues cv=new ContentValues();
						for(int m = 0; m < newTblColumns; m++){
							if(oldTblCursor.getColumnIndex(newTblCursor.getColumnName(m)) != -1){
								Log.i("db", newTblCursor.getColumnName(m));
								// Each value is read with getString, so copied values go in as
								// text. A new column that the old table lacks gets an empty string
								// instead.
								cv.put(newTblCursor.getColumnName(m), oldTblCursor.getString(oldTblCursor.getColumnIndex(newTblCursor.getColumnName(m))));
							}else{
								cv.put(newTblCursor.getColumnName(m), "");
							}
						}
						db.insert(newTblName, null, cv);
					}while(oldTblCursor.moveToNext());
				}
				newTblCursor.close();
				oldTblCursor.close();
			}
		}
		// Drops every renamed table, copied or not, inside the same transaction as the inserts.
		for(String tblStr : oldTblNameList){
			String delTblSql = "DROP TABLE " + tblStr;
			db.execSQL(delTblSql);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
