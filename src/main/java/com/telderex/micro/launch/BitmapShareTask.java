/*
 * Runnable that writes a bitmap to a JPEG file named by timestamp in the share directory, then
 * passes the file's absolute path to the share library. A null bitmap makes it do nothing.
 */
package com.telderex.micro.launch;

import android.content.Context;
import android.graphics.Bitmap;

import com.telderex.share.ShareUtils;
import com.telderex.share.YiKeShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把bitmap保存为jpg文件后分享出去
 */
public class BitmapShareTask implements Runnable {
    public final GameFragment.ShareCallback fragmentCallback;
    public final Bitmap bitmap;

    public BitmapShareTask(GameFragment.ShareCallback callback, Bitmap bitmap) {
        this.fragmentCallback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (bitmap != null) {
            try {
                Context context = fragmentCallback.fragment.getActivity();
                File out = new File(ShareUtils.getShareDirPath(context));
                if (!out.exists()) {
                    out.mkdirs();
                }
                // Naming by current milliseconds, e.g. 123456789.jpg, keeps successive shares from
                // overwriting each other unless two fall in the same millisecond.
                out = new File(out, System.currentTimeMillis() + ".jpg");
                FileOutputStream fos = new FileOutputStream(out);
                // Quality 100 is the JPEG maximum. The stream is flushed and closed before sharing
                // so the file is complete when the share call reads it.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                YiKeShare.shareImage(out.getAbsolutePath(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
