/*
 * Singleton facade that the game calls for every SDK operation. Each public method records the
 * calling activity where needed and forwards to one shared SQGamesSDKImpl. The lifecycle callbacks
 * also toggle whether the float view may show and pass events on to the third-party report
 * manager. sqSDKInit must run first: it stores the context, initializes device and phone info,
 * applies the game.cfg switches to AccountManager, and only then hands off to the implementation's
 * own init. The stored context is shared with SDKAppManager through setContext and is read back by
 * onRequestPermissionsResult.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.ShareManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.game.module.channel.UserInformation;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.SDKUtil;
import com.galrotor.compoment.third.wechat.Wechat;
import com.galrotor.component.deviceinfo.DeviceInfo;

import java.util.Properties;

/**
 * SDK 核心接口类
 */

public class SQGamesSDK implements IGameSDK {
    public static final String TAG = SQGamesSDK.class.getSimpleName();
    /**
     * Created lazily by getInstance; the private constructor is the only place the static
     * implementation field below is assigned.
     */
    private static SQGamesSDK instance;
    private Context context;
    /**
     * Mirrored into PayManager by setFromH5; stays false until that setter is called.
     */
    private boolean isFromH5 = false;

    private static SQGamesSDKImpl h5gamessdkImpl;

    private SQGamesSDK() {
        h5gamessdkImpl = new SQGamesSDKImpl();
    }

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static SQGamesSDK getInstance() {
        if (null == instance) {
            synchronized (SQGamesSDK.class) {
                if (null == instance) {
                    instance = new SQGamesSDK();
                }
            }
        }
        return instance;
    }

    /**
     * sdk 初始化
     *
     * @param activity
     */
    public void sqSDKInit(Activity activity, BaseGameSDKCallback callback) {
        // The context must be stored before initSDKModel, which reads the context field rather
        // than the activity parameter.
        setContext(activity);
        DeviceInfo.init(activity.getApplicationContext(), "");
        UserInformation.getInstance().initCellPhoneInfo(activity.getApplicationContext());
        // A failure while reading or applying game.cfg is logged and swallowed, so init still
        // proceeds with whatever AccountManager flags were set before the exception.
        try {
            initSDKModel(context);
        } catch (Exception e) {
            Logger.e("initSDKModel failed, please check!");
            e.printStackTrace();
        }
        // Runs after initSDKModel so that the implementation's third-party login setup sees the
        // wechat model flag that initSDKModel stores in AccountManager.
        h5gamessdkImpl.sdkInit(activity, callback);
        ThirdDataReportManager.getInstance(activity).agreePrivacy();
    }

    //初始化sdk相关模块
    private void initSDKModel(Context context) {
        // getProperty returns the given default for a missing key, so the isEmpty checks below
        // only catch a key that is present with an empty value.
        Properties properties = SDKUtil.readPropertites(context, "game.cfg");
        //Guest
        String hasGuestConfig = properties.getProperty("SDK_CONFIG_LOGIN_GUEST", "0");
        Logger.d("parse hasGuestConfig:" + hasGuestConfig);
        // Guest mode is on for any non-empty value other than "0", for example "1" or "yes"; a
        // missing key gives "0" and leaves it off.
        AccountManager.getInstance().setGuestModel(!TextUtils.isEmpty(hasGuestConfig) && !"0".equals(hasGuestConfig));
        //LOGO设置
        String hasLogoConfig = properties.getProperty("SDK_CONFIG_HASLOGO", "0");
        Logger.d("parse hasLogoConfig:" + hasLogoConfig);
        String bsModel = properties.getProperty("SDK_CONFIG_AGREEMENT", "1");
        Logger.d("parse isBSModel:" + bsModel);


        //普通微信模式
        String wechatModel = properties.getProperty("SDK_CONFIG_WECHAT_MODEL","0");
        Logger.d("parse wechatModel:" + wechatModel);

        //处理字符串不规范的情况
        int logoFlag = 0;
        // A non-numeric logo value such as "abc" fails parsing and leaves logoFlag at 0, which
        // turns every logo-derived flag below off.
        try {
            logoFlag = Integer.parseInt(hasLogoConfig);
        } catch (Exception e){
            e.printStackTrace();
        }

        // One logo value drives several modes: "1" shows the logo only, "-1" sets the
        // no-logo-and-float style, "2" selects phone-only login and "3" disables fast
        // registration. Values 2 and 3 also pass the > 0 test here, which the check at the end of
        // this method undoes.
        AccountManager.getInstance().setLogoModel(!TextUtils.isEmpty(hasLogoConfig) && (logoFlag > 0));

        AccountManager.getInstance().setNoLogoAndFloatStyle((logoFlag == -1) );

        // BS model is enabled for any agreement value except exactly "1", so the default "1"
        // leaves it off and "0" turns it on.
        AccountManager.getInstance().setBSModel(!(bsModel.equals("1")) );

        AccountManager.getInstance().setOnlyPhoneLogin((logoFlag == 2));

        AccountManager.getInstance().setNoFastReg((logoFlag == 3));

        //FX分享版的微信模式
        if (wechatModel.equals("1")) {
            // Reached only for the exact value "1". It also marks another login way as available
            // and initializes Wechat when an app id is configured, logging an error otherwise.
            AccountManager.getInstance().setFxWechatModel(true);
            ThirdLoginManager.getInstance().setHasOtherLoginWay(true);

            //SDK_CONFIG_WECHAT_APPID
            String wechatAppid = properties.getProperty("SDK_CONFIG_WECHAT_APPID","");
            if (TextUtils.isEmpty(wechatAppid)) {
                Logger.e("wechat appid is null");
            } else {
                Wechat.init(context, wechatAppid);
            }
        }

        //仅手机登录或无快速注册时不显示LOGO
        if (logoFlag == 2 || logoFlag == 3) {
            // Must stay after the earlier setLogoModel. With "2", logoFlag 2 first sets the logo
            // model true and this line clears it, ending with phone-only login and no logo.
            AccountManager.getInstance().setLogoModel(false);
        }
    }

