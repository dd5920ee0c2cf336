/*
 * Runs analytics reports on a dedicated background thread. A message with what == 1 carries a
 * JSONObject, which is enriched with a UTC date, extras, common params, device, location, app
 * version, user type and beta flag, then logged. Once uploading is true, the JSON is also POSTed
 * through a shared OkHttp client. ReportConfig is read on that thread, and device info, app
 * version and user type are computed once and cached on it. AnalyticsInit.application must be set
 * before the first message.
 */
package com.telderex.micro.report2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;

import com.telderex.micro.analytics.AnalyticsLog;
import com.telderex.micro.analytics.JsonUtil;
import com.telderex.micro.analytics2.AnalyticsInit;
import com.telderex.micro.store.Prefs;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class EventService implements Handler.Callback {

    public ReportConfig config;
    /**
     * Bound to the report thread's looper, so every posted message runs handleMessage there, one
     * at a time.
     */
    public Handler handler;
    /**
     * Set by EventTrack: uploads are sent only after data collection is enabled.
     */
    public boolean uploading;
    public boolean debug;
    /**
     * Analytics address; runs and tests point it at their own server.
     */
    public String url = "https://analytics.example:18114/v1/stats/app";

    public EventService(ReportConfig config) {
        this.config = config;

        // thread
        if (handler == null) {
            HandlerThread thread = new HandlerThread("app-analytics-report");
            thread.start();
            handler = new Handler(thread.getLooper(), this);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Messages with other codes are ignored but still reported as handled.
        if (message.what == 1) {
            // The posted JSONObject itself receives every field added below.
            JSONObject data = (JSONObject) message.obj;

            long value = data.optLong("timestamp");
            // Formatted in UTC, as the literal 'Z' suffix says, e.g. 1000 ms gives
            // "1970-01-01T00:00:01.000Z".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateVal = format.format(new Date(value));
            JsonUtil.putSafely(data, "date", dateVal);


            // Extras are written before common params, and the fixed fields below are written
            // after both.
            for (Map.Entry<String, Object> entry : config.extras.entrySet()) {
                JsonUtil.putSafely(data, entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, Object> entry : config.commonParams.entrySet()) {
                JsonUtil.putSafely(data, entry.getKey(), entry.getValue());
            }

            // device("device_id", "device_brand", "device_model", "system", "system_version")
            if (config.device == null && config.collectDevice) {
                String deviceId = Settings.System.getString(AnalyticsInit.application.getContentResolver(), Settings.Secure.ANDROID_ID);

                String name = Build.BRAND;
                String model = Build.MODEL;
                String system = "Android";
                String versionString = Build.VERSION.RELEASE;

                config.device = new DeviceInfo(deviceId, name, model, system, versionString);
            }
            if (config.device != null) {
                JsonUtil.putSafely(data, "device_id", config.device.deviceId);
                // Only device_id comes from the cached DeviceInfo. Brand, model and version are
                // read from Build on every report.
                JsonUtil.putSafely(data, "device_brand", Build.BRAND);
                JsonUtil.putSafely(data, "device_model", Build.MODEL);
                JsonUtil.putSafely(data, "system", "Android");
                JsonUtil.putSafely(data, "system_version", Build.VERSION.RELEASE);
            }

            // geolocation("isp", "country", "province", "city")
            JsonUtil.putSafely(data, "isp", config.isp);
            JsonUtil.putSafely(data, "country", config.country);
            JsonUtil.putSafely(data, "province", config.province);
            JsonUtil.putSafely(data, "city", config.city);

            // app_info("app_version", "app_type"),
            String appVersion = config.appVersion;
            // The version is looked up once and cached on config. If the lookup yields nothing,
            // appVersion stays null and the lookup repeats on the next report.
            if (appVersion == null) {
                PackageManager packageManager = AnalyticsInit.application.getPackageManager();
                PackageInfo info = null;
                try {
                    info = packageManager.getPackageInfo(AnalyticsInit.application.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (info != null) {
                    config.appVersion = info.versionName;
                    if (Build.VERSION.SDK_INT >= 28) {
                        info.getLongVersionCode();
                    }
                }
                appVersion = config.appVersion;
            }
            JsonUtil.putSafely(data, "app_version", appVersion);
            JsonUtil.putSafely(data, "app_type", "Android");

            // user_info("user_type")
            if (config.userType == 0) {
                int totalCreate = Prefs.getInt("key_app_create_total");
                int totalMainLaunch = Prefs.getInt("key_main_launch_total");
                if (totalCreate <= 1 && totalMainLaunch <= 1) {
                    config.userType = 1;
                } else {
                    config.userType = 2;
                }
            }
            JsonUtil.putSafely(data, "user_type", config.userType);

            // 内测云游戏标识
            JsonUtil.putSafely(data, "in_beta", config.beta ? 1 : 0);

            final String json = data.toString();
            AnalyticsLog.log("NetworkReport", "Analytics Report, JSON=" + json);

            // Until uploading is enabled, reports are only logged and then dropped, not queued.
            if (!uploading) {
                return true;
            }

            // http
            HttpClientHolder.createClient();
            OkHttpClient client = HttpClientHolder.client;
            if (HttpClientHolder.sslClient == null) {
                try {
                    final SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, HttpClientHolder.trustManagers, new SecureRandom());
                    HttpClientHolder.sslClient = client.newBuilder()
                            .sslSocketFactory(sc.getSocketFactory(), ((X509TrustManager) HttpClientHolder.trustManagers[0]))
                            .build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            OkHttpClient sslClient = HttpClientHolder.sslClient;
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = null;
            try {
                // A synchronous call that blocks this thread for up to the 6 s connect and 6 s
                // read timeouts. A network failure leaves response null.
                response = sslClient.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String responseBody = null;
            if (response != null && response.isSuccessful()) {
                try {
                    if (response.body() != null) {
                        responseBody = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing releases the connection whether or not the body was read. Unsuccessful
            // responses log a null body.
            if (response != null) {
                response.close();
            }

            AnalyticsLog.log("NetworkReport", "HttpRequest: responseBody=" + responseBody);
        }
        return true;
    }
}
