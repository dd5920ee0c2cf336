// Stand-in for Glide (com.github.bumptech.glide), whose AAR needs AndroidX AARs this build does
// not carry: only the calls the project makes. load(url).apply(options).into(view) shows the
// placeholder, fetches the image over HTTP on a background thread, decodes it and sets it on the
// view on the main thread; no caching.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Glide {
    public final Context context;

    public Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }

    public static class RequestBuilder {
        public final String url;
        public RequestOptions options = new RequestOptions();

        public RequestBuilder(String url) {
            this.url = url;
        }

        public RequestBuilder apply(RequestOptions options) {
            this.options = options;
            return this;
        }

        public void into(final ImageView view) {
            if (options.placeholderId != 0) {
                view.setImageResource(options.placeholderId);
            }
            // Center crop only sets the view's scale type here; the library crops the bitmap
            // itself.
            if (options.centerCrop) {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (url == null) {
                return;
            }
            final Handler main = new Handler(Looper.getMainLooper());
            // Each call starts its own thread, and earlier loads into the same view are not
            // cancelled, so a slower older image can land last; the library clears the view's
            // previous request.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        final Bitmap bitmap;
                        try (InputStream in = connection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            connection.disconnect();
                        }
                        if (bitmap != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "glide-load").start();
        }
    }
}