    /**
     * sdk 登陆接口
     *
     * @param activity
     * @param callback
     */
    public void sqSDKLogin(Activity activity, BaseGameSDKCallback callback) {
        // The context is updated before the fast-click check, so even a dropped repeat call
        // changes the stored context.
        setContext(activity);

        // A call judged too soon after the previous one returns here without invoking the
        // callback.
        if (SDKUtil.isFastClick()) {
            return;
        }
        h5gamessdkImpl.sdkLogin(activity, callback);
    }

    //上报角色信息
    public void sqSDKReportRoleInfo(Activity activity, Bundle roleInfo) {
        h5gamessdkImpl.sdkReportRoleInfo(activity, roleInfo);
    }

    //H5充值
    public void sqSDKGamePay(Activity activity, String payData, BaseGameSDKCallback callback) {
        setContext(activity);

        if (SDKUtil.isFastClick()) {
            return;
        }
        h5gamessdkImpl.sdkGamePay(activity, payData, callback);
    }

    /**
     * 返回登录按钮监听
     * @param callback
     */
    public void sqSDKBackLoginViewListener(BaseGameSDKCallback callback) {
        h5gamessdkImpl.sdkBackLoginViewListener(callback);
    }

    //登出
    public void sqSDKLogout(Activity activity, BaseGameSDKCallback callback) {
        h5gamessdkImpl.sdkLogout(activity, callback);
    }

    //app退出
    public void sqSDKExit(Activity activity, BaseGameSDKCallback callback) {
        h5gamessdkImpl.exit(activity, callback);
    }

    public void sqOpenUserCenter(Activity activity, int type) {
        h5gamessdkImpl.sdkOpenUserCenter(activity, type);
    }

    public void sqLoadUrl(Activity activity, String url, String title, Bundle extraData) {
        h5gamessdkImpl.sdkLoadUrl(activity, url, title, extraData);
    }

    public void sqBindPhone(Activity activity, BaseGameSDKCallback callback) {
        h5gamessdkImpl.sqBindPhone(activity, callback);
    }

    @Override
    public void onCreate(Activity activity) {
        h5gamessdkImpl.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Logger.i("sdk onStart ~");
        h5gamessdkImpl.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Logger.i("sdk onRestart ~");
        h5gamessdkImpl.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Logger.i("sdk onResume ~");
        // Float display is re-enabled before the implementation's onResume, which asks the float
        // view manager to show the view.
        FloatViewManager.getInstance().setCanShowFloat(true);
        h5gamessdkImpl.onResume(activity);
        ThirdDataReportManager.getInstance(activity).onResume();
    }

    @Override
    public void onPause(Activity activity) {
        Logger.i("sdk onPause ~");
        // Float display is blocked on pause, stop and destroy, so the float view stays off while
        // the activity is not in front.
        FloatViewManager.getInstance().setCanShowFloat(false);
        h5gamessdkImpl.onPause(activity);
        ThirdDataReportManager.getInstance(activity).onPause();
    }

    @Override
    public void onStop(Activity activity) {
        Logger.i("sdk onStop ~");
        FloatViewManager.getInstance().setCanShowFloat(false);
        h5gamessdkImpl.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        FloatViewManager.getInstance().setCanShowFloat(false);
        Logger.i("sdk onDestroy ~");
        h5gamessdkImpl.onDestroy(activity);
    }

    /**
     * 活动回调
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        Logger.i("sdk onActivityResult ~");
        // All result routing is delegated to ActivityResultManager; the activity argument is not
        // passed on.
        ActivityResultManager.getInstance().process(requestCode, resultCode, data);

    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.i("sdk onNewIntent ~");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i("sdk onRequestPermissionsResult,requestCode:" + requestCode);
        // Uses the context from the most recent setContext call, which is null if no init, login
        // or pay call has stored one yet.
        ThirdDataReportManager.getInstance(getContext()).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void displayFloatView(Activity activity) {
        h5gamessdkImpl.displayFloatView(activity);
    }

    public void hideFloatView(Activity activity) {
        h5gamessdkImpl.hideFloatView(activity);
    }


    /////////////////////////////////////////////
    //Getter Setter
    /////////////////////////////////////////////
    public void setContext(Context context) {
        // Shared with SDKAppManager so both hold the same context; the pay path in SQGamesSDKImpl
        // reads it back from there.
        this.context = context;
        SDKAppManager.getInstance().setContext(context);
    }

    public Context getContext() {
        return context;
    }

    public boolean isFromH5() {
        return isFromH5;
    }

    public void setFromH5(boolean fromH5) {
        this.isFromH5 = fromH5;
        PayManager.getInstance().setFromH5(isFromH5);
    }

    public void addEventCallback(SQEventManager.EventCallback callback) {
        SQEventManager.addEventCallback(callback);
    }

    public void setShareCallback(ShareManager.ShareCallback shareCallback) {
        ShareManager.getInstance().setShareCallback(shareCallback);
    }
}
