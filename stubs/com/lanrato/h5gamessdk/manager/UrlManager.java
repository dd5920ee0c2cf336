package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.h5.webview.WebViewActivity;
import com.game.module.channel.UserInformation;

import java.util.Locale;

/**
 * Stand-in for the H5 SDK's address table, which its server hands out: every page and request
 * address sits under one base address, a setting that points at this machine.
 */
public class UrlManager {
    private static final UrlManager instance = new UrlManager();
    private String baseUrl = "http://127.0.0.1:8080/";

    public static UrlManager getInstance() {
        return instance;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getUrlOfPay() {
        return baseUrl + "pay";
    }

    public String getUrlByName(String name) {
        return baseUrl + name.toLowerCase(Locale.ROOT);
    }

    public String getFloatViewURL(Context context, int type) {
        return baseUrl + "user?type=" + type;
    }

    public String appendParams2WebUrl(Activity activity, String url) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("token", ApplicationPrefUtils.getString(activity, "app_pst", ""))
                .appendQueryParameter("gid", UserInformation.getInstance().getAppid())
                .toString();
    }

    public void startWebView(Context context, String url, String title, Bundle extra) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtras(extra);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
