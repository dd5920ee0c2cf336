/*
 * Exercises the download table from a background thread. It reads all rows, and if any exist it
 * edits and updates the first one. It then inserts a fixed sample row and logs the table after
 * each change; nothing is shown beyond the layout.
 */
package com.telderex.micro.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.telderex.database.DbHelper2;
import com.telderex.micro.db.DownloadBean2;
import com.telderex.micro.db.DownloadDao2;
import com.telderex.micro.R;

import java.util.List;

public class TestDaoActivity extends Activity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_layout);

        final Context context = this;

        // The database work runs on a new Thread so onCreate returns without waiting; every
        // creation of the activity starts it again and repeats the insert.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("TestDaoActivity", "dbTest");
                DbHelper2 yiKeDatabase = new DbHelper2(context);
                DownloadDao2 downloadDao = new DownloadDao2(yiKeDatabase);
                List<DownloadBean2> allList = downloadDao.getAll();
                Log.d("TestDaoActivity", "all:" + allList);
                // With an empty table the update step is skipped and only the insert below runs.
                if (allList.size() > 0) {
                    DownloadBean2 downloadBean = allList.get(0);
                    downloadBean.takeTimeMs = 12;
                    downloadDao.update(downloadBean);
                    allList = downloadDao.getAll();
                    Log.d("TestDaoActivity", "all-2:" + allList);
                }

                DownloadBean2 downloadBean1 = new DownloadBean2();
                downloadBean1.url = "url-1";
                downloadBean1.eTag = "etag";
                downloadBean1.totalLength = 12344;
                // DEFAULT_VALUE is 0, so finished is stored as 1 and takeTimeMs as 23.
                downloadBean1.finished = DEFAULT_VALUE + 1;
                downloadBean1.takeTimeMs = DEFAULT_VALUE + 23;
                downloadBean1.data1 = "data1";
                downloadBean1.data2 = "data2";
                downloadBean1.data3 = "data3";
                downloadBean1.data4 = "data4";
                downloadBean1.data5 = "data5";

                downloadDao.insert(downloadBean1);

                allList = downloadDao.getAll();
                Log.d("TestDaoActivity", "all-3:" + allList);

            }
        }).start();
    }
}
