/*
 * Shows the URL from the launching Intent in a full-screen X5 webview inside its own activity. The
 * "pagestyle" extra forces portrait for 1 and landscape for 0; any other value, including the
 * default -1, keeps the current orientation. Back walks the webview history and closes the
 * activity once none is left. Activity results are passed to ActivityResultManager.
 */
package com.branefen.h5.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.game.module.libs.utils.AndroidBug5497Workaround;
import com.game.module.libs.utils.Logger;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;

public class WebViewActivity extends Activity implements IWebUrl {

	public final static String TAG = "WebViewActivity";
	private String url = null;
	private GameX5WebView webView;
	private boolean isGoOutPay = false;

	private int pagestyle;

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			close();
		}
	}

	/**
	 * Stops and destroys the webview before finishing, so the page does not keep running after the
	 * activity is gone.
	 */
	private void close() {
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isGoOutPay) {
			close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i("webview onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the shared ActivityResultManager after the superclass
		// handles it.
		ActivityResultManager.getInstance().process(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pagestyle = getIntent().getIntExtra("pagestyle", -1);
		if (pagestyle == 1 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (pagestyle == 0 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// The layout is looked up by name at runtime, so it must exist in the app's resources
		// under exactly that name.
		setContentView(getResources().getIdentifier("activity_game_sq_base", "layout", getPackageName()));
		try {
			AndroidBug5497Workaround.assistActivity(this);
		} catch (Exception e) {
		}

		this.url = getIntent().getStringExtra("url");

		// Without a url extra, the activity finishes at once and no webview is created.
		if (TextUtils.isEmpty(this.url)) {
			finish();
			return;
		}

		addWebView();

		webView.loadUrl(url);

		initNavigationBar();
	}

	private void addWebView() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;

		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		int widthPixels = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;
		// Explicit pixel sizes taken from the current display metrics replace the MATCH_PARENT
		// values given above.
		params.height = heightPixels;
		params.width = widthPixels;

		webView = new GameX5WebView(this, null);
		webView.setLayoutParams(params);
		addContentView(webView, params);
	}

	private void initNavigationBar() {
	}


}
