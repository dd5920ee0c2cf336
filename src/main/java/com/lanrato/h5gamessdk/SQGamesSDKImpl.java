/*
 * Carries out the SDK operations that SQGamesSDK forwards. Most entry points first store the
 * game's callback in CallbackManager under a numeric key (1 init, 2 login, 4 logout, 5 pay, 6
 * back-to-login, 7 bind phone). They then start the matching screen, web view or manager call,
 * leaving the result to arrive through that stored callback. Logout and back-to-login wrap the
 * game's callback so that login state is reset before it is forwarded. The float view is shown on
 * resume, hidden on pause and destroyed on logout or destroy, and the pay data of the latest
 * payment is kept in a static field.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatDialog;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AntiAddictionManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.LoginTypeManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKTrackerManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.game.module.channel.UserInformation;
import com.lanrato.h5gamessdk.view.SQAlertDialog;
import com.branefen.baselibs.images.FileUtils;
import com.branefen.baselibs.notch.NotchScreenManager;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.CommonUtils;
import com.branefen.baselibs.utils.GameDurationTimer;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.SDKUtil;
import com.branefen.baselibs.utils.StringVerifyUtil;
import com.sqgame.face.recognition.manager.FaceRecognitionManager;

import org.json.JSONObject;

public class SQGamesSDKImpl {
    public static final String TAG = SQGamesSDKImpl.class.getSimpleName();
    /**
     * Holds the pay data of the most recent sdkGamePay call; because it is static, it is shared by
     * every instance and replaced on each payment.
     */
    protected static String payDataInfo;

    /**
     * Set by openUserCenterFloatMenu to the first child of the activity's decor view, and used as
     * the anchor for the float dialog.
     */
    private ViewGroup mParentView;
    /**
     * Recreated each time the user center opens and cleared on logout.
     */
    private FloatDialog floatDialog = null;

    public SQGamesSDKImpl() {
    }

    /**
     * sdk 初始化
     *
     * @param activity
     */
    public void sdkInit(Activity activity, BaseGameSDKCallback callback) {
        // The init result is delivered at once with code 10000, before the managers below are
        // initialized, so the game has already seen success even if a later step throws.
        CallbackManager.getInstance().setCallback(1, callback);
        SDKTrackerManager.getInstance(activity).init();
        callback.onSuccess(10000, new Bundle());
        SQEventManager.enableEvent();
        InitConfigManager.getInstance().init(activity);
        ThirdDataReportManager.getInstance(activity).init(activity);
        SDKAppManager.getInstance().initThirdLoginCallback(activity.getApplication());
        // Reads the wechat model flag that SQGamesSDK.initSDKModel set before this method was
        // called.
        ThirdLoginManager.getInstance().init(activity.getApplication(), AccountManager.getInstance().isFxWechatModel());
        LoginManager.getInstance().checkGuest(activity, null);
        // Notch detection failures are swallowed so that init continues.
        try {
            NotchScreenManager.getInstance(activity).initCheckNotchScreen(activity);
        } catch (Exception e){
            e.printStackTrace();
        }

        // new Handler() binds to the calling thread's Looper, so sdkInit must run on a thread that
        // has one, normally the main thread. Account init then runs 100 ms later on that thread.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                AccountManager.getInstance().initAccount();
            }
        }, 100);

        // Init resets the entered-game flag, as logout does.
        AntiAddictionManager.getInstance().setEnterGame(false);
    }

    /**
     * sdk 登陆接口
     *
     * @param activity
     * @param callback
     */
    public void sdkLogin(Activity activity, BaseGameSDKCallback callback) {
        CallbackManager.getInstance().setCallback(2, callback);

        // A saved token selects the quick-login form: the login activity gets hasLogin=true and
        // the account name saved under SHOW_ACCOUNT. With no token, it opens with no extras.
        String app_pst = ApplicationPrefUtils.getString(activity, "app_pst", "");
        if (StringVerifyUtil.isEmpty(app_pst)) {
            Intent intent = new Intent(activity, SDKLoginActivity.class);
            activity.startActivity(intent);
        } else {
            //有登陆信息走快速登陆
            String loginAccount = ApplicationPrefUtils.getString(activity, "SHOW_ACCOUNT", "");
            Intent intent = new Intent(activity, SDKLoginActivity.class);
            intent.putExtra("hasLogin", true);
            intent.putExtra("userName", loginAccount);
            activity.startActivity(intent);
        }
    }

    /**
     * 返回登录按钮监听
     * @param callback
     */
    public void sdkBackLoginViewListener(BaseGameSDKCallback callback) {
        // The game's callback is wrapped so that the login type is reset to "none" before success
        // is forwarded; failures pass through unchanged.
        CallbackManager.getInstance().setCallback(6, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                //将登录方式改为none
                LoginTypeManager.setLoginType("none");
                callback.onSuccess(code, data);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    public void sdkGamePay(Activity activity, String payData, BaseGameSDKCallback callback){
        CallbackManager.getInstance().setCallback(5, callback);

        // The raw payData is stored first so it survives a JSON parse failure; for JSON input the
        // paydata field is used if present, otherwise the raw string again. Example:
        // {"paydata":"abc","distribute":"d1"} gives payData=abc here and distribute d1 below,
        // while a non-JSON string is sent as is with an empty distribute value.
        payDataInfo = payData;
        try {
            JSONObject jsonObject = new JSONObject(payData);
            payDataInfo = jsonObject.optString("paydata", payData);
        } catch (Exception e) {
            Logger.e("[paydata]数据解析异常");
        }
        Logger.i(TAG, "---------sqSDKGamePay------------");

        String loginAccount = ApplicationPrefUtils.getString(activity, "login_account", "");
        String token = ApplicationPrefUtils.getString(activity, "app_pst", "");
        String gameId = UserInformation.getInstance().getAppid();
        // payDataInfo and the parameters appended after it are encoded by Uri.Builder.
        Uri.Builder uriBuilder = Uri.parse(UrlManager.getInstance().getUrlOfPay()).buildUpon();
        uriBuilder.appendQueryParameter("payData", payDataInfo);
        uriBuilder.appendQueryParameter("user_token", token);
        uriBuilder.appendQueryParameter("login_account", loginAccount);
        uriBuilder.appendQueryParameter("version_name", "4.3.9");// 接入SDK的版本号
        uriBuilder.appendQueryParameter("game_id", gameId);
        // is_sq is "1" when the logo is shown and "2" otherwise; _bs is "1" or "0" from the BS
        // model flag set at init.
        uriBuilder.appendQueryParameter("is_sq", AccountManager.getInstance().isShowLogo() ? "1" : "2");
        uriBuilder.appendQueryParameter("_bs", AccountManager.getInstance().isBSModel() ? "1" : "0");
        String payURL = uriBuilder.toString();

        // optString without a default yields an empty string when distribute is missing, and a
        // parse failure also leaves it empty.
        String disDataInfo = "";
        try {
            JSONObject jsonObject = new JSONObject(payData);
            disDataInfo = jsonObject.optString("distribute");
        } catch (Exception e) {
            Logger.e("[distribute]数据解析异常");
        }

        // The distribute data and the URL are stored on PayManager before goPay opens the payment.
        PayManager.getInstance().setDistributePayData(disDataInfo);

        PayManager.getInstance().setPayUrl(payURL);
        PayManager.getInstance().goPay(payURL);


        // TEST CODE FOR PURCHASE UPLOAD
        String money = "6";
        // Simulated purchase report toggle: it returns early unless the config file holds exactly
        // "1". The money value starts as "6" and is then replaced by the money field of the
        // Base64-decoded JSON pay data. A toast confirms when the report succeeds.
        try {
            String fakeToggle = FileUtils.readFile((Activity) SDKAppManager.getInstance().getContext(),
                    "jrtt_simulate_file.cfg");
            Logger.i("充值, fake pay state:" + fakeToggle);

            if (!"1".equals(fakeToggle)) return;

            String myPayData = new String(Base64.decode(payDataInfo.getBytes(), Base64.NO_WRAP));
            JSONObject payDataJSON = new JSONObject(myPayData);

            money = payDataJSON.optString("money");

        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean reportSuccess = ThirdDataReportManager.getInstance(activity).reportPurchase(true, money);

        if (reportSuccess) {
            Toast.makeText(activity, "成功发送充值模拟数据！" + money + "元", Toast.LENGTH_LONG).show();
        }
    }

    public void sdkReportRoleInfo(Activity activity, Bundle roleInfo){
        if (roleInfo == null) return;

        // A bundle without dataType reads as 0 and matches none of the branches, so nothing is
        // reported.
        int dType = roleInfo.getInt("dataType");
        Logger.i("sdkReportRoleInfo(), type:" + dType);

        // Routing by type: 1001 and 1002 are server-entry data, 1000 and 1003 are enter-game data,
        // 1002 and 1004 also go to the third-party reporter, and 3000 is a custom event. For
        // example, 1002 is sent to both reporters, while 1004 reaches only the third-party one.
        if (dType == 1001 || dType == 1002) {
            DataReportManager.getInstance().reportEnterGameServerData(activity, roleInfo, dType);
        } else if (dType == 1003 || dType == 1000) {
            DataReportManager.getInstance().reportEnterGameData(activity, roleInfo, dType);
        }

        //new thirdDataReport
        if (dType == 1002) {
            ThirdDataReportManager.getInstance(activity).reportGameData(1002, roleInfo);
        }

        if (dType == 1004) {
            ThirdDataReportManager.getInstance(activity).reportGameData(1004, roleInfo);
        }

        if (dType == 3000) {
            DataReportManager.getInstance().reportCustomEvent(activity, roleInfo);
        }
    }

    //logout
    public void sdkLogout(Activity activity, BaseGameSDKCallback callback){
        // Convenience form that logs out at once, without the confirmation dialog.
        sdkLogout(activity, false, callback);
    }
    public void sdkLogout(Activity activity, boolean isShowConfirmDialog, BaseGameSDKCallback callback){
        // Wrapper stored under key 4 and passed to the real logout. On success it cancels the age
        // polling, clears the face verification flag and resets the login type before the game's
        // callback runs.
        BaseGameSDKCallback sdkCallback = new BaseGameSDKCallback() {
            //callback success
            @Override
            public void onSuccess(int code, Bundle data){
                //取消轮询年龄段
                AntiAddictionManager.getInstance().cancelRecognitionDelay();
                //将人脸识别flag更新
                FaceRecognitionManager.getInstance().setFaceVerifyProcessing(false);
                LoginTypeManager.setLoginType("none");
                callback.onSuccess(code, data);
            }
            //callback failure
            @Override
            public void onFailure(int code, String msg){
                callback.onFailure(code, msg);
            }
        };

        CallbackManager.getInstance().setCallback(4, sdkCallback);
        // With the dialog, the negative button cancels it and the cancel listener reports -10005.
        // The positive button dismisses it, hides the float view and performs the logout.
        if (isShowConfirmDialog) {
            SQAlertDialog logoutDialog = new SQAlertDialog(activity)
                    .setTitle("温馨提示")
                    .setMessage("您确定要退出当前帐号吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //隐藏浮标
                            FloatViewManager.getInstance().hideFloatView();
                            sdkRealLogout(activity, sdkCallback);
                        }
                    });
            logoutDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    sdkCallback.onFailure(-10005, "logout cancel!");
                }
            });

            logoutDialog.show();

        }else {
            sdkRealLogout(activity, sdkCallback);
        }
    }

    //Logout内部方法
    private void sdkRealLogout(Activity activity, BaseGameSDKCallback callback){
        Logger.i("sdkLogout , onConfirm ~");

        // The float view and dialog are torn down before the login check, so they are removed even
        // when the call then fails with -10003.
        FloatViewManager.getInstance().destroyFloatView();
        floatDialog = null;
        // When no user is logged in, the call fails with -10003 and a message looked up from the
        // SDK_NOT_LOGIN resource name, without calling LoginManager.
        if (!UserInformation.getInstance().isLogin()) {
            callback.onFailure(-10003,
                    activity.getString(ResourceMan.getStringId(activity,
                            SDKAppManager.getInstance().getResName("SDK_NOT_LOGIN"))));
            return;
        }
        // Local login state is cleared before LoginManager.logout, which receives the wrapped
        // callback.
        UserInformation.getInstance().setLogin(false);
        LoginManager.getInstance().logout(activity, callback);
        AntiAddictionManager.getInstance().setEnterGame(false);
    }

    //打开个人中心
    public void sdkOpenUserCenter(Activity activity, int type) {
        Logger.i("sdkOpenUserCenter");
        openUserCenterFloatMenu(activity, type);
    }

    private void openUserCenterFloatMenu(Activity activity, int type) {
        // Needs a logged-in user; otherwise only a toast is shown.
        if (!UserInformation.getInstance().isLogin()) {
            CommonUtils.showToast(activity, "请先登录");
            return;
        }
        // A new dialog is created for each open and shown at the centre of the activity's content
        // root.
        floatDialog = new FloatDialog(activity, null);
        mParentView = (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        if (!floatDialog.isShowing()) {
            floatDialog.updateTransitionState(true);
            floatDialog.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
        }
    }

    //打开用户中心
    private void openUserCenterUrl(Activity activity, int type) {
        // Uses the saved token as the login check instead of UserInformation; with no token, only
        // a toast is shown.
        String token = ApplicationPrefUtils.getString(activity, "app_pst", "");
        if(TextUtils.isEmpty(token)) {
            CommonUtils.showToast(activity, "请先登录");
            return;
        }
        String url = UrlManager.getInstance().getFloatViewURL(activity, type);
        UrlManager.getInstance().startWebView(activity, url, "", new Bundle());
    }

    //绑定手机号码
    public void sqBindPhone(Activity activity, BaseGameSDKCallback callback){
        // The callback is stored under key 7. The bind-phone page then opens in the web view,
        // using the user-center URL for type 1 with userPage=bindPhone appended.
        CallbackManager.getInstance().setCallback(7, callback);
        String bindPhoneUrl = UrlManager.getInstance().getFloatViewURL(activity, 1);
        bindPhoneUrl += "&userPage=bindPhone";
        UrlManager.getInstance().startWebView(activity, bindPhoneUrl, "绑定手机", new Bundle());
    }

    /**
     * 加载URL
     * @param activity
     * @param url
     * @param title
     * @param extraData
     */
    public void sdkLoadUrl(Activity activity, String url, String title, Bundle extraData){
        // Null or empty URLs are rejected with a toast before any parameters are appended.
        if (TextUtils.isEmpty(url)) {
            CommonUtils.showToast(activity, "不支持加载空链接！");
            return;
        }

        String paramsUrl = UrlManager.getInstance().appendParams2WebUrl(activity, url);
        UrlManager.getInstance().startWebView(activity, paramsUrl, title, extraData);
    }

    /**
     * 生命周期函数
     *
     * @param activity
     */

    public void onCreate(Activity activity) {
        Logger.i("sq onCreate() ~");
        //启动上报
        ThirdDataReportManager.getInstance(activity).reportLaunch();
    }

    /**
     * Both float view methods synchronize on this instance, so show and hide requests from
     * different threads run one at a time.
     */
    public synchronized void displayFloatView(Activity activity) {
        FloatViewManager.getInstance().showFloatView(activity);
    }

    public synchronized void hideFloatView(Activity activity) {
        FloatViewManager.getInstance().hideFloatView();
    }

    public void onStart(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onResume(Activity activity) {
        // Game duration timing resumes and the float view reappears each time the activity returns
        // to the front; onPause reverses both.
        GameDurationTimer.onActivityResume();
        displayFloatView(activity);
    }

    public void onPause(Activity activity) {
        GameDurationTimer.onActivityPause();
        hideFloatView(activity);
    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {
        // Destroys the float view when the activity is destroyed, the same step logout takes.
        FloatViewManager.getInstance().destroyFloatView();
    }

    /**
     * 退出
     */
    public void exit(final Activity activity, final BaseGameSDKCallback callback) {

        // The dialog is shown only for a non-null, running activity; otherwise nothing happens and
        // the callback is never called. Choosing cancel just dismisses the dialog, also without
        // calling back.
        if (activity != null && SDKUtil.isActivityRunning(activity)) {
            SQAlertDialog exitDialog = new SQAlertDialog(activity)
                    .setMessage("您确认要退出吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm, the timer stops, the exit is reported and the float view
                            // is hidden. Success with code 0 is then posted to the main thread 600
                            // ms later.
                            GameDurationTimer.stop();
                            ThirdDataReportManager.getInstance(activity).reportExit();

                            FloatViewManager.getInstance().hideFloatView();
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(0, new Bundle());
                                }
                            }, 600);
                        }
                    });
            exitDialog.show();
        }
    }
}
