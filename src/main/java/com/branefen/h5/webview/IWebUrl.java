package com.branefen.h5.webview;

/**
 * Marks an Activity that shows a page from a URL given in its intent ("url").
 */
public interface IWebUrl {
}
