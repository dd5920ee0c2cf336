package com.telderex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * SDK entry point. Call init first, then start with a game id; release ends the instance. Download
 * methods differ between automatic and manual mode.
 */
public interface YiKe {

    /**
     * 初始化
     *      Params 参数说明
     *          ParamsKey.NATIVE_IME ----------boolean 是否使用本地输入法
     * @param context    上下文
     * @param params     相关参数
     * @param callback   初始化结果回调
     */
    void init(Context context, Bundle params, InitCallback callback);

    /**
     * 微游戏初始化后, 调用
     * @param params    相关参数,
     */
    void start(String gameId, Bundle params);

    /**
     * 设置运行时回调
     * @param handle  RuntimeHandle
     */
    void setRuntimeHandle(RuntimeHandle handle);

    /**
     * 设置渲染目标
     * @param target  ViewGroup
     */
    void setRenderTarget(ViewGroup target);

    /**
     * 启用自动下载资源包
     * @param enable  true:自动下载 false:手动下载
     */
    void enableDownload(boolean enable);

    /**
     * 准备下载用户手动选择
     */
    void startDownload();

    /**
     * 暂停下载，用于手动下载模式
     */
    void pauseDownload();


    /**
     * 开始下载 ,只能在手动模式调用
     */
    void onRequestDownNowComplete();

    /**
     * 设置 资源包默认下载模式
     *      Params 参数说明
     *          enable = true 默认下载资源
     *          enable = false 需要手动选择下载
     * @param enable   true使能下载 false取消下载
     */
    void setResDownloadEnable(boolean enable);


    /**
     * 请求一个截止当前画面
     */
    void captureFrame(TaskCallback<Bitmap> callback);

    /**
     * 设置声音关闭状态
     * @param mute true 静音
     */
    void setAudioMute(boolean mute);

    /**
     * 设置视频推流等级，需在微游戏正式启动后设置
     * @param level 视频推流等级
     */
    void setVideoLevel(int level);

    /**
     * 重启当前微游戏
     */
    void restartGame();

    /**
     * 微游戏状态回调，卡顿回调
     * @param listener 状态回调listener
     */
    void setOnStatusListener(OnStatusListener listener);

    /**
     * 微游戏状态切换后台
     */
    void pause();

    /**
     * 微游戏切换前台
     */
    void resume();

    /**
     * 销毁
     */
    void release();

    /**
     * 获取 SDK运行时配置项
     * @return  相关内容
     */
    Bundle getRTInfo();

    /**
     * 激活 超时状态 计时
     */
    void setActiveState();

    /**
     * 设置游戏会话过期时间
     *
     * @param timeout       游戏内无任何操作超过指定时间进入倒数环节
     * @param countdown     进入倒数后，倒数时间超过指定时间会话过期
     * @param totalDuration 游戏总时长超过指定的时间，会话过期
     */
    void setSessionTimeout(int timeout, int countdown, int totalDuration);

}
