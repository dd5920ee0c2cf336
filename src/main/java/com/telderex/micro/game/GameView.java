/*
 * Screen operations a presenter drives: loading and progress, messages, dialogs, feature-config
 * styling, download pause, retry and exit.
 */
package com.telderex.micro.game;

import com.telderex.micro.entity.FeatureConfig;

public interface GameView {

    void showLoading();

    void setProgress(float progress);

    void applyFeatureConfig(FeatureConfig featureConfig);

    void showMessage(final String message);

    void setNativeInput(boolean nativeInput);

    void onDownloadPaused();

    void showTitle(final String title);

    void showInstallDialog();

    void showUrl(final String url);

    void showRetry();

    void showWarning(String message);

    void showFloatMenu();

    void showOpenState();

    void onExit();

}
