/*
 * Fetches the device's public client IP from a remote lookup service, stores it in DataCenter's
 * net info and persists it under "key_cip". The request completes through an asynchronous
 * callback; on failure or a missing "cip" value, restoreCachedIp applies the stored or default IP.
 */
package com.draletro.core.helper;

import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.utils.HttpCallback;
import com.draletro.play.utils.HttpResponse;
import com.draletro.play.utils.http.HttpRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class IpHelper {

    public static void fetchClientIp() {
        new HttpRequestBuilder().setMode(1).build().request("http://pv.sohu.com/cityjson", "", new HttpCallback() {

            @Override
            public HttpResponse getResponse() {
                return null;
            }

            @Override
            public void onSuccess(String response, long seqno) {
                VIULogger.water(9, "GetIpUtils", "response:" + response);
                try {
                    // The reply may wrap the JSON in other text, so the object is cut from the
                    // first '{' to the first '}' inclusive; for example var r = {"cip":"x"};
                    // yields {"cip":"x"}, and a nested object would be cut at its inner closing
                    // brace.
                    int start = response.indexOf("{");
                    int end = response.indexOf("}");
                    // When no such brace pair exists, neither branch runs and the client IP keeps
                    // its current value.
                    if (start > -1 && end > start) {
                        String temp = response.substring(start, end + 1);
                        if (!TextUtils.isEmpty(temp)) {
                            JSONObject jsonObject = new JSONObject(temp);
                            String cip = jsonObject.optString("cip");
                            if (!TextUtils.isEmpty(cip)) {
                                DataCenter.getInstance().getNetInfo().setClientIp(cip);
                                PreferenceHelper.putString(DataCenter.getInstance().getAppInfo().appContext, "key_cip", cip);
                                return;
                            }
                        }
                        restoreCachedIp();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                restoreCachedIp();
            }
        });
    }

    /**
     * Prefers the persisted value and falls back to NetInfo.defaultIp when nothing non-empty was
     * stored.
     */
    public static void restoreCachedIp() {
        String cip = PreferenceHelper.getString(DataCenter.getInstance().getAppInfo().appContext, "key_cip");
        if (TextUtils.isEmpty(cip)) {
            DataCenter.getInstance().getNetInfo().setClientIp(DataCenter.getInstance().getNetInfo().defaultIp);
        } else {
            DataCenter.getInstance().getNetInfo().setClientIp(cip);
        }
    }
}
