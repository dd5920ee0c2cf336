/*
 * Opens the SQLite database at schema version 2. When the database is first created, it builds the
 * DownloadBean table with an index on id and logs creation and each open.
 */
package com.telderex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telderex.micro.log.Logger2;

public class DbHelper2 extends SQLiteOpenHelper {

    private static final int VERSION = 2;
    private static final String DB_NAME = "yike.db";

    public static DbHelper2 sInstance;

    public DbHelper2(Context context) {
        // A null factory selects the default cursor factory.
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.logDebug("YiKeDbHelper", "onCreate");
        final String SQL_CREATE = "CREATE TABLE DownloadBean (" + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "url TEXT," + "e_tag TEXT," + "total_length INTEGER NOT NULL," + "take_time INTEGER NOT NULL," + "finished INTEGER NOT NULL," + "data1 TEXT," + "data2 TEXT," + "data3 TEXT," + "data4 TEXT," + "data5 TEXT" + ")";
        db.execSQL(SQL_CREATE);
        // total_length, take_time and finished are NOT NULL, so every insert must supply them;
        // url, e_tag and data1 to data5 may stay null.
        db.execSQL("CREATE INDEX D_TABLE_INDEX ON DownloadBean(id)");
    }

    /**
     * Leaves the schema untouched, so a database created at version 1 is opened at version 2
     * without any change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Logger2.logDebug("YiKeDbHelper", "onOpen");
    }
}
