/*
 * Saves a bitmap as a full-quality JPEG named fileName.jpg in the manager's snapshot directory.
 * When fileName matches an account uuid, it stores that path plus the given session timeout and
 * start time on the account, then sends event 4. Unlike ActiveSnapshotTask, it targets a named
 * account and replaces any earlier path. The timeout and start time it sets are what
 * TimeoutHandler later checks when deciding to drop the account.
 */
package com.telderex.micro.account;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SnapshotSaveTask implements Runnable {
    public final Bitmap bitmap;
    public final String fileName;
    public final SubAccountManager manager;
    public final int sessionTimeout;
    public final long startTime;

    public SnapshotSaveTask(SubAccountManager manager, Bitmap bitmap, String fileName,
                            int sessionTimeout, long startTime) {
        this.manager = manager;
        this.bitmap = bitmap;
        this.fileName = fileName;
        this.sessionTimeout = sessionTimeout;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        if (bitmap != null) {
            try {
                File dir = new File(manager.snapshotDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(manager.snapshotDir, fileName + ".jpg");
                FileOutputStream outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The account lookup runs even when bitmap is null, so the timeout fields are still
        // updated. A null fileName matches no account.
        SubAccount account = null;
        synchronized (manager.accounts) {
            for (SubAccount subAccount : manager.accounts) {
                if (fileName != null && fileName.equals(subAccount.uuid)) {
                    account = subAccount;
                    break;
                }
            }
        }
        if (account != null) {
            account.snapshotPath = manager.snapshotDir + File.separator + fileName + ".jpg";
            account.timeoutSeconds = sessionTimeout;
            account.startTime = startTime;
            // 4: sub-account snapshot updated
            manager.dispatchEvent(4, null);
        }
    }
}
