/*
 * Downloads one URL into a file on disk and can resume a partial file. start() hands the work to
 * the network executor, where an atomic flag lets only one run proceed. doDownload() then reads
 * the per-URL record in the download store to decide whether to resume from the file's current
 * length, restart from zero, or report completion. The body is streamed into the file at the
 * resume offset while speed is measured, throttled and reported as progress. Listener callbacks
 * are always posted to the main thread. On success the record is marked finished and
 * prepareAndStart optionally saves patch files before notifying success.
 */
package com.telderex.micro.download;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.telderex.base.YiKeApp;
import com.telderex.database.DbHelper2;
import com.telderex.micro.db.DownloadBean2;
import com.telderex.micro.db.DownloadDao2;
import com.telderex.micro.db.DownloadStore;
import com.telderex.micro.device.DeviceUtils;
import com.telderex.micro.download2.DownloadCallback;
import com.telderex.micro.download2.DownloadTimeRecorder;
import com.telderex.micro.download2.SpeedLimiter;
import com.telderex.micro.file.FileUtil;
import com.telderex.micro.log.Logger2;
import com.telderex.micro.patch.PatchLoader2;
import com.belsaren.tools.AppExecutors2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * equals and hashCode both use only url, so two tasks for the same URL count as one task in
 * hash-based collections.
 */
public class DownloadTask2 implements DownloadTask {

