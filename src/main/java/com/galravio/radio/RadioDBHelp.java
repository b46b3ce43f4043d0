/*
 * Keeps radio station records in one SQLite table at a caller-supplied file path: the two-argument
 * constructor calls findDB, which makes sure the parent directory exists, and then openDB opens or
 * creates the file and sets up the table. Every public read and write except deleteTable first
 * checks through isDBEnable that a handle is open. A helper built with the one-argument
 * constructor, or whose open failed, therefore returns false or null from those methods. Writes
 * run inside a transaction that is marked successful only after the statement completes, and the
 * handle stays open in the db field for later calls.
 */
package com.galravio.radio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.galravio.radio.dao.RadioStation;

import java.io.File;

public class RadioDBHelp {
	private static final String tag = RadioDBHelp.class.getSimpleName();

	Context context;
	private SQLiteDatabase db;
	String dirDBPath;

	/**
	 * Order clause on the lasttime column, newest first.
	 */
	public static String DEFAULT_ORDER = "lasttime DESC";

	/**
	 * Column names; the create statement in openDB and every query here build their SQL from these
	 * constants.
	 */
	public static final class RadioTable {
		public static final String TABLE_NAME = "Radio_table";

		// id列的名称，类型是int且为主键
		public static final String ID_COLUMN = "id";
		public static final String PS_COLUMN = "PS";
		public static final String NAME = "name";
		public static final String FREQ = "freq"; // 频率
		public static final String BANDTYPE = "bandtype"; // 波段类型
		public static final String STATETYPE = "statetype"; // 状态类型
		public static final String LASTTIME = "lasttime"; // 上一次时间
	}

