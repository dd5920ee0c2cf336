package com.telderex.micro.test;

import static org.junit.Assert.assertEquals;

import com.telderex.database.DbHelper2;
import com.telderex.micro.db.DownloadBean2;
import com.telderex.micro.db.DownloadDao2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    /** Job 11: the DB screen inserts a row each launch and updates the first one. */
    @Test
    public void daoScreenWritesDownloadTable() throws Exception {
        DownloadDao2 dao = new DownloadDao2(new DbHelper2(RuntimeEnvironment.getApplication()));
        dao.getAll();
        Robolectric.buildActivity(TestDaoActivity.class).setup();
        long end = System.currentTimeMillis() + 5000;
        while (dao.getAll().size() < 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Robolectric.buildActivity(TestDaoActivity.class).setup();
        while (dao.getAll().size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<DownloadBean2> rows = dao.getAll();
        assertEquals(2, rows.size());
        assertEquals("url-1", rows.get(1).url);
        assertEquals(12, rows.get(0).takeTimeMs);
        assertEquals(23, rows.get(1).takeTimeMs);
    }
}
