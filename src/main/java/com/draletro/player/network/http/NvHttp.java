/*
 * Posts a JSON string over HTTP or HTTPS with OkHttp, blocking the caller, and returns the
 * response body text on success. The client is picked by URL scheme. Any other status is logged
 * and reported under a code chosen by URL substring, then surfaces as LightException.
 */
package com.draletro.player.network.http;

import android.text.TextUtils;

import com.draletro.core.common.exception.LightException;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.telderex.micro.report2.HttpClientHolder;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NvHttp {
    public String postJson(String url, String json) throws LightException, IOException {
        // Null or empty URLs fail before any client work.
        if (TextUtils.isEmpty(url)) throw new LightException("address null , request failed");
        OkHttpClient client;
        HttpClientHolder.createClient();
        // HTTPS URLs prefer sslClient and fall back to the plain client when it is null.
        if (url.startsWith("https")) client = HttpClientHolder.sslClient != null ? HttpClientHolder.sslClient : HttpClientHolder.client;
        else client = HttpClientHolder.client;
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Network failures propagate as IOException rather than LightException.
        Response response = client.newCall(request).execute();
        ResponseBody resBody = response.body();
        // OkHttp treats codes 200 to 299 as successful; string() reads the whole body.
        if (response.isSuccessful()) return resBody.string();
        String errorMsg = "URL:" + url + " ,json:" + json + " ,body:" + "body:" + response.toString();
        VIULogger.water(6, "NvHTTP", "execute fail," + errorMsg);
        // The first matching substring wins in the order launch, restartGame, printScreen; any
        // other URL is only logged before the throw.
        if (!TextUtils.isEmpty(url) && url.contains("launch"))
            ReportDispatcher.getInstance().postReport(ReportCode.CODE_START_STREAM_LAUNCH_EXECUTE_FAILED, errorMsg);
        else if (!TextUtils.isEmpty(url) && url.contains("restartGame"))
            ReportDispatcher.getInstance().postReport(ReportCode.CODE_START_STREAM_RESTARTGAME_EXECUTE_FAILED, errorMsg);
        else if (!TextUtils.isEmpty(url) && url.contains("printScreen"))
            ReportDispatcher.getInstance().postReport(ReportCode.CODE_START_STREAM_PRINTSCREEN_EXECUTE_FAILED, errorMsg);
        throw new LightException("connect fail");
    }
}
