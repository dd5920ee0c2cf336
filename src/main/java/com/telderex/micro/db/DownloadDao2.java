/*
 * Reads and writes rows of the "DownloadBean" table through a database obtained from DbHelper2 on
 * each call. Writes go through DownloadBean2.toContentValues, and reads map each cursor row back
 * into a new DownloadBean2 using the COLUMNS projection. getAll and queryByUrl repeat the same
 * column mapping, so a new column has to be added to COLUMNS, to both read loops and to
 * toContentValues.
 */
package com.telderex.micro.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import android.database.sqlite.SQLiteDatabase;

import com.telderex.database.DbHelper2;

public class DownloadDao2 implements DownloadStore {
    public DbHelper2 dbHelper;
    /**
     * Projection for both queries; every name read back with getColumnIndexOrThrow must appear
     * here, or that call throws.
     */
    public static String[] COLUMNS = {"id", "url", "e_tag", "total_length", "take_time", "finished",
            "data1", "data2", "data3", "data4", "data5"};

    public DownloadDao2(DbHelper2 dbHelper) {
        this.dbHelper = dbHelper;
    }

    public int insert(DownloadBean2 bean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; the cast to int then
        // yields -1, or a truncated value for ids beyond the int range.
        long id = db.insert("DownloadBean", null, bean.toContentValues());
        return (int) id;
    }

    /**
     * Updates only the first bean whose rowId is positive and then leaves the loop, returning that
     * update's affected-row count. If no bean has a positive rowId, it returns 0. Example:
     * update(a with rowId 0, b with rowId 5, c with rowId 7) writes only row 5.
     */
    public int update(DownloadBean2... values) {
        int effectNum = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (DownloadBean2 bean : values) {
            if (bean.rowId > 0) {
                String whereClause = "id = ?";
                String[] whereArgs = {String.valueOf(bean.rowId)};
                // The whole bean overwrites the row, including null strings, and the id column is
                // set to the same value it is matched on.
                effectNum = db.update("DownloadBean", bean.toContentValues(), whereClause, whereArgs);
                break;
            }
        }
        return effectNum;
    }

    /**
     * Every row, in table order.
     */
    public List<DownloadBean2> getAll() {
        // No selection or order is given, so every row comes back in whatever order SQLite
        // returns; the cursor is closed after the loop.
        Cursor c = dbHelper.getReadableDatabase().query("DownloadBean", COLUMNS, null, null, null, null, null);
        List<DownloadBean2> beans = new ArrayList<>();
        while (c.moveToNext()) {
            DownloadBean2 bean = new DownloadBean2();
            bean.rowId = c.getLong(c.getColumnIndexOrThrow("id"));
            bean.url = c.getString(c.getColumnIndexOrThrow("url"));
            bean.eTag = c.getString(c.getColumnIndexOrThrow("e_tag"));
            bean.totalLength = c.getLong(c.getColumnIndexOrThrow("total_length"));
            bean.takeTimeMs = c.getInt(c.getColumnIndexOrThrow("take_time"));
            bean.finished = c.getInt(c.getColumnIndexOrThrow("finished"));
            bean.data1 = c.getString(c.getColumnIndexOrThrow("data1"));
            bean.data2 = c.getString(c.getColumnIndexOrThrow("data2"));
            bean.data3 = c.getString(c.getColumnIndexOrThrow("data3"));
            bean.data4 = c.getString(c.getColumnIndexOrThrow("data4"));
            bean.data5 = c.getString(c.getColumnIndexOrThrow("data5"));
            beans.add(bean);
        }
        c.close();
        return beans;
    }

    public DownloadBean2 queryByUrl(String url) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String whereClause = "url = ?";
        String[] whereArgs = {url};

        Cursor c = db.query("DownloadBean", COLUMNS, whereClause, whereArgs, null, null, null);

        DownloadBean2 bean = null;
        // If several rows share the url, each pass replaces bean, so the last row returned wins;
        // with no match, the method returns null.
        while (c.moveToNext()) {
            bean = new DownloadBean2();
            bean.rowId = c.getLong(c.getColumnIndexOrThrow("id"));
            bean.url = c.getString(c.getColumnIndexOrThrow("url"));
            bean.eTag = c.getString(c.getColumnIndexOrThrow("e_tag"));
            bean.totalLength = c.getLong(c.getColumnIndexOrThrow("total_length"));
            bean.takeTimeMs = c.getInt(c.getColumnIndexOrThrow("take_time"));
            bean.finished = c.getInt(c.getColumnIndexOrThrow("finished"));
            bean.data1 = c.getString(c.getColumnIndexOrThrow("data1"));
            bean.data2 = c.getString(c.getColumnIndexOrThrow("data2"));
            bean.data3 = c.getString(c.getColumnIndexOrThrow("data3"));
            bean.data4 = c.getString(c.getColumnIndexOrThrow("data4"));
            bean.data5 = c.getString(c.getColumnIndexOrThrow("data5"));
        }
        c.close();
        return bean;
    }
}
