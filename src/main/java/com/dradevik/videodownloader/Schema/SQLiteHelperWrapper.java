package com.dradevik.videodownloader.Schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that DbFactory names and creates its table from the text DbFactory built.
 */
public class SQLiteHelperWrapper extends SQLiteOpenHelper {

	private final String createSql;

	public SQLiteHelperWrapper(Context context, String dbName, String createSql, int version) {
		super(context, dbName, null, version);
		this.createSql = createSql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each database has had one version only.
	}
}
