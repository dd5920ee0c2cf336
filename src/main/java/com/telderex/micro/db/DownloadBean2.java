/*
 * Holds one download record and converts it to ContentValues keyed by the table's column names,
 * which DownloadDao2 passes to insert and update. toString gives a readable dump that also shows
 * isNewCreate.
 */
package com.telderex.micro.db;

import android.content.ContentValues;

public class DownloadBean2 {
    public long rowId; // table id
    public String url; // download url
    public String eTag; // 用来判定文件是否相同
    public long totalLength; // 文件的总长度
    public int takeTimeMs; // 下载用了多长时间
    public int finished;
    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;

    /**
     * Not written by toContentValues, so this flag is never stored and a bean read back from the
     * table always has it false.
     */
    public boolean isNewCreate;

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        // The id key is added only for a positive rowId. A fresh bean with rowId 0 omits it, so on
        // insert the database assigns the id.
        if (rowId > 0) {
            cv.put("id", rowId);
        }
        cv.put("url", url);
        cv.put("e_tag", eTag);
        cv.put("total_length", totalLength);
        cv.put("take_time", takeTimeMs);
        cv.put("finished", finished);
        cv.put("data1", data1);
        cv.put("data2", data2);
        cv.put("data3", data3);
        cv.put("data4", data4);
        cv.put("data5", data5);
        return cv;
    }

    @Override
    public String toString() {
        return "DownloadBean{" +
                "id=" + rowId +
                ", url='" + url + '\'' +
                ", eTag='" + eTag + '\'' +
                ", totalLength=" + totalLength +
                ", takeTimeMs=" + takeTimeMs +
                ", finished=" + finished +
                ", data1='" + data1 + '\'' +
                ", date2='" + data2 + '\'' +
                ", date3='" + data3 + '\'' +
                ", date4='" + data4 + '\'' +
                ", date5='" + data5 + '\'' +
                ", isNewCreate=" + isNewCreate +
                '}';
    }
}
