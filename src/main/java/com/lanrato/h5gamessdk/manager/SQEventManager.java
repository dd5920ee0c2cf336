/*
 * Static event bus that delivers integer event codes with optional string extras to registered
 * `EventCallback`s. Until `enableEvent` is first called, `postEvent` queues events in
 * `sCacheEvent`. After that, posts are dispatched immediately through `realSendEvent`, unless
 * queued events remain, in which case the new event is appended and the queue is flushed so order
 * is preserved. Callbacks unregister themselves by calling `dispose`, and are pruned during the
 * next dispatch.
 */
package com.lanrato.h5gamessdk.manager;

import com.lanrato.gamessdk.modules.analysis.reporter.IDataReporterEvent;
import com.branefen.baselibs.utils.Logger;
import com.sqgame.face.recognition.data.IEventConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 总的事件管理器，默认是会缓存事件，直到enableEvent被调用
 * 当多个地方都需要收到事件的时候都可以使用
 * 也可以启动的时候直接使用postEvent然后在事件就绪的时候使用enableEvent
 */
public class SQEventManager implements IEventConstants, IDataReporterEvent {

    // 事件回调
    public static abstract class EventCallback {
        /**
         * Set by `dispose`; a disposed callback is skipped and removed the next time any event is
         * dispatched.
         */
        private boolean isDisposed = false;

        public abstract void onEventCall(int event, HashMap<String, String> extra);

        public void dispose() {
            isDisposed = true;
        }

        public boolean isDisposed() {
            return isDisposed;
        }
    }

    public static final int EVENT_LOGIN_SHOW_PHONE_DIALOG = 1001; // 展示手机登录界面
    public static final int EVENT_LOGIN_SHOW_ACCOUNT_DIALOG = 1002; // 展示帐号，sqc登录界面
    @Deprecated
    public static final int EVENT_LOGIN_SHOW_SHANYAN_DIALOG = 1003; // 展示闪验的登录界面
    public static final int EVENT_LOGIN_SHOW_QUICKLOGIN_DIALOG = 1004; // 展示快速登录界面
    public static final int EVENT_LOGIN_GET_VERIFICATION_CODE = 1005; // 点击获取验证码
    public static final int EVENT_LOGIN_INPUT_ACCOUT = 1006; // 用户点击"输入账号" 弹出选择
    public static final int EVENT_LOGIN_CLICK_USER_AGREEMENT = 1007; // 点击用户协议
    public static final int EVENT_LOGIN_CLICK_PRIVACY_POLICY = 1008; // 点击隐私政策
    public static final int EVENT_LOGIN_CLOSE_USER_AGREEMENT = 1009; // 关闭用户协议
    public static final int EVENT_LOGIN_CLOSE_PRIVACY_POLICY = 1010; // 关闭隐私政策
    public static final int EVENT_LOGIN_CEHCKED_AGREEMENT = 1011; // 选择协议
    public static final int EVENT_LOGIN_UNCEHCKED_AGREEMENT = 1012; // 取消选择协议
    public static final int EVENT_LOGIN_CLICK_FORGET_PASSWORD = 1013; // 忘记密码
    public static final int EVENT_LOGIN_CLICK_LOGIN = 1014; // 点击登录，sqc登录
    public static final int EVENT_LOGIN_CLICK_QUICKLOGIN = 1015; //点击快速登录
    public static final int EVENT_LOGIN_REGISTER_SUCCESS= 1016; //快速登录注册成功
    public static final int EVENT_LOGIN_FALIED_UNAGREE_AGREEMENT = 1017; // 某一协议未同意
    public static final int EVENT_LOGIN_FALIED_OTHER_REASON = 1018; // 其他原因登录失败
    public static final int EVENT_LOGIN_REGISTER_FALIED = 1021; // 闪验注册失败
    public static final int EVENT_LOGIN_SWITCH_ACCOUNT = 1022; // 切换账户
    public static final int EVENT_LOGIN_SAVE_ACCOUNT = 1023; // 保存账户
    public static final int EVENT_LOGIN_SHANYAN_INIT = 1024; // 闪验的sdk初始化, 闪验首登界面
    public static final int EVENT_LOGIN_SHANYAN_PRELOGIN = 1025; // 闪验的预登录
    public static final int EVENT_LOGIN_SHANYAN_CLICK_USER_AGREEMENT = 1026; // 闪验的点击某一协议
    public static final int EVENT_LOGIN_SHANYAN_CLICK_OPERATOR_AGREEMENT = 1027; // 闪验的点击运营商协议
    public static final int EVENT_LOGIN_SHANYAN_CLICK_LOGIN = 1028; // 闪验的登录
    public static final int EVENT_PAY_CANCEL = 1029; // 支付取消
    public static final int EVENT_PAY_FAILED_ORDER_ID_NULL = 1030; // 支付订单号为空
    public static final int EVENT_SHOW_REALNAME_DIALOG = 1031; // 弹出实名认证
    public static final int EVENT_CLICK_REALNAME_VERIFY = 1032; // 点击提交认证
    public static final int EVENT_CLICK_CLOSE_REALNAME_DILAOG = 1033; // 点击关闭实名认证
    public static final int EVENT_REALNAME_SUCCESS = 1034; // 认证成功
    public static final int EVENT_REALNAME_FAILED = 1035; // 认证失败
    public static final int EVENT_ANTI_ADDICTION_NO = 1036; // 防沉迷 无
    public static final int EVENT_ANTI_ADDICTION_OFF = 1037; // 防沉迷 下线
    public static final int EVENT_ANTI_ADDICTION_APPLY = 1038; // 防沉迷 申请延迟
    public static final int EVENT_ANTI_ADDICTION_APPLY_WITH_GUEST = 1039; // 防沉迷 游客 申请延迟
    public static final int EVENT_LOGIN_SHANYAN_INIT_SUCCESS = 1040;  //初始化成功
    public static final int EVENT_LOGIN_SHANYAN_INIT_FAILED = 1041;   //初始化失败
    public static final int EVENT_LOGIN_SHANYAN_PRELOGIN_SUCCESS = 1042;  //拉取取号成功
    public static final int EVENT_LOGIN_SHANYAN_PRELOGIN_FAILED = 1043;   //拉取取号失败
    public static final int EVENT_LOGIN_SHANYAN_SHOW_LOGIN = 1044;   //拉起闪验登陆界面
    public static final int EVENT_LOGIN_SHANYAN_SHOW_LOGIN_SUCCESS = 1003;   //拉起闪验登陆界面 成功
    public static final int EVENT_LOGIN_SHANYAN_SHOW_LOGIN_FAILED = 1046;   //拉起闪验登陆界面 失败
    public static final int EVENT_LOGIN_SHANYAN_LOGIN_SUCCESS = 1047;   //登录到游戏 成功
    public static final int EVENT_LOGIN_SHANYAN_LOGIN_FAILED = 1048;   //登录到游戏 失败
    public static final int EVENT_LOGIN_SHANYAN_VALIDATE_SUCCESS = 1049;   //sign认证成功
    public static final int EVENT_LOGIN_SHANYAN_VALIDATE_FAILED = 1050;   //sign认证失败
    public static final int EVENT_LOGIN_SHANYAN_UNSUPPORTED = 1051;   // 运营商不支持闪验