    /**
     * Shared by every task and created on the first getHttpClient call.
     */
    public static OkHttpClient httpClient;
    public String saveDir;
    /**
     * Set through setWifiOnly. When true, completion is judged by comparing a file digest against
     * md5, and a fresh download computes that digest while streaming.
     */
    public boolean md5Check;
    public String url;
    /**
     * Absolute position reached in the file during the current run: the resume offset plus the
     * bytes read so far. getSpeedKbps reads it.
     */
    public long downloadedBytes;
    /**
     * Checked after every buffer write in the read loop. pause sets it and start clears it.
     */
    public boolean paused;
    public String filePath;
    public String taskId;
    public DownloadCallback patchTask;
    /**
     * Percent from 0 to 100. It is -1 until the first start raises it to 0. Only a change triggers
     * a progress notification, and scheduleRetry does nothing once it reaches 100.
     */
    public int progress;
    public DownloadTimeRecorder speedMeter;
    public String md5;
    /**
     * Created lazily by initRecordDao and cast to DownloadDao2 wherever it is used.
     */
    public DownloadStore recordDao;
    public Bundle extras;
    /**
     * Compared with the local file length in doDownload. While it is 0, that completion shortcut
     * is skipped.
     */
    public long totalLength;
    /**
     * Iterated on the main thread by the notify runnables and by SuccessNotifier.
     */
    public List<DownloadListener> listeners = new ArrayList<>();
    /**
     * throttle is called for every buffer read, so this must be assigned before a download reaches
     * the read loop.
     */
    public SpeedLimiter speedLimiter;
    /**
     * retryOrFail counts only unsuccessful HTTP responses against this limit. IO errors and eTag
     * changes reschedule without counting.
     */
    public int maxRetries;
    public int retryCount;
    /**
     * A single instance, so pause can cancel a pending delayed retry with removeCallbacks.
     */
    public Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };
    /**
     * Set by compareAndSet in start and cleared on every exit from doDownload, so at most one
     * download loop runs per task.
     */
    public AtomicBoolean running = new AtomicBoolean(false);

    /**
     * The filePath argument is a name joined to saveDir with "/"; for example, saveDir "/data/x"
     * and name "a.zip" give "/data/x/a.zip".
     */
    public DownloadTask2(String id, String url, String saveDir, String filePath, String md5){
        Logger2.logDebug("DownloaderImpl", "id=" + id + ", url=" + url + ", dir=" +
                saveDir + ", fileName=" + filePath + ", md5=" + md5);

        this.progress = -1;
        this.maxRetries = 3;
        this.taskId = id;
        this.url = url;
        this.saveDir = saveDir;
        this.filePath = this.saveDir + "/" + filePath;
        this.md5 = md5;
        this.speedMeter = new DownloadTimeRecorder();
    }

    public static TrustManager[] trustManagers = new TrustManager[]{
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    throw new IllegalStateException("Should never be called");
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {

                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }
    };

    /**
     * The pool keeps no idle connections and uses a 1 ms keep-alive, so each request opens a fresh
     * connection. Connect and read timeouts are 6000 ms each.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            TimeUnit unit = TimeUnit.MILLISECONDS;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectionPool(new ConnectionPool(0, 1, unit))
                    .readTimeout(6000, unit)
                    .connectTimeout(6000, unit).build();
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1");
                sslContext.init(null, trustManagers, new SecureRandom());
                client.newBuilder()
                        .sslSocketFactory(sslContext.getSocketFactory(), ((X509TrustManager) trustManagers[0]))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpClient = client;
        }
        return httpClient;
    }

    @Override
    public String getMd5() {
        return this.md5;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public void setListener(DownloadListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void setWifiOnly(boolean md5Check) {
        this.md5Check = md5Check;
    }

    @Override
    public void removeListener(DownloadListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public boolean isRunning() {
        return running.get();
    }

    @Override
    public long getElapsedTime() {
        // The returned value is the recorder's totalMs, read after restoreTotal.
        DownloadTimeRecorder speedMeter = this.speedMeter;
        speedMeter.restoreTotal();
        return speedMeter.totalMs;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    /**
     * There are two modes. With md5Check, the file's digest, or getDirMd5 for a directory, is
     * compared with the expected md5; a missing file or empty path leaves the computed value
     * empty. Without it, the record must exist with finished > 0 and the file at the recorded path
     * must exist.
     */
    @Override
    public boolean isCompleted() {
        if (this.md5Check) {
            String mNewestPath = this.filePath;
            String md5 = "";
            if (TextUtils.isEmpty(mNewestPath)) {
                if (Logger2.debug) {
                    Log.w("YIKE_SDK", Logger2.buildMessage("FileUtil", "the file path is empty"));
                }
            } else {
                File file = new File(mNewestPath);
                if (file.exists()) {
                    if (file.isFile()) {
                        byte[] digest = FileUtil.getFileDigest(file);
                        if (digest != null) {
                            md5 = FileUtil.bytesToHex(digest);
                        }
                    } else {
                        md5 = FileUtil.getDirMd5(file);
                    }
                }
            }
            return TextUtils.equals(md5, this.md5);
        }

        String path;
        // Needed here because isCompleted can be called before start has initialised the store.
        initRecordDao();
        // data1 holds the path the record was saved under. filePath is used when it is empty.
        DownloadBean2 DBBean = ((DownloadDao2) recordDao).queryByUrl(this.url);
        if (DBBean != null && !TextUtils.isEmpty(DBBean.data1)) {
            path = DBBean.data1;
        } else {
            path = this.filePath;
        }
        File downloadFile = new File(path);
        Logger2.logDebug("DownloaderImpl", "isDownloadFinished, bean=" + DBBean + ", file[" + path + "] is exist=" + downloadFile.exists());
        return DBBean != null && DBBean.finished > 0 && downloadFile.exists();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null) {
            Class localClass = obj.getClass();
            // Only the exact DownloadTask2 class matches, not subclasses.
            if (DownloadTask2.class == localClass) {
                DownloadTask2 downloader = (DownloadTask2) obj;
                return this.url.equals(downloader.url);
            }
        }
        return false;
    }

    /**
     * Bits divided by elapsed time; for example, 1,000,000 bytes with an elapsed time of 2000
     * gives 8,000,000 / 2000 = 4000. A zero elapsed time returns 0 instead of dividing.
     */
    @Override
    public int getSpeedKbps() {
        if (getElapsedTime() == 0) {
            return 0;
        } else {
            return (int) (this.downloadedBytes * 8 / getElapsedTime());
        }
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    /**
     * Reports the recorder's live bitrate only while a run is active, otherwise 0.
     */
    @Override
    public int getRealSpeedKbps() {
        if (!running.get()) {
            return 0;
        } else {
            return this.speedMeter.bitrate;
        }
    }

    /**
     * Only detaches listeners; file, record and progress stay as they are.
     */
    @Override
    public void reset() {
        this.listeners.clear();
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{this.url});
    }

    @Override
    public String getFilePath() {
        return this.filePath;
    }

    @Override
    public int getProgress() {
        return this.progress;
    }

    /**
     * Runs on the network executor and expects recordDao to be initialised already, which start
     * does before calling it.
     */
    public final void doDownload(){
        DownloadBean2 DBBean = ((DownloadDao2) recordDao).queryByUrl(this.url);
        if (DBBean == null) {
            // A record created here is not stored yet. It is inserted only after a successful
            // response with a non-zero length.
            DBBean = new DownloadBean2();
            DBBean.url = this.url;
            DBBean.isNewCreate = true;
            DBBean.data1 = this.filePath;
        }
        Logger2.logDebug("DownloaderImpl", "downloadInBackground: DBBean=" + DBBean);

        String mPath;
        if (!TextUtils.isEmpty(DBBean.data1)) {
            mPath = DBBean.data1;
        } else {
            mPath = this.filePath;
        }
        File file = new File(mPath);

        Logger2.logDebug("DownloaderImpl", "downloadInBackground: mPath = " + mPath + ", mUrl=" + this.url);
        // The resume offset is the length of whatever file already exists.
        long downloadLength = 0;
        if (file.exists()) {
            downloadLength = FileUtil.getFileLength(mPath);
        }
        Logger2.logDebug("DownloaderImpl", this.taskId + " has downloadLength: " + downloadLength);

        // A negative length, or a file left on disk without a stored record, is discarded so the
        // download restarts from byte 0.
        if (downloadLength < 0 || DBBean.isNewCreate && downloadLength != 0) {
            file.delete();
            downloadLength = 0;
        }

        // Completion shortcut: either the known total matches the file length or isCompleted
        // agrees. The record is then marked finished and success is reported without any request.
        if (this.totalLength != 0 && downloadLength == this.totalLength || this.isCompleted()) {
            Logger2.logDebug("DownloaderImpl", "Resource has downloaded, do not need to download 1..");
            this.progress = 100;
            this.notifyProgress(100, downloadLength);
            DownloadBean2 bean = ((DownloadDao2) recordDao).queryByUrl(this.url);
            bean.finished = 1;
            ((DownloadDao2) recordDao).update(bean);
            prepareAndStart();
            running.set(false);
            return;
        }

        OkHttpClient httpClient = getHttpClient();
        // Asks only for bytes from the offset onward; for example, offset 5000 sends
        // "bytes=5000-".
        Request request = new Request.Builder()
                .addHeader("RANGE", "bytes=" + downloadLength + "-")
                .url(this.url)
                .build();

        Logger2.logDebug("DownloaderImpl", "Request: " + request.toString());
        InputStream is = null;
        RandomAccessFile raf = null;
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            if (response != null) {
                Logger2.logDebug("DownloaderImpl", "response.success:" + response.isSuccessful() +", response header: " + response.headers());

                if (response.isSuccessful()) {

                    ResponseBody body = response.body();
                    String responseETag = response.headers().get("eTag");
                    long contentLength;
                    if (body != null) {
                        contentLength = body.contentLength();
                    } else {
                        contentLength = 0;
                    }
                    Logger2.logDebug("DownloaderImpl", "response eTag=" + responseETag + ", length=" + contentLength + ", DB.eTag=" + DBBean.eTag);

                    // A missing body also gives length 0. This reports 1002 and does not retry.
                    if (contentLength == 0) {
                        notifyFailed(1002, "http response file length is 0");
                    } else {
                        // New record: the server's eTag and length become the reference values for
                        // later resumes.
                        if (DBBean.isNewCreate) { // this is a new download task
                            DBBean.eTag = responseETag;
                            DBBean.totalLength = contentLength;
                            ((DownloadDao2) recordDao).insert(DBBean);

                        } else {
                            // A changed eTag means the partial file belongs to an older resource.
                            // The file is deleted and the new eTag stored, so the delayed retry
                            // finds a record but no file and restarts from 0. Responses without an
                            // eTag are treated as unchanged.
                            if (responseETag != null && !responseETag.equalsIgnoreCase(DBBean.eTag)) { // 服务器端资源已经更新, 重头开始下载

                                file.delete();
                                DBBean.eTag = responseETag;
                                ((DownloadDao2) recordDao).update(DBBean);
                                Logger2.logDebug("DownloaderImpl", "Resource has changed, ReStart download..");
                                scheduleRetry();
                                return;

                            } else { // 本地下载记录对应的资源
                                // Restarting from zero on an existing record resets the stored
                                // total, time and finished flag, and the speed meter.
                                if (downloadLength == 0) {
                                    DBBean.totalLength = contentLength;
                                    DBBean.takeTimeMs = 0;
                                    DBBean.finished = 0;
                                    ((DownloadDao2) recordDao).update(DBBean);
                                    this.speedMeter.reset();

                                } else if (downloadLength == DBBean.totalLength) { // 本地下载完成, 无须重新下载
                                    Logger2.logDebug("DownloaderImpl", "Resource has downloaded, do not need to download..");
                                    this.progress = 100;
                                    this.notifyProgress(100, downloadLength);
                                    prepareAndStart();
                                    return;
                                }
                            }
                        }

                        // Space check with a 200 MiB reserve; for example, content 50 MiB and
                        // offset 10 MiB need 50 + 200 - 10 = 240 MiB available in storageInfo[1].
                        // A null result skips the check.
                        long needLength = contentLength+200*1024*1024 - downloadLength;
                        long storageInfo[] = DeviceUtils.getStorageSpace();
                        Logger2.logDebug("DownloaderImpl", "storageInfo=" + Arrays.toString(storageInfo));
                        if (storageInfo != null && storageInfo[1] < needLength) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("totalStorage", storageInfo[0]);
                                jsonObject.put("availableStorage", storageInfo[1]);
                                jsonObject.put("contentLength", contentLength);
                                jsonObject.put("downloadedLength", downloadLength);
                                jsonObject.put("needLength", needLength);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Logger2.logDebug("DownloaderImpl", "Storage Failed: " + jsonObject);
                            notifyFailed(1003, jsonObject.toString());
                            running.set(false);
                            return;
                        }

                        // A streamed digest is only valid when the whole file passes through this
                        // run. A resumed file is hashed from disk at the end instead.
                        MessageDigest messageDigest = null;
                        if (this.md5Check && downloadLength == 0) {
                            messageDigest = FileUtil.newMd5Digest();
                        }

                        // Progress uses the stored full size; for example, 2,500,000 bytes of
                        // 10,000,000 gives 25.
                        long expectedLength = DBBean.totalLength;
                        is = response.body().byteStream(); // create input stream
                        // "rw" opens or creates the file, and seek places new bytes right after
                        // those already present.
                        raf = new RandomAccessFile(file, "rw");
                        raf.seek(downloadLength);

                        int bytesThisTime = 0;
                        long totalBytesThisTime = 0;
                        byte[] buffer = new byte[1024];

                        this.speedMeter.restoreTotal();
                        notifyStart();
                        notifyProgress((int) (downloadLength * 100 / expectedLength), downloadLength);

                        Logger2.logDebug("DownloaderImpl", "start download from position: " + downloadLength);
                        // Reads 1 KiB at a time until the stream ends.
                        while ((bytesThisTime = is.read(buffer)) != -1) {
                            // Write a block of data to a File
                            totalBytesThisTime += bytesThisTime;
                            downloadedBytes = (totalBytesThisTime + downloadLength);
                            raf.write(buffer, 0, bytesThisTime);

                            if(messageDigest != null) {
                                messageDigest.update(buffer, 0, bytesThisTime);
                            }

                            long currentTime = SystemClock.elapsedRealtime();
                            speedMeter.recordBytes(currentTime, bytesThisTime);
                            // Called after every buffer and may block to keep the rate within the
                            // limiter's bound.
                            speedLimiter.throttle(bytesThisTime);

                            // Pause takes effect only after the current buffer is written, so the
                            // file length is a valid resume offset for the next start. The return
                            // still runs the finally block.
                            if(paused){
                                notifyPaused();
                                running.set(false);
                                return;
                            }
                            // Notifies only when the integer percent changes, so a run sends at
                            // most about 101 progress updates.
                            int progress = (int) (downloadedBytes * 100 / expectedLength);
                            if (progress != this.progress) {
                                this.progress = progress;
                                Logger2.logDebug("DownloaderImpl", this.taskId + ", download progress: " + progress);
                                notifyProgress(progress, downloadedBytes);
                            }
                        }

                        Logger2.logDebug("DownloaderImpl", this.taskId + " download bytes this time: " + totalBytesThisTime + ", total bytes Length: " + expectedLength);
                        // The final length must match the stored total exactly. A shorter or
                        // longer result reports 1001 without retrying and keeps the file, so a
                        // later start resumes from its length.
                        if ((totalBytesThisTime + downloadLength) == expectedLength) {
                            if (this.md5Check) {
                                String md5 = null;
                                if (downloadLength == 0) {
                                    md5 = FileUtil.digestToHex(messageDigest);
                                } else {
                                    md5 = FileUtil.calcFileMd5(file);
                                }
                                boolean equals = TextUtils.equals(md5, this.md5);
                                if (!equals) {
                                    String text = "FailText : "
                                            + "URL: " + this.url
                                            + " Expected MD5: " + this.md5
                                            + " Actual MD5: " + md5;
                                    Logger2.logDebug("DownloaderImpl", text);
                                    // A mismatched file is deleted so the next attempt starts from
                                    // 0 with a fresh digest.
                                    file.delete();
                                    notifyFailed(1001, "Download over, but verify failed..");
                                } else {
                                    Logger2.logDebug("DownloaderImpl", this.taskId + " download success");
                                    this.progress = 100;
                                    DownloadBean2 bean = ((DownloadDao2) recordDao).queryByUrl(this.url);
                                    bean.finished = 1;
                                    ((DownloadDao2) recordDao).update(bean);
                                    prepareAndStart();
                                }
                            } else {
                                Logger2.logDebug("DownloaderImpl", this.taskId + "download success");
                                this.progress = 100;
                                DownloadBean2 bean = ((DownloadDao2) recordDao).queryByUrl(this.url);
                                bean.finished = 1;
                                ((DownloadDao2) recordDao).update(bean);
                                prepareAndStart();
                            }
                        } else {
                            String text = "FailText : " + "total download length = "
                                    + (totalBytesThisTime + downloadLength)
                                    + ", " + "contentLength = " + expectedLength;
                            Logger2.logDebug("DownloaderImpl", text);
                            notifyFailed(1001, "Download over, but verify failed..");
                        }
                        running.set(false);
                        return;
                    }
                } else {
                    // A non-successful HTTP status counts toward maxRetries.
                    this.retryOrFail();
                }
            }
        }catch(IOException e){
            Logger2.logError("DownloaderImpl", this.taskId + "IOException: " + e.getMessage());
            e.printStackTrace();
            if(!this.paused){
                this.scheduleRetry();
            }
        }finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (raf != null) {
                    raf.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            running.set(false);
        }
    }


    /**
     * Posts startRunnable on the main handler after 10,000 ms; start then dispatches to the
     * network executor again.
     */
    public final void scheduleRetry() {
        if (this.progress < 100) {
            AppExecutors2.mainThread().mainHandler.postDelayed(this.startRunnable, 10 * 1000);
        }
    }

    /**
     * Without a patchTask, success is posted at once. Otherwise the task is cast to
     * ResDownloader.PatchHolder, its loader 1002 saves the patch files, and a failed save reports
     * 1005 instead of success.
     */
    public final void prepareAndStart() {
        if (null == this.patchTask) {
            AppExecutors2.mainThread().execute(new SuccessNotifier(this));
            return;
        }

        ResDownloader.PatchHolder holder = (ResDownloader.PatchHolder) this.patchTask;
        PatchLoader2 fileLoader = (PatchLoader2) holder.owner.patchFactory.getLoader(1002);
        boolean saveSuccess = fileLoader.savePatchFiles(holder.patchBean.getSavePath(), holder.patchBean.getSmallPatchNameList());
        if (saveSuccess) {
            AppExecutors2.mainThread().execute(new SuccessNotifier(this));
        } else {
            this.notifyFailed(1005, "Additional Action Fail");
        }
    }

    /**
     * Double-checked locking on DbHelper2.class so every task shares one helper built from
     * YiKeApp.sContext.
     */
    public final void initRecordDao() {
        if (this.recordDao == null) {
            Context context = YiKeApp.sContext;
            if (DbHelper2.sInstance == null) {
                synchronized (DbHelper2.class) {
                    if (DbHelper2.sInstance == null) {
                        DbHelper2.sInstance = new DbHelper2(context);
                    }
                }
            }
            DbHelper2 dbHelper = DbHelper2.sInstance;
            this.recordDao = new DownloadDao2(dbHelper);
        }
    }

    /**
     * With maxRetries 3, counts 0, 1 and 2 each schedule a retry. A fourth unsuccessful response
     * reports 1002.
     */
    public final void retryOrFail() {
        if (this.retryCount < this.maxRetries) {
            this.retryCount = retryCount + 1;
            scheduleRetry();
        } else {
            notifyFailed(1002, "Maximum number of retries exceeded");
        }
    }

    /**
     * Notifies the listeners that the download has started
     */
    public final void notifyStart() {
        // Listeners are iterated on the main thread in the order they were added.
        AppExecutors2.mainThread().execute(new Runnable() {
            public void run() {
                for (DownloadListener l : listeners) {
                    l.onStart();
                }
            }
        });
    }

    /**
     * Notifies the listeners that the download has paused
     */
    public final void notifyPaused() {
        AppExecutors2.mainThread().execute(new Runnable() {
            public void run() {
                for (DownloadListener l : listeners) {
                    l.onPaused();
                }
            }
        });
    }

    /**
     * Notifies the listeners that the download has made some progress
     */
    public final void notifyProgress(final int progress, final long max) {
        // max carries the absolute byte count downloaded so far, not the total size.
        AppExecutors2.mainThread().execute(new Runnable() {
            public void run() {
                for (DownloadListener l : listeners) {
                    l.onProgress(progress, max);
                }
            }
        });
    }

    /**
     * Notifies the listeners that the download has failed with the given error code
     */
    public final void notifyFailed(final int code, final String message) {
        AppExecutors2.mainThread().execute(new Runnable() {
            public void run() {
                for (DownloadListener l : listeners) {
                    l.onFailed(code, message);
                }
            }
        });
    }

    /**
     * The read loop stops after its current buffer, and any pending delayed retry is cancelled.
     * running is cleared when the loop returns.
     */
    @Override
    public void pause() {
        Logger2.logDebug("DownloaderImpl", "pause");
        this.paused = true;
        AppExecutors2.mainThread().mainHandler.removeCallbacks(this.startRunnable);
    }

    /**
     * If a run is already active, compareAndSet fails and this call only clears paused.
     */
    @Override
    public void start() {
        Logger2.logDebug("DownloaderImpl", "start.");
        this.paused = false;
        AppExecutors2.networkIO().execute(new Runnable() {
            public void run() {
                if (running.compareAndSet(false, true)) {
                    File sDir = new File(saveDir);
                    // Creates the save directory, including parents, before the file is opened.
                    if (!sDir.exists()) {
                        sDir.mkdirs();
                    }
                    initRecordDao();
                    // Moves the initial -1 up to 0 and leaves existing progress unchanged.
                    progress = Math.max(0, progress);
                    doDownload();
                }
            }
        });
    }

}
