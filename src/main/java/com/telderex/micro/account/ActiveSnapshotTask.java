/*
 * Writes a bitmap as a full-quality JPEG, named after the active account's uuid, into the
 * manager's snapshot directory. It does this only when that account has no snapshot path yet, then
 * records the path and sends event 4 to listeners. It reads the active account through
 * SubAccountManager and runs as a Runnable, so the caller picks the thread.
 */
package com.telderex.micro.account;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActiveSnapshotTask implements Runnable {
    public final Bitmap bitmap;
    public final SubAccountManager manager;

    public ActiveSnapshotTask(SubAccountManager manager, Bitmap bitmap) {
        this.manager = manager;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (bitmap != null) {
            SubAccount account = manager.getActiveAccount();
            if (account != null) {
                // An account that already has a path is left untouched, so this task writes only
                // an account's first snapshot.
                if (TextUtils.isEmpty(account.snapshotPath)) {
                    try {
                        File dir = new File(manager.snapshotDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file = new File(manager.snapshotDir, account.uuid + ".jpg");
                        FileOutputStream outputStream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    account.snapshotPath = manager.snapshotDir + File.separator + account.uuid + ".jpg";
                    // 4: sub-account snapshot updated
                    manager.dispatchEvent(4, null);
                }
            }
        }
    }
}