    /**
     * Callback registry; the same callback may be added more than once, and it is then called once
     * per registration.
     */
    private static final List<EventCallback> sEventCallbacks = new ArrayList<>();
    /**
     * Starts false and is never set back to false, so caching happens only before the first
     * `enableEvent`.
     */
    private static boolean sEventEnabled = false;
    /**
     * FIFO queue of events posted before dispatch was enabled, or while earlier cached events were
     * still pending.
     */
    private static final List<CacheEvent> sCacheEvent = new ArrayList<>();

    public static void addEventCallback(EventCallback callback) {
        if (callback != null) {
            sEventCallbacks.add(callback);
        }
    }

    /**
     * Drains the queue front to front. If a callback throws, the loop stops; that event is lost,
     * and the rest stay queued until the next `enableEvent` or `postEvent`.
     */
    public static void enableEvent() {
        sEventEnabled = true;
        try {
            while (!sCacheEvent.isEmpty()) {
                CacheEvent cacheEvent = sCacheEvent.remove(0);
                realSendEvent(cacheEvent.event, cacheEvent.extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postEvent(int event) {
        postEvent(event, null);
    }

    public static void postEvent(int event, HashMap<String, String> extra) {
        // Direct dispatch only when nothing is queued; otherwise the event joins the queue so it
        // is delivered after older events.
        if (sEventEnabled && sCacheEvent.isEmpty()) {
            realSendEvent(event, extra);
        } else {
            sCacheEvent.add(new CacheEvent(event, extra));
            if (sEventEnabled) {
                enableEvent();
            }
        }
    }

    private static void realSendEvent(int event, HashMap<String, String> extra) {
        Logger.d("[SQEventManager]," + "event:" + event + "，extra：" + (extra == null ? "" : extra.toString()));
        // Iterates backwards so that removing a disposed entry does not shift entries not yet
        // visited; the most recently added callback is called first.
        for (int i = sEventCallbacks.size() - 1; i >= 0; i --) {
            EventCallback callback = sEventCallbacks.get(i);
            if (!callback.isDisposed) {
                callback.onEventCall(event, extra);
            } else {
                sEventCallbacks.remove(callback);
            }
        }
    }

    /**
     * Holds one queued post; `extra` may be null and is passed to callbacks as-is.
     */
    private static final class CacheEvent {
        int event;
        HashMap<String, String> extra;

        CacheEvent(int event, HashMap<String, String> extra) {
            this.event = event;
            this.extra = extra;
        }
    }
}
