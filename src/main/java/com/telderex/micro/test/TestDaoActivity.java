package com.telderex.micro.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.telderex.database.DownloadBean;
import com.telderex.database.DownloadDao;
import com.telderex.database.YiKeDatabase;
import com.telderex.micro.R;

import java.util.List;

/**
 * Manual database check: update the first row, insert a new row, and log the table after each
 * step.
 */
public class TestDaoActivity extends Activity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_layout);

        final Context context = this;

        // Runs on a separate thread because the database calls here are made synchronously and
        // should stay off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("TestDaoActivity", "dbTest");
                YiKeDatabase yiKeDatabase = YiKeDatabase.getInstance(context);
                DownloadDao downloadDao = yiKeDatabase.downloadDao();
                List<DownloadBean> allList = downloadDao.getAll();
                Log.d("TestDaoActivity", "all:" + allList);
                // Guards against an empty table so get(0) cannot throw on first run.
                if (allList.size() > 0) {
                    DownloadBean downloadBean = allList.get(0);
                    downloadBean.takeTimeMs = 12;
                    downloadDao.update(downloadBean);
                    allList = downloadDao.getAll();
                    Log.d("TestDaoActivity", "all-2:" + allList);
                }

                DownloadBean downloadBean1 = new DownloadBean();
                downloadBean1.url = "url-1";
                downloadBean1.eTag = "etag";
                downloadBean1.totalLength = 12344;
                downloadBean1.finished = DEFAULT_VALUE + 1;
                downloadBean1.takeTimeMs = DEFAULT_VALUE + 23;
                downloadBean1.data1 = "data1";
                downloadBean1.date2 = "data2";
                downloadBean1.date3 = "data3";
                downloadBean1.date4 = "data4";
                downloadBean1.date5 = "data5";

                // Each launch inserts another row with url-1, so repeated runs accumulate rows
                // unless the schema rejects duplicates.
                downloadDao.insert(downloadBean1);

                allList = downloadDao.getAll();
                Log.d("TestDaoActivity", "all-3:" + allList);

            }
        }).start();
    }
}
