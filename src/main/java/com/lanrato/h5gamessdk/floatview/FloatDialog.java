/*
 * Full-screen, focusable popup that loads a page into a GameSystemWebView; the caller still has to
 * show it.
 */
package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.branefen.h5.webview.GameSystemWebView;
import com.lanrato.h5gamessdk.manager.UrlManager;

/**
 * The user-centre popup: the user-centre page (float view entry 3 unless a URL is given) in a
 * web view over the game.
 */
public class FloatDialog extends PopupWindow {

    public FloatDialog(Activity activity, String url) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        GameSystemWebView webView = new GameSystemWebView(activity, null);
        // Only a null url falls back to the float view URL for entry 3; any other url is loaded as
        // given.
        webView.loadUrl(url != null ? url : UrlManager.getInstance().getFloatViewURL(activity, 3));
        setContentView(webView);
        // Focusable lets the popup take key events, so back dismisses it.
        setFocusable(true);
    }

    public void updateTransitionState(boolean animate) {
        // A style of 0 means no animation, so with animate false the popup appears and leaves with
        // no transition.
        setAnimationStyle(animate ? android.R.style.Animation_Dialog : 0);
    }
}
