/*
 * Callbacks registered through LightPlayView.setOnChannelListener, which invokes
 * notifyLayoutChanged and onFullScreen.
 */
package com.draletro.play.api;

public interface OnChannelListener {

    void showOrHideTvKeyBoard();

    //视频流横竖屏改变
    void notifyLayoutChanged(boolean bLandsacpe);

    //视频流全屏
    void onFullScreen(boolean full);

    //所有设备断开连接
    void onDeviceAllRemove();

    void onDeviceInput();

    void allocateControlSuccess();

    void releaseControlSuccess();
}
