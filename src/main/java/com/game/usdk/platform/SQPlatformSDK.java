/*
 * Bridges the game's generic SDK calls to SQGamesSDK and adds a cloud-game relay around them
 * through MicroCloudGameManager. Each public action (login, pay, logout, data report, feature, web
 * page) first checks isCloud and isSupport. When both hold, it only sends a CMD_ message with
 * cmCloudSendToLocal. Otherwise it runs the base Platform step and then the SQGamesSDK call.
 * SQCloudGameCallback receives these messages on the other side, repeats the action locally, and
 * its success notifiers send a CMD_*_SUCCESS reply back with cmLocalSendToCloud. The reply finally
 * reaches the static listeners saved by the first call.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUser;
import com.game.usdk.plugin.cloudgame.MicroCloudGameManager;
import com.game.usdk.plugin.cloudgame.data.CloudMessage;
import com.game.usdk.plugin.cloudgame.data.CloudParams;
import com.game.usdk.plugin.share.ShareCore;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.JSONUtil;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SQSDKCallback;
import com.lanrato.h5gamessdk.manager.ShareManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.game.module.channel.UserInformation;
import com.branefen.baselibs.utils.Logger;

/**
 * Many methods cast the given context or platformContext to Activity, so both must be Activity
 * instances or a ClassCastException is thrown.
 */
public class SQPlatformSDK extends Platform {
    public static final String TAG = SQPlatformSDK.class.getSimpleName();
    /**
     * These listeners are static, so every instance shares them, and each new login, pay or logout
     * call overwrites the one saved before it. Cloud replies are delivered to whichever listener
     * was stored last.
     */
    private static GameULoginListener loginListener;
    private static GameUPayListener payListener;
    private static GameULogoutListener logoutListener;

    static {
        // Runs once when the class loads, before any instance exists, and sets both loggers to
        // level 3 with debug output on.
        LoggerU.setDebugLevel(3);
        Logger.setDebugLevel(3);
        Logger.setDebug(true);
    }

    public SQPlatformSDK(Context context) {
        super(context);
    }

    @Override
    public void onCreate(final Activity activity, final Bundle savedInstanceState) {
        // The base onCreate runs first; the cloud manager is then set up from the SDK params.
        super.onCreate(activity, savedInstanceState);
        LoggerU.i("[SQPlatformSDK] onCreate");

        // cloud game 初始化
        GameUParams params = GameUSDK.getInstance().getParams();
        // When GameUSDK has no params yet, they are rebuilt from the config_sdk.properties asset
        // so the cloud keys below can still be read.
        if(params == null) {
            Log.e("PlatformSDK", "\u672a\u914d\u7f6eappid/appkey\uff0c\u8bf7\u68c0\u67e5\u3002\u5c1d\u8bd5\u91cd\u65b0\u8bfb\u53d6\u914d\u7f6e");
            params = new GameUParams(SDKTools.getAssetPropConfig(activity, "config_sdk.properties"));
        }
        CloudParams cloudParams = new CloudParams();
        cloudParams.appId = params.getString("CLOUD_APP_ID");
        cloudParams.bizId = params.getString("CLOUD_BIZ_ID");
        cloudParams.accessKey = params.getString("CLOUD_ACCESS_KEY");
        cloudParams.secret = params.getString("CLOUD_SECRET");
        cloudParams.gid = params.getString("CLOUD_GID");
        cloudParams.configUrl = params.getString("CLOUD_CONFIG_URL");
        cloudParams.bizType = params.getString("CLOUD_BIZ_TYPE");
        // A missing CLOUD_CUSTOMER key (getString returns null) falls back to a fixed default; any
        // other missing key leaves its field null.
        cloudParams.customer = params.getString("CLOUD_CUSTOMER") == null ? "37wan" : params.getString("CLOUD_CUSTOMER");
        // The manager is given the Application, not the Activity; the Activity is bound later in
        // initPlatform through activityInit.
        MicroCloudGameManager.getInstance().init(activity.getApplication(), cloudParams);
    }

