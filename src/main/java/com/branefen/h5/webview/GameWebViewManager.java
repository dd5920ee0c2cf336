/*
 * Holds the one webview the game page runs in. getWebView builds either the X5 or the system
 * implementation and stores it, and later calls such as loadUrl, reload or clearCache forward to
 * it through IWebViewImpl. The instance is a process-wide singleton, so each getWebView call
 * replaces the view every other caller reaches. A progress dialog is kept alongside and rebuilt
 * when a different activity asks for it.
 */
package com.branefen.h5.webview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.ViewGroup;

import com.game.module.libs.utils.Logger;
import com.game.module.libs.views.ProgressHUD;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

public class GameWebViewManager {

	private static GameWebViewManager instance;

	private boolean isX5Init = false;

	public boolean isX5Init() {
		return isX5Init;
	}

	private IWebViewImpl webViewImpl;
	private Activity mActivity;
	private ViewGroup mWebView;

	private Dialog mProgressHUD;
	private Activity mProgressActivity;

	private GameWebViewManager() {

	}

	/**
	 * Created on first call and then reused for the life of the process.
	 */
	public static GameWebViewManager getInstance() {
		if (instance == null) {
			instance = new GameWebViewManager();
		}
		return instance;
	}

	/**
	 * The forwarding methods below depend on getWebView having run. Before that, this returns null
	 * and they throw a NullPointerException.
	 */
	public IWebViewImpl getWebViewImpl() {
		if (webViewImpl == null && mWebView != null) {
			webViewImpl = (IWebViewImpl) mWebView;
		}
		return webViewImpl;
	}

	public ViewGroup getWebView(Activity activity, boolean isX5Init) {
		this.isX5Init = isX5Init;
		mActivity = activity;

		Logger.i("start getWebView, isX5Init:" + isX5Init);
		if (isX5Init) {
			mWebView = new GameX5WebView(activity, null);
			Logger.i("getWebView => GameX5WebView");
			// Third-party cookies are enabled only for the X5 view, and only on API 21 or later.
			if (Build.VERSION.SDK_INT >= 21) {
				CookieManager.getInstance().setAcceptThirdPartyCookies((WebView) mWebView, true);
			}
		} else {
			mWebView = new GameSystemWebView(activity, null);
			Logger.i("getWebView => GameSystemWebView");
		}

		webViewImpl = (IWebViewImpl) mWebView;

		return mWebView;
	}

	public void showProgress(final Activity activity) {
		if (activity == null) return;
		Logger.i("start show progress ");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new dialog is built when none exists or the requesting activity has changed.
				// The old dialog is dismissed first unless its activity is already destroyed.
				if (mProgressHUD == null || mProgressActivity != activity) {
					if (mProgressHUD != null && !mProgressActivity.isDestroyed()) mProgressHUD.dismiss();
					mProgressHUD = new ProgressHUD(activity);
					mProgressActivity = activity;
				}
				if (!mProgressHUD.isShowing()) mProgressHUD.show();
			}
		});


	}

	public void dismissProgress() {
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}

	}

	public void loadUrl(String url) {
		Logger.i("gameView will load url: " + url);
		getWebViewImpl().loadUrl(url);
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		getWebViewImpl().loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public void clearHistory() {
		getWebViewImpl().clearHistory();
	}

	public void destroy() {
		getWebViewImpl().destroy();
	}

	public void clearCache(boolean b) {
		getWebViewImpl().clearCache(b);
	}

	public void stopLoading() {
		getWebViewImpl().stopLoading();
	}

	public void reload() {
		getWebViewImpl().reload();
	}

	public void evaluateJS(String js) {
		getWebViewImpl().evaluateJavascript(js);
	}

	/**
	 * Unlike the other forwarders, this checks for a missing webview and then does nothing.
	 */
	public void onReceiveValue(Object filePathCallback) {
		if (getWebViewImpl() != null) {
			getWebViewImpl().onReceiveValue(filePathCallback);
		}
	}
}
