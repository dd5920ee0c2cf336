/*
 * Static entry points for the SDK: a shared messenger, new SDK instances, downloaders and a server
 * quit command. getYiKeMessenger locks the shared holder and picks an implementation once, using
 * YiKeApp.sContext. MessengerImpl is chosen when the bridge service is available, LegacyMessenger
 * otherwise. The cached messenger is returned on every later call.
 */
package com.telderex.sdk;

import android.content.Context;
import android.os.Bundle;

import com.draletro.core.api.APIFactory;
import com.telderex.base.YiKeApp;
import com.telderex.play.YiKeImpl;
import com.telderex.micro.device.DeviceUtils;
import com.telderex.micro.download.YiKeDownloaderImpl;
import com.telderex.micro.messenger.LegacyMessenger;
import com.telderex.micro.messenger.MessengerHolder;
import com.telderex.micro.messenger.MessengerImpl;

import java.lang.ref.WeakReference;

public class YiKeManager {

    private static MessengerHolder sImplInstance = new MessengerHolder();


    /**
     * 获取全局 YiKeMessenger 实例
     * 运行在云端时使用 MessengerImpl，否则使用 LegacyMessenger
     */
    public static YiKeMessenger getYiKeMessenger() {
        synchronized (sImplInstance) {
            if (sImplInstance.messenger == null) {
                sImplInstance.messenger = isRunningCloud(YiKeApp.sContext) ? new MessengerImpl(): new LegacyMessenger();
            }
            return sImplInstance.messenger;
        }
    }


    /**
     * 判定是否运行在云端
     * @param context 上下文
     * @return 是否采用远程
     */
    public static boolean isRunningCloud(Context context) {
        return DeviceUtils.isBridgeServiceAvailable(context);
    }


    /**
     * 创建 YiKe SDK 实例
     * @return YiKe 实例
     */
    public static YiKe createYiKeInstance(Context context) {
        return (YiKe) new WeakReference(new YiKeImpl(context)).get();
    }

    /**
     * 强制退出服务端
     */
    public static void forceQuitServer(Bundle extra) {
        // Passes a fixed key and the given extra to debug_set, with null for the three remaining
        // arguments.
        APIFactory.createILightPlay().debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2024", extra, null, null, null);
    }


    /**
     * 创建 YiKe 资源下载器
     * @return YiKe 下载器
     */
    public static YiKeDownloader createYiKeDownloader() {
        synchronized(sImplInstance) {
            // Each call returns a new downloader; the lock only serializes creation with
            // getYiKeMessenger.
            return new YiKeDownloaderImpl();
        }
    }

}