    @Override
    public void initPlatform(final Context context, final GameUInitListener listener) {
        LoggerU.e("[SQPlatformSDK] init");

        // cloud game 初始化
        MicroCloudGameManager.getInstance().activityInit((Activity)context, new SQCloudGameCallback(context));
        // The cloud callback is bound first, then the H5 flag, then the event handler, then
        // SQGamesSDK.onCreate, and only after these is sqSDKInit started.
        SQGamesSDK.getInstance().setFromH5(GameUSDK.getInstance().isFromH5());
        SQEventHandler.listenEventCallback(SQGamesSDK.getInstance());
        SQGamesSDK.getInstance().onCreate((Activity)context);
        // Any init failure is reported to the listener as code -1, whatever code SQGamesSDK gave;
        // only the message is passed through.
        SQGamesSDK.getInstance().sqSDKInit((Activity)context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                listener.initSuccess();
                Log.i(TAG, "\u521d\u59cb\u5316\u6210\u529f");
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.initFail(-1, msg);
                Log.e(TAG, "\u521d\u59cb\u5316\u5931\u8d25\uff1a" + msg);
            }
        });
        // When SQGamesSDK reports a return to its login view, this is treated as an account switch
        // and sent through switchAccountSuccessNotify; failures are ignored.
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(new SQSDKCallback() {
            @Override
            public void onSuccess(int i, Bundle bundle) {
                // 返回登录界面时通知切换账号成功
                switchAccountSuccessNotify(platformContext);
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });

        // Share requests from SQGamesSDK arrive as a string and are passed unchanged to
        // ShareCore.shareFromJS.
        SQGamesSDK.getInstance().setShareCallback(new ShareManager.ShareCallback() {
            @Override
            public void onShare(Context context, String s) {
                ShareCore.instance().shareFromJS(context,s);
            }
        });
    }

    @Override
    public void login(final Context context, final GameULoginListener listener) {
        // The listener is stored before the branch, so a later CMD_LOGIN_SUCCESS reply can reach
        // it even though the cloud branch never calls it directly.
        loginListener = listener;

        // cloud game login
        if(MicroCloudGameManager.getInstance().isCloud(context) && MicroCloudGameManager.getInstance().isSupport()) {
            // The login request carries an empty payload; the receiving side runs its own login
            // and answers with CMD_LOGIN_SUCCESS and the user as JSON.
            CloudMessage msg = new CloudMessage("CMD_LOGIN", "");
            MicroCloudGameManager.getInstance().cmCloudSendToLocal(context, msg);
        }
        else {
            // Outside the cloud the base class runs the login flow; that flow is expected to reach
            // loginPlatform below.
            super.login(context, listener);
        }
    }

    @Override
    public void loginPlatform(final Context context, final GameULoginListener listener){
        // Gets a ticket from SQGamesSDK, wraps it in a GameUPlatformUser, and has loginVerifyToken
        // turn it into a GameUser for the listener.
        SQGamesSDK.getInstance().sqSDKLogin((Activity)context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                // 登录成功，返回登录验证票据data
                data.get("code");
                data.get("msg");
                // The ticket under the app_pst key becomes the platform token checked by
                // loginVerifyToken.
                String sqToken = data.getString("app_pst"); //登录成功返回的票据
                data.get("expire_time");
                // The uid and login account come from the UserInformation singleton, not from the
                // callback Bundle, so that singleton must already hold the signed-in user.
                String uid = UserInformation.getInstance().getmUser().getUid();
                LoggerU.i("37SDK\u767b\u5f55\u6210\u529f,uid:" + uid);

                GameUPlatformUser platformUser = new GameUPlatformUser(context);
                platformUser.setPuid(UserInformation.getInstance().getmUser().getLogin_account());
                platformUser.setPtoken(sqToken);
                // On success SQEventHandler.handleLoginType runs before the caller's listener;
                // verification failures pass their code and message through unchanged.
                loginVerifyToken(context ,platformUser, new GameULoginListener() {
                    @Override
                    public void loginSuccess(GameUser gameUser) {
                        // 保存登录处理方式
                        SQEventHandler.handleLoginType();
                        listener.loginSuccess(gameUser);
                    }

                    @Override
                    public void loginFail(int code, String errMsg) {
                        listener.loginFail(code, errMsg);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "\u767b\u5f55\u5931\u8d25\uff1a" + msg);
                // SDK login failures always reach the listener as code -1.
                listener.loginFail(-1,msg);
            }
        });
    }

    /**
     * Runs on the side that did the real payment. If that side is the micro-cloud one, it only
     * sends CMD_PAY_SUCCESS back; otherwise it calls the stored payListener directly.
     */
    private void paySuccessNotify(Context context) {
        // cloud game pay success
        if(MicroCloudGameManager.getInstance().isMicroCloud(context) && MicroCloudGameManager.getInstance().isSupport()) {
            CloudMessage msg = new CloudMessage("CMD_PAY_SUCCESS", "");
            MicroCloudGameManager.getInstance().cmLocalSendToCloud(context, msg);
        }
        else {
            if(payListener != null) payListener.paySuccess();
        }
    }

    private void loginSuccessNotify(Context context, GameUser user){
        // cloud game login success
        if(MicroCloudGameManager.getInstance().isMicroCloud(context) && MicroCloudGameManager.getInstance().isSupport()) {
            // The user goes out as a JSON string, and the receiving side parses it back into a
            // GameUser in the CMD_LOGIN_SUCCESS branch.
            CloudMessage msg = new CloudMessage("CMD_LOGIN_SUCCESS", JSONUtil.toJSONString(user));
            MicroCloudGameManager.getInstance().cmLocalSendToCloud(context, msg);
        }
        else {
            if(loginListener != null) loginListener.loginSuccess(user);
        }
    }

    private void logoutSuccessNotify(Context context) {
        // cloud game logout success
        if(MicroCloudGameManager.getInstance().isMicroCloud(context) && MicroCloudGameManager.getInstance().isSupport()) {
            CloudMessage msg = new CloudMessage("CMD_LOGOUT_SUCCESS", "");
            MicroCloudGameManager.getInstance().cmLocalSendToCloud(context, msg);
        }
        else {
            if(logoutListener != null)logoutListener.logoutSuccess();
        }
    }

    private void switchAccountSuccessNotify(Context context) {
        // cloud game 切换账号
        if (MicroCloudGameManager.getInstance().isMicroCloud(context)
            && MicroCloudGameManager.getInstance().isSupport()) {
            CloudMessage msg = new CloudMessage("CMD_SWITCH_ACCOUNT_SUCCESS", "");
            MicroCloudGameManager.getInstance().cmLocalSendToCloud(context, msg);
        } else {
            // switchAccountListener is not declared here; it is used only after a null check.
            if (switchAccountListener != null) {
                switchAccountListener.logoutSuccess();
            }
        }
    }

    @Override
    public void pay(Context context, GameUOrder order, GameUPayListener listener) {
        // Stored first so that a CMD_PAY_SUCCESS reply arriving later can be delivered to this
        // caller.
        payListener = listener;

        // cloud game pay
        if(MicroCloudGameManager.getInstance().isCloud(context) && MicroCloudGameManager.getInstance().isSupport()) {
            // The whole order is sent as JSON; the receiver parses it and sets the child game id
            // before paying.
            CloudMessage msg = new CloudMessage("CMD_PAY", JSONUtil.toJSONString(order));
            MicroCloudGameManager.getInstance().cmCloudSendToLocal(context, msg);
        }
        else
            super.pay(context, order, listener);
    }

    @Override
    public void payPlatform(final Context context, final GameUOrder order, String moid, String data, final GameUPayListener listener) {
        LoggerU.i("sq data:" + data);

        // With empty pay data the method shows a toast, logs and returns, and the listener is not
        // called at all.
        if (TextUtils.isEmpty(data)){
            String errinfo = "\u652f\u4ed8\u53c2\u6570 [payData] \u5f02\u5e38";
            CommonUtils.showToast(context, errinfo);
            LoggerU.e(errinfo);
            return;
        }

        // The data string goes to sqSDKGamePay as is; failures reach the listener as code -1 with
        // the SDK message.
        SQGamesSDK.getInstance().sqSDKGamePay((Activity)context,data, new SQSDKCallback() {
            @Override
            public void onSuccess(int i, Bundle bundle) {
                if(listener != null) listener.paySuccess();
            }

            @Override
            public void onFailure(int i, String s) {
                if(listener != null) listener.payFail(-1,s);
            }
        });
    }

    @Override
    public void logout(Context context, final GameULogoutListener listener) {
        // Saved before the branch so a CMD_LOGOUT_SUCCESS reply can reach this caller.
        logoutListener = listener;

        // cloud game logout
        if(MicroCloudGameManager.getInstance().isCloud(context) && MicroCloudGameManager.getInstance().isSupport()) {
            CloudMessage msg = new CloudMessage("CMD_LOGOUT", "");
            MicroCloudGameManager.getInstance().cmCloudSendToLocal(context, msg);
        }
        else{
            // Locally the base logout runs first and then the SQGamesSDK logout, both given the
            // same listener.
            super.logout(context, listener);
            sqLogout(context,listener);
        }
    }

    private void sqLogout(final Context context, final GameULogoutListener listener){
        SQGamesSDK.getInstance().sqSDKLogout((Activity)context, new SQSDKCallback() {
            @Override
            public void onSuccess(int i, Bundle bundle) {
                CommonUtils.showToast(context,"\u767b\u51fa\u6210\u529f\uff0c\u518d\u6b21\u70b9\u51fb\u767b\u5f55\u5c06\u5f39\u51fa\u767b\u5f55\u754c\u9762");
                // sdkLogout and the success call both happen only when a listener was given, so a
                // null listener skips sdkLogout too; the toast is shown in either case.
                if (listener != null){
                    sdkLogout();
                    listener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if(listener != null)
                    listener.logoutFail(i, s);
            }
        });
    }

    @Override
    public void reportData(GameUGameData data) {
        // cloud game data report
        if(MicroCloudGameManager.getInstance().isCloud(platformContext) && MicroCloudGameManager.getInstance().isSupport()) {
            CloudMessage msg = new CloudMessage("CMD_DATA_REPORT", JSONUtil.toJSONString(data));
            MicroCloudGameManager.getInstance().cmCloudSendToLocal(platformContext, msg);
        }
        else{
            super.reportData(data);
            sqDataReport(data);
        }
    }

    private void sqDataReport(GameUGameData data){
        // A null data object is dropped without any report.
        if(data == null) return;

        Bundle role = new Bundle();
        role.putString("serverId", data.getZoneId());        // 游戏的区服ID
        role.putString("serverName", data.getZoneName());    // 游戏的区服名称
        role.putString("roleId", data.getRoleId());          // 游戏的角色ID
        role.putString("roleName", data.getRoleName());      // 游戏的角色名称
        // Numbers are turned into text by string joining: roleLevel 35 becomes "35", and a null
        // extData becomes the four letters "null".
        role.putString("roleLevel", "" + data.getRoleLevel());       // 游戏的角色等级
        role.putString("balance", "" + data.getBalance());        // 角色当前货币
        role.putString("vipLevel",  "" + data.getVipLevel());       // 角色vip等级
        role.putString("extData", "" + data.getExtData());     // 额外数据

        // Only 1001 to 1004 and 3000 add a dataType key. 1005, 1006, 1007 and unknown types are
        // only logged, and the Bundle is still reported without dataType.
        int type = data.getDataType();
        switch (type){
            // 自定义游戏数据项目 key值为 3000
            case 3000:
                role.putInt("dataType", 3000);
                break;

            case 1005:
                LoggerU.w("data report type [GAMEDATA_TYPE_EXIT] don't support!");
                break;

            case 1002:
                role.putInt("dataType", 1002);
                break;

            case 1003:
                role.putInt("dataType", 1003);
                break;

            case 1006:
                LoggerU.w("data report type [GAMEDATA_TYPE_INGOT_CONSUME] don't support!");
                break;
            case 1007:
                LoggerU.w("data report type [GAMEDATA_TYPE_POWER_CHANGE] don't support!");
                break;
            case 1001:
                role.putInt("dataType", 1001);
                break;
            case 1004:
                role.putInt("dataType", 1004);
                break;
            default:
                LoggerU.w("data report type [" + data.getDataType() + "] don't support!");
                break;
        }

        // The role Bundle is sent through platformContext, which must be an Activity.
        SQGamesSDK.getInstance().sqSDKReportRoleInfo((Activity)platformContext,role);
    }

    @Override
    public void exit(final Context context, final GameUExitListener listener) {
        // The base exit runs before the cloud check, so it happens on both paths.
        super.exit(context, listener);

        // cloud game exit
        if(MicroCloudGameManager.getInstance().isCloud(context) && MicroCloudGameManager.getInstance().isSupport()) {
            // On the cloud side exit only logs and never calls the listener, so no exit dialog
            // appears there.
            Logger.i("\u4e91\u7aef\u5ffd\u7565 exit \u6e38\u620f\u8bf7\u6c42\uff0c\u4e0d\u5f39\u51fa\u9000\u51fa\u5f39\u7a97");
        }
        else {
            SQGamesSDK.getInstance().sqSDKExit((Activity)context, new BaseGameSDKCallback() {
                @Override
                public void onSuccess(int i, Bundle bundle) {
                    // Only success reaches the listener; an SDK failure leaves the caller without
                    // any callback.
                    listener.exitSuccess();
                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SQGamesSDK.getInstance().onPause((Activity)platformContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        SQGamesSDK.getInstance().onResume((Activity)platformContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SQGamesSDK.getInstance().onDestroy((Activity)platformContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SQGamesSDK.getInstance().onActivityResult((Activity)platformContext, requestCode, resultCode, data );
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        SQGamesSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults );
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SQGamesSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStart() {
        // onStart and onStop notify SQGamesSDK before the base class; the other lifecycle hooks
        // notify it after.
        SQGamesSDK.getInstance().onStart((Activity)platformContext);
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SQGamesSDK.getInstance().onRestart((Activity)platformContext);
    }

    @Override
    public void onStop() {
        SQGamesSDK.getInstance().onStop((Activity)platformContext);
        super.onStop();
    }

    @Override
    public boolean isFeatureSupported(int feature) {
        // Features 1, 3, 4 and 7 are added to whatever the base class supports, and each has a
        // branch in sqPerformFeature.
        return super.isFeatureSupported(feature) ||
                feature == 4 ||
                feature == 1 ||
                feature == 3 ||
                feature == 7;
    }

    @Override
    public void performFeature(int feature, GameUGoPageListener listener) {
        // cloud game perform feature
        if(MicroCloudGameManager.getInstance().isCloud(platformContext) && MicroCloudGameManager.getInstance().isSupport()) {
            // The feature number travels as decimal text, so 7 becomes "7", and the receiver reads
            // it back with Integer.parseInt.
            CloudMessage msg = new CloudMessage("CMD_PERFORM_FEATURE", String.valueOf(feature));
            MicroCloudGameManager.getInstance().cmCloudSendToLocal(platformContext, msg);
        }
        else {
            super.performFeature(feature, listener);
            // The base step runs, then sqPerformFeature. Numbers other than 1, 3, 4 and 7 reach no
            // branch there, and no listener call is made.
            sqPerformFeature(feature,listener);
        }
    }

    private void sqPerformFeature(int feature, final GameUGoPageListener listener){
        // Only the feature 7 branch reports back to the listener; features 4, 3 and 1 open a page
        // and give no callback.
        if (feature == 4){
            // 打开用户中心
            SQGamesSDK.getInstance().sqOpenUserCenter((Activity)platformContext, 3);
        }else if(feature == 1){
            // 打开论坛页面
            String url = UrlManager.getInstance().getFloatViewURL(platformContext, 7);
            // Feature 1 opens the URL that UrlManager builds for index 7 in a web view, with an
            // empty Bundle.
            UrlManager.getInstance().startWebView(platformContext, url, "\u8bba\u575b", new Bundle() );
        }else if (feature == 3) {
            // 打开用户中心
            SQGamesSDK.getInstance().sqOpenUserCenter((Activity)platformContext, 1);
        }else if (feature == 7) {
            // 绑定手机
            SQGamesSDK.getInstance().sqBindPhone((Activity)platformContext, new BaseGameSDKCallback(){

                @Override
                public void onSuccess(int i, Bundle bundle) {
                    // Relayed feature requests pass a null listener, so both callbacks check it
                    // first.
                    if (listener != null){
                        listener.performSuccess(i);
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    if (listener != null){
                        listener.performFail(i,s);
                    }
                }
            });
        }
    }
    /**
     * Left empty, so the listener is never called for this platform.
     */
    @Override
    public void queryAntiAddiction(Context context, GameURealNameListener listener) {
        // 该 sdk 未提供实名制信息查询接口
    }

    @Override
    public void openWebView(String url, GameUGoPageListener listener) {
        // On the cloud side the URL itself is the message payload; locally it is loaded by
        // sqLoadUrl with an empty Bundle.
        if(MicroCloudGameManager.getInstance().isCloud(platformContext) && MicroCloudGameManager.getInstance().isSupport()) {
            CloudMessage msg = new CloudMessage("CMD_OPEN_URL", url);
            MicroCloudGameManager.getInstance().cmCloudSendToLocal(platformContext, msg);
        }
        else {
            Bundle bundle = new Bundle();
            SQGamesSDK.getInstance().sqLoadUrl((Activity)platformContext, url, "\u7f51\u9875\u5185\u5bb9", bundle);
        }
    }

    /**
     * Receives relayed cloud messages. Request commands are ignored where isCloud is true, and
     * result commands are ignored where isMicroCloud is true, so each side acts only on its own
     * half of the exchange. Unknown commands are only logged.
     */
    public class SQCloudGameCallback extends MicroCloudGameManager.BaseCloudGameCallBack {
        /**
         * The Context given in initPlatform; it is used for the side checks and as the fallback
         * context for relayed actions.
         */
        private Context activity;

        SQCloudGameCallback(Context context){
            this.activity = context;
        }

        @Override
        public void messageReturn(String messageCmd, String messageData) {
            Logger.i( "\u6536\u5230\u56de\u8c03 messageReturn=" + messageCmd + ", messageData=" + messageData);

            if("CMD_LOGIN".equals(messageCmd)) {
                Logger.i( "\u6536\u5230 [\u767b\u5f55] CMD_LOGIN \u6d88\u606f:" + messageData);

                // Only the side where isCloud is false runs the real login.
                if(MicroCloudGameManager.getInstance().isCloud(activity)) return;

                Context context = MicroCloudGameManager.getInstance().getGameActivity();

                // The manager's game activity is used when there is one; otherwise the stored
                // context.
                if(null == context) context = activity;

                // Calling login here also replaces the static loginListener with this inner
                // listener. On success it forwards the user through loginSuccessNotify, and
                // failures are only logged.
                login(context, new GameULoginListener() {
                    @Override
                    public void loginSuccess(GameUser user) {
                        Logger.i("\u6536\u5230\u767b\u5f55\u6210\u529f\u7684\u672c\u5730\u56de\u8c03");

                        loginSuccessNotify(activity, user);
                    }

                    @Override
                    public void loginFail(int code, String errMsg) {
                        Logger.i("\u6536\u5230\u767b\u5f55\u5931\u8d25\u7684\u672c\u5730\u56de\u8c03");
                    }
                });
            }
            else if("CMD_LOGIN_SUCCESS".equals(messageCmd)) {
                Logger.i("\u6536\u5230\u767b\u5f55\u6210\u529f\u56de\u8c03 CMD_LOGIN_SUCCESS\uff0cmessageCmd=" + messageCmd + ", messageData=" + messageData);

                if(MicroCloudGameManager.getInstance().isMicroCloud(activity)) return;

                // Parses the JSON user sent by loginSuccessNotify and gives it to the listener
                // saved by the earlier login call.
                loginListener.loginSuccess(JSON.parseObject(messageData, GameUser.class));
            }
            else if("CMD_PAY".equals(messageCmd)) {
                Logger.i( "\u6536\u5230 [\u5145\u503c] CMD_PAY \u6d88\u606f:" + messageData);

                if(MicroCloudGameManager.getInstance().isCloud(activity)) return;

                GameUOrder order = JSON.parseObject(messageData, GameUOrder.class);
                // The relayed order gets this side's child game id from GameUSDK before pay is
                // called.
                order.setChildGameId(GameUSDK.getInstance().getChildGameId());

                // As with login, this pay call overwrites payListener with the inner listener;
                // success is sent back through paySuccessNotify.
                pay(activity, order, new GameUPayListener(){

                    @Override
                    public void paySuccess() {
                        Logger.i("\u6536\u5230\u652f\u4ed8\u6210\u529f\u7684\u672c\u5730\u56de\u8c03");

                        paySuccessNotify(activity);
                    }

                    @Override
                    public void payFail(int code, String msg) {
                        Logger.i("\u6536\u5230\u652f\u4ed8\u5931\u8d25\u7684\u672c\u5730\u56de\u8c03");
                    }
                });
            }
            else if("CMD_PAY_SUCCESS".equals(messageCmd)) {
                Logger.i( "\u6536\u5230 [\u5145\u503c\u6210\u529f] CMD_PAY_SUCCESS \u56de\u8c03\uff0cmessageCmd=" + messageCmd + ", messageData=" + messageData);

                if(MicroCloudGameManager.getInstance().isMicroCloud(activity)) return;

                // If no pay call has stored a listener, the reply is dropped.
                if(payListener == null) return;

                payListener.paySuccess();
            }
            else if("CMD_DATA_REPORT".equals(messageCmd)) {
                Logger.i( "\u6536\u5230 [\u6570\u636e\u4e0a\u62a5] CMD_DATA_REPORT \u6d88\u606f:" + messageData);

                if(MicroCloudGameManager.getInstance().isCloud(activity)) return;

                GameUGameData data = JSON.parseObject(messageData, GameUGameData.class);

                // The parsed data goes back through reportData, which on this side takes the local
                // path to sqDataReport.
                reportData(data);
            }
            else if("CMD_PERFORM_FEATURE".equals(messageCmd)) {
                Logger.i( "\u6536\u5230 [\u6267\u884c\u884c\u4e3a] CMD_PERFORM_FEATURE \u6d88\u606f:" + messageData);

                if(MicroCloudGameManager.getInstance().isCloud(activity)) return;

                // The payload is the decimal text written by performFeature, for example "4"
                // becomes 4.
                int type = Integer.parseInt(messageData);

                // Run with a null listener, so results of feature 7 are not sent back.
                performFeature(type, null);
            }
            else if("CMD_OPEN_URL".equals(messageCmd)) {
                Logger.i( "\u6536\u5230 [\u6253\u5f00\u94fe\u63a5] CMD_OPEN_URL \u6d88\u606f:" + messageData);

                if(MicroCloudGameManager.getInstance().isCloud(activity)) return;

                // The payload is the URL itself, opened here with a null listener.
                openWebView(messageData, null);
            }
            else if("CMD_LOGOUT".equals(messageCmd)) {
                Logger.i( "\u6536\u5230 [\u767b\u51fa] CMD_LOGOUT \u6d88\u606f:" + messageData);

                if(MicroCloudGameManager.getInstance().isCloud(activity)) return;

                // logout stores this inner listener in logoutListener; on success it calls
                // logoutSuccessNotify, which replies with CMD_LOGOUT_SUCCESS.
                logout(activity, new GameULogoutListener() {
                    @Override
                    public void logoutSuccess() {
                        Logger.i("\u6536\u5230\u767b\u51fa\u6210\u529f\u7684\u672c\u5730\u56de\u8c03");

                        logoutSuccessNotify(activity);
                    }

                    @Override
                    public void logoutFail(int code, String msg) {
                        Logger.i("\u6536\u5230\u767b\u51fa\u5931\u8d25\u7684\u672c\u5730\u56de\u8c03");
                    }
                });
            }
            else if("CMD_LOGOUT_SUCCESS".equals(messageCmd)) {
                Logger.i( "\u6536\u5230\u767b\u51fa\u6210\u529f\u56de\u8c03 CMD_LOGOUT_SUCCESS\uff0cmessageCmd=" + messageCmd + ", messageData=" + messageData);

                if(MicroCloudGameManager.getInstance().isMicroCloud(activity)) return;

                // Delivered to whichever logout listener this side stored last, if any.
                if(logoutListener != null) logoutListener.logoutSuccess();
            }
            else if ("CMD_SWITCH_ACCOUNT_SUCCESS".equals(messageCmd)) {
                Logger.i("\u6536\u5230\u5207\u6362\u5e10\u53f7\u6210\u529f\u56de\u8c03 CMD_SWITCH_ACCOUNT_SUCCESS\uff0cmessageCmd=" + messageCmd + ", messageData=" + messageData);
                // Same guard as the other result commands: the micro-cloud side ignores it, and
                // the other side calls switchAccountListener if it is set.
                if (MicroCloudGameManager.getInstance().isMicroCloud(activity)) return;
                if (switchAccountListener != null) switchAccountListener.logoutSuccess();
            }
        }
    }
}
