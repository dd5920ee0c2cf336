/*
 * Static helpers used by the image-saving and task classes: activity liveness checks, toasts from
 * any thread, an HTTPS upload and URI-to-path resolution. uploadFile builds its own OkHttp client
 * from the SSL factory, trust manager and hostname verifier defined here. getFilePath sorts URIs
 * by provider and scheme and hands most of them to getDataColumn, which reads the _data column of
 * the first matching row.
 */
package com.draletro.ui.media;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.belsaren.tools.AppExecutors2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MediaUtils {
    public static volatile OkHttpClient httpClient;

    /**
     * Null or already recycled input skips recycling, but a garbage collection is requested in
     * every case.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }

        if (activity.isFinishing()) {
            return false;
        }

        // Activity.isDestroyed exists only from API 17, so on older devices any activity that is
        // not finishing counts as alive.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ||
                !activity.isDestroyed();
    }

    /**
     * Null is ignored and any Throwable from close is swallowed, but an object that is not
     * Closeable throws IllegalArgumentException.
     */
    public static void closeQuietly(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof Closeable) {
            try {
                ((Closeable) object).close();
            } catch (Throwable e) {
                // ignore
            }
        } else {
            throw new IllegalArgumentException("obj: " + object + " cannot be closed.");
        }
    }

    public static void showToast(Context context, int redId, int duration) {
        // Toasts must be shown on the main thread, so calls from other threads are posted to the
        // main-thread executor; the string resource is resolved when the toast is built.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(context, context.getString(redId), duration).show();
        } else {
            AppExecutors2.mainThread().execute(() -> Toast.makeText(context, context.getString(redId), duration).show());
        }
    }

    /**
     * Blocking network call, which Android forbids on the main thread. It returns the response
     * body text for a successful (2xx) response and null otherwise; network and file errors
     * propagate as IOException.
     */
    public static String uploadFile(String url, String path) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each call builds a new client. Its pool keeps no idle connections, so nothing is reused
        // between uploads; the read, connect and write timeouts are each 60 seconds, and a failed
        // connection is not retried.
        OkHttpClient httpClient = builder.connectionPool(new ConnectionPool(0, 1, TimeUnit.MILLISECONDS))
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .sslSocketFactory(createSslSocketFactory(), defaultTrustManager())
                .hostnameVerifier(defaultHostnameVerifier())
                .retryOnConnectionFailure(false)
                .build();

        File cacheFile = new File(path);

        final MediaType fileType = MediaType.parse("image/*; charset=utf-8");

        // The whole file goes as the single form part named file, labelled with its own name and
        // an image content type whatever the file holds.
        RequestBody requestBody = RequestBody.create(fileType, cacheFile);

        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", cacheFile.getName(), requestBody)
                .build();

        Response response = httpClient.newCall(
                new Request.Builder()
                        .put(multipartBody)
                        .url(url)
                        .build()
        ).execute();

        if (response != null && response.isSuccessful() && response.body() != null) {
            return response.body().string();
        }

        return null;
    }


    public static SSLSocketFactory createSslSocketFactory() {
        try {
            // Null trust managers select the platform defaults
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any setup failure is rethrown unchecked, so uploadFile fails before a request is
            // built.
            throw new RuntimeException(e);
        }
    }

    /**
     * Accepts only the case of exactly one X509 trust manager from the default factory. Otherwise,
     * or on any exception, it prints the stack trace and returns null.
     */
    public static X509TrustManager defaultTrustManager() {
        X509TrustManager x509TrustManager = null;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(
                        trustManagers));
            }
            x509TrustManager = (X509TrustManager) trustManagers[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x509TrustManager;
    }

    public static HostnameVerifier defaultHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * Document URIs are checked before the plain content scheme, so a document URI never reaches
     * the generic content branch. Null comes back when no branch matches, including document URIs
     * from non-primary volumes or from other providers.
     */
    public static String getFilePath(Context context, Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Example: document id primary:Pictures/a.png gives the shared storage root
                // followed by /Pictures/a.png.
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    } else {
                        // From Q on, the path is still built under the shared storage root.
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String id = DocumentsContract.getDocumentId(uri);
                try {
                    // The downloads document id must parse as a long; a non-numeric id returns
                    // null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(id));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Example: id image:42 selects the images collection and the row whose _id is 42.
                // A type other than image, video or audio leaves contentUri null.
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                }

                String idSelection = MediaStore.Images.Media._ID + "=?";
                String[] idSelectionArgs = new String[]{split[1]};

                return getDataColumn(context, contentUri, idSelection, idSelectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this provider the last path segment itself is returned as the path, with no
            // query.
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, selection, selectionArgs);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        try {
            // Only the _data column is requested and only the first row is read; a null cursor or
            // an empty result gives null.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (IllegalArgumentException e) {
            Log.i("UriUtils",
                    String.format(Locale.getDefault(), "getDataColumn: _data - [%s]", e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

}