	/**
	 * Creates the directory tree only when the path does not yet exist, and puts an empty .nomedia
	 * file in it; the mkdirs result and any file error are ignored, so the method returns true in
	 * every case.
	 */
	public static boolean createParentFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
			// add .nomedia file, so that it will not be scanned by media
			// scanner
			try {
				File nomedia = new File(path, ".nomedia");
				nomedia.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public RadioDBHelp(Context context) {
		Log.d(tag, "create RadioDBHelp instance");
		this.context = context;
	}

	public RadioDBHelp(Context context, String databasePath) {
		this.context = context;
		this.dirDBPath = databasePath;
		findDB();
	}

	private void findDB() {
		Log.d(tag, "initDirDatabase");
		boolean isDbExist = isDbExist(false);
		Log.d(tag, "isDbExist: " + isDbExist);
		// When the file is missing, the parent folder is made first so the file can be created
		// there, and any old handle is closed so openDB opens a fresh one.
		if (!isDbExist) {
			File destDir = new File(dirDBPath);
			createParentFile(destDir.getParent());
			if (db != null) {
				db.close();
				db = null;
			}
		}
		openDB();
	}

	private boolean isDBEnable() {
		if (db == null) {
			return false;
		}
		return true;
	}

	/**
	 * Passing true deletes an existing file and reports false, as if it were absent; findDB passes
	 * false, so here it only checks.
	 */
	private boolean isDbExist(boolean deleteExist) {
		File file = new File(dirDBPath);
		Log.d(tag, "mDatabasePath : " + dirDBPath);
		if (!file.exists()) {
			return false;
		} else if (deleteExist) {
			file.delete();
			return false;
		}
		return true;
	}

	/**
	 * Initializes the database, creates it if necessary.
	 */
	private boolean openDB() {
		Log.d(tag, "initializeDB");
		// A failed open leaves db null; the getVersion call below then throws, and the outer catch
		// turns that into a false return.
		if (db == null) {
			try {
				db = SQLiteDatabase.openOrCreateDatabase(dirDBPath, null);
				if (db == null) {
					Log.d(tag, "数据库打开失败：" + dirDBPath);
					return false;
				}
			} catch (SQLiteException e) {
				Log.d(tag, "initializeDB openOrCreateDatabase ERROR :"
						+ dirDBPath);
			}
		}
		try {
			int version = db.getVersion();
			// Version 0 means a freshly created file and 10 is the current schema; any other value
			// drops the table so it is rebuilt. Example: a file at version 9 loses its rows, gets
			// version 10 and an empty table.
			if(version != 0 && version != 10){
				Log.d(tag, "数据库版本不对，清除表");
				db.execSQL("DROP TABLE IF EXISTS " + RadioTable.TABLE_NAME);
			}
			db.setVersion(10);
			db.execSQL("create table if not exists " + RadioTable.TABLE_NAME
					+ " (" + RadioTable.ID_COLUMN
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + RadioTable.NAME
					+ " text, " + RadioTable.PS_COLUMN + " text, "
					+ RadioTable.FREQ + " real not null, "
					+ RadioTable.BANDTYPE + " INTEGER not null, "
					+ RadioTable.STATETYPE + " INTEGER not null, "
					+ RadioTable.LASTTIME + " long not null );");

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean updateStation(RadioStation station) {
		if (!isDBEnable()) {
			return false;
		}

		if (station == null) {
			return false;
		}

		try {
			db.beginTransaction();
			ContentValues v = new ContentValues();

			// 如果station的id不为-1，存储时设置id
			if (station.getId() != -1L) {
				v.put(RadioTable.ID_COLUMN, station.getId());
			}

			v.put(RadioTable.NAME, station.getName());
			v.put(RadioTable.PS_COLUMN, station.getPSInfo());
			v.put(RadioTable.LASTTIME, station.getLastTime());
			v.put(RadioTable.FREQ, station.getFreq());
			v.put(RadioTable.BANDTYPE, station.getBandType());
			v.put(RadioTable.STATETYPE, station.getStateType());

			station.toString();
			// replace inserts a row, or overwrites the row with the same id; with no id given,
			// SQLite assigns the next autoincrement value. Example: a station with id -1 becomes
			// row 7 and its id is set to 7, so the next call replaces row 7. On error replace
			// returns -1, and that is stored as the id.
			long retRowId = db.replace(RadioTable.TABLE_NAME, null, v);
			station.setId(retRowId);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.d(tag, "error currentCallLog = " + null);
			e.printStackTrace();
			return false;
		} finally {
			try {
				// endTransaction commits only if setTransactionSuccessful ran; after an exception
				// the changes are rolled back.
				db.endTransaction();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Returns an unsorted cursor over every row, or null when no handle is open or the query
	 * throws; the caller must close it.
	 */
	public Cursor queryAllRadioStation() {
		if (!isDBEnable()) {
			return null;
		}
		Cursor currentCursor = null;
		try {
			currentCursor = db.query(RadioTable.TABLE_NAME, null, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentCursor;
	}
	
	public boolean delRadioStation(RadioStation station){
		
		if (!isDBEnable() || station == null) {
			Log.d(tag, "delRadioStation exception");
			return false;
		}
		Log.d(tag, "删除电台："+station.toString());
		
		try {
			db.beginTransaction();
			
			// The id is bound as text for the ? placeholder, so the row with that id is removed
			// whatever its other fields hold.
			int result = db
					.delete(RadioTable.TABLE_NAME,
							RadioTable.ID_COLUMN + "=?",
							new String[] { station.getId() + "" });
			
			// A delete that matches no row is only logged. The method still returns true.
			if(result <= 0){
				Log.d(tag, "删除电台失败！");
			}

			db.setTransactionSuccessful();
			Log.d(tag, "删除电台信息成功！！");
		} catch (Throwable e) {
			try {
				e.printStackTrace();
			} catch (Throwable ignored) {
			}
			db.endTransaction();
			return false;
		}
		db.endTransaction();
		
		return true;
	}
	
	public boolean delRadioStationByBandType(int bandType){
		
		if (!isDBEnable()) {
			Log.d(tag, "delRadioStationByBandType exception");
			return false;
		}
		
		try {
			db.beginTransaction();
			
			// Removes every station of the given band in one statement; zero matches is only
			// logged and the method still returns true.
			int result = db
						.delete(RadioTable.TABLE_NAME,
							RadioTable.BANDTYPE + "=?",
						new String[] { bandType + "" });
			
			if(result <= 0){
				Log.d(tag, "删除电台失败！bandType = " + bandType);
			}

			db.setTransactionSuccessful();
			Log.d(tag, "删除电台信息成功！！ bandType = " + bandType);
		} catch (Throwable e) {
			try {
				e.printStackTrace();
			} catch (Throwable ignored) {
			}
			db.endTransaction();
			return false;
		}
		db.endTransaction();
		return true;
	}
	
	public boolean delRadioStationByBandTypeAndState(int bandType , int state){
		
		if (!isDBEnable()) {
			Log.d(tag, "delRadioStationByBandTypeAndState exception");
			return false;
		}
		
		try {
			db.beginTransaction();
			
			// Both conditions must hold, so only stations of that band that also have that state
			// are removed.
			int result = db
						.delete(RadioTable.TABLE_NAME,
							RadioTable.BANDTYPE + " = ? and " + RadioTable.STATETYPE + " = ? ",
						new String[] { bandType + "" ,state + ""});
			
			if(result <= 0){
				Log.d(tag, "删除电台失败！bandType = " + bandType);
			}

			db.setTransactionSuccessful();
			Log.d(tag, "删除电台信息成功！！ bandType = " + bandType);
		} catch (Throwable e) {
			try {
				e.printStackTrace();
			} catch (Throwable ignored) {
			}
			db.endTransaction();
			return false;
		}
		db.endTransaction();
		return true;
	}
	
    /**
     * Removes every row but keeps the table and its schema.
     */
    public void deleteTable() {
        db.delete(RadioTable.TABLE_NAME, null, null);
    }

}
