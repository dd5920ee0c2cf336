/*
 * Wraps the one-key phone login SDK (OneKeyLoginManager) in a lazily created singleton. init reads
 * an app id and key from game.cfg, starts the SDK, and after a successful start runs a phone-info
 * prefetch; these results set inited and prelogined. login goes ahead only when isSupport is true,
 * meaning enabled, inited and prelogined are all set; it then rebuilds the auth dialog through
 * getDialogUiConfig and opens the auth page. Each stage reports to the single ThirdLoginCallBack,
 * which must be set before init to receive init events. clickEvent separately posts click events
 * to a fixed endpoint.
 */
package com.lanrato.gamessdk.modules.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.branefen.baselibs.network.DataCallback;
import com.branefen.baselibs.network.DoRequestUtils;
import com.branefen.baselibs.network.SDKProgressDialog;
import com.branefen.baselibs.network.model.RequestModel;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.SDKUtil;
import com.branefen.baselibs.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

/**
 * State lives in instance fields plus the static APP_ID and APP_KEY, so callers reach it through
 * getInstance rather than by constructing the class.
 */
@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class ThirdLoginManager {
    private static final String TAG = "ThirdLoginManager";
    // Property key in game.cfg that init reads for the SDK app id; a missing key yields "" and
    // disables the feature.
    private static final String KEY_SHANYAN_APPID = "SHANYAN_APPID";
    // Property key in game.cfg for the SDK app key; only its presence is logged, never its value.
    private static final String KEY_SHANYAN_APPKEY = "SHANYAN_APPKEY";
    public static final String CONFIG_GAME_NAME = "game.cfg";
    //闪验登录态
    @Deprecated
    public static final String SP_FILE_LOGIN_STATE = "sdk_sq_sp_login_state";
    @Deprecated
    public static final String KEY_IS_SHANYAN_LOGIN_SUCCESSED = "key_is_shanyan_login_successed";
    // Endpoint that clickEvent posts every event map to.
    public static final String URL_THIRDLOGIN_EVENT = "http://datain.events.example/api/v1/gn/sqw/platform/commom_event_collect?apikey=YOUR_API_KEY";
    public static final String NAME_EVENT_CLICK_LOGIN = "phone_number_login";
    public static final String NAME_EVENT_CLICK_BACK = "select_login_return";
    public static final String NAME_EVENT_CLICK_OTHER_LOGINWAY = "other_login";

    //闪验返回码
    public static final String CODE_SHANYAN_GET_NUMBER_FAILURE = "20001";
    public static final String CODE_SHANYAN_LOGIN_SWITCH = "20002";
    public static final int CODE_LOGIN_FAIL = -1;
    //闪验回调返回码
    public static final int CODE_LOGIN_SUCCESS = 1000;
    public static final int CODE_LOGIN_OPERATOR_CHANNEL_CLOSED = 1001;
    // When the SDK returns this code to the login listener it is only logged; the custom back
    // button sends this same code itself through onLoginFailure.
    public static final int CODE_LOGIN_CANCEL = 1011;
    // 点击其他登录方式
    public static final int CODE_LOGIN_OTHER_WAY = 1013;
    // Success code checked by both the init listener and the getPhoneInfo listener.
    public static final int CODE_INIT_SUCCESS = 1022;
    public static final int CODE_GET_PHONE_INFO_FAIL = 1023;
    public static final int CODE_LOGIN_FAIL_OFTEN = 1031;
    public static final int CODE_LOGIN_USER_DISABLED = 1032;

    // Created on first getInstance call and never replaced afterwards.
    private static ThirdLoginManager instance;
    // Static and overwritten by each init call; it keeps its earlier value if reading the config
    // throws.
    private static String APP_ID = "";
    private static String APP_KEY = "";
    // Only setEnabled can make this true; init can set it false when the id or key is missing, so
    // setEnabled(true) must be called for isSupport to pass.
    private boolean enabled;
    // Set from the init listener's result; login depends on it through isSupport.
    private boolean inited;
    // Set true only after the prefetch succeeds, and the prefetch only runs after init succeeds,
    // so prelogined true implies inited true.
    private boolean prelogined;//预登录成功
    public static boolean isShanYanLoginViewShowing = false;
    private Context context;
    // Keeps each login attempt to one final outcome: login resets it to false, and the first
    // failure, cancel or success callback sets it true, which blocks any later ones in the same
    // attempt.
    private boolean isHandleLoginCallBack = false;
    // 回调
    private ThirdLoginCallBack mThirdLoginCallBacK;
    // Lazy creation under the class lock, so concurrent first calls still share one instance.
    public static synchronized ThirdLoginManager getInstance() {
        if(null == instance) {
            instance = new ThirdLoginManager();
        }
        return instance;
    }

    // Read whenever getDialogUiConfig runs; it selects the taller dialog height and adds the extra
    // login row. Set it before init or login for it to take effect.
    private boolean hasOtherLoginWay;

    private SDKProgressDialog progressDialog = null;
    // Controls whether the logo is hidden and which tpltype value the default agreement URL
    // carries.
    private boolean isShowLogo = false;
    // Empty means getDialogUiConfig uses the default agreement URL instead.
    private String userAgreementUrl = "";//用户协议链接
    private String privateAgreementUrl = "";//隐私协议链接

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // The single gate for login; false if any of the three flags is unset, for example when the
    // prefetch failed after a successful init.
    public boolean isSupport() {
        return enabled && inited && prelogined;
    }

    // On API 28 and above, uses reflection to set ActivityThread's mHiddenApiWarningShown field to
    // true on the current ActivityThread; below 28 it returns at once.
    @SuppressLint("PrivateApi")
    private void disableAPIDialog() {
        if (Build.VERSION.SDK_INT < 28) return;
        // Any reflection failure is caught and dropped, so init continues either way.
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception exception) {}
    }

    public void setHasOtherLoginWay(boolean hasOtherLoginWay) {
        this.hasOtherLoginWay = hasOtherLoginWay;
    }

    // Setup entry point; the callback should already be registered, since onInitStart fires
    // synchronously here when the id and key are present.
    public void init(Context context, boolean showBack) {
        this.context = context;
        wlog("shanyan sdk start init");
        disableAPIDialog();
        try {
            // Reads game.cfg; if this throws, the id and key keep their previous values, which are
            // "" on a first call, and the empty check below then disables the feature.
            Properties properties = SDKUtil.readPropertites(context, CONFIG_GAME_NAME);
            APP_ID = properties.getProperty(KEY_SHANYAN_APPID, "");
            APP_KEY = properties.getProperty(KEY_SHANYAN_APPKEY, "");
            // The key is logged as "***" when present and as an empty string when absent, so its
            // value never reaches the log.
            wlog("parse \nAPP_ID:" + APP_ID + ",\n"
                    + "APP_KEY:" + (TextUtils.isEmpty(APP_KEY) ? "" : "***") + "\n");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printErrorLog(TAG, "init(), parse config error!");
        }
        // Either value empty: log, set enabled false and skip the SDK entirely, so isSupport stays
        // false and login reports onLoginUnsupported.
        if(TextUtils.isEmpty(APP_ID) || TextUtils.isEmpty(APP_KEY)) {
            Logger.printErrorLog(TAG, " [APP_ID] or [APP_KEY] is null, shanyan login be ignore!");
            enabled = false;
        } else {
            if(mThirdLoginCallBacK != null) {
                mThirdLoginCallBacK.onInitStart();
            }

            // Passes the application context rather than the caller's context into the SDK.
            OneKeyLoginManager.getInstance().init(context.getApplicationContext(), APP_ID,
                    new InitListener() {
                        @Override
                        public void getInitStatus(int code, String result) {
                            wlog("shanyan [getInitStatus()] result,code:" + code + ",msg:" + result);
                            // Only code 1022 counts as success; any other code marks inited false
                            // and reaches onInitFailure with the raw code and message.
                            if (code == CODE_INIT_SUCCESS) {
                                wlog("shanyan init success");
                                inited = true;
                                if(mThirdLoginCallBacK != null) {
                                    mThirdLoginCallBacK.onInitSuccess();
                                }
                                //预登陆
                                if(mThirdLoginCallBacK != null) {
                                    mThirdLoginCallBacK.onPreloginStart();
                                }
                                // The phone-info prefetch starts only from inside the successful
                                // init branch, so its callbacks never fire after a failed init.
                                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                                    //获取号码和运营商信息回调
                                    @Override
                                    public void getPhoneInfoStatus(int code, String result) {
                                        wlog("shanyan [getPhoneInfoStatus()] result,code:" + code + ",msg:" + result);
                                        // A result of 1022 sets prelogined; any other code clears
                                        // it, so a failed retry disables a login that was working
                                        // before.
                                        if (code == CODE_INIT_SUCCESS) {
                                            wlog("shanyan pre getcode  success");
                                            prelogined = true;
                                            if(mThirdLoginCallBacK != null) {
                                                mThirdLoginCallBacK.onPreloginSuccess();
                                            }
                                        } else {
                                            wlog("shanyan pre getcode  fail!");
                                            prelogined = false;
                                            if(mThirdLoginCallBacK != null) {
                                                mThirdLoginCallBacK.onPreloginFailure(code, result);
                                            }
                                        }
                                    }
                                });
                            } else {
                                wlog("shanyan init fail!");
                                inited = false;
                                if(mThirdLoginCallBacK != null) {
                                    mThirdLoginCallBacK.onInitFailure(code, result);
                                }
                            }
                        }
                    });
            // Applies the dialog UI right after init is requested, without waiting for the init
            // listener result.
            initAuthView(context, showBack);
        }
    }

    public void setIsShowLogo(boolean isShowLogo) {
        this.isShowLogo = isShowLogo;
    }

    // Ignores null or empty input. Otherwise it appends "&closeflag=0" unless the URL already
    // contains "closeflag="; for example "p?a=1" becomes "p?a=1&closeflag=0", while
    // "p?closeflag=1" is kept unchanged.
    public void setUserAgreementUrl(String url) {
        if(TextUtils.isEmpty(url)) return;
        userAgreementUrl = url + (url.contains("closeflag=") ? "" : "&closeflag=0");
        Log.i("37SDK", "闪验协议：" + userAgreementUrl);
    }

    // Same rule as setUserAgreementUrl, applied to the second agreement link.
    public void setPirvateAgreementUrl(String url) {
        if(TextUtils.isEmpty(url)) return;
         privateAgreementUrl = url + (url.contains("closeflag=") ? "" : "&closeflag=0");
        Log.i("37SDK", "闪验协议：" + privateAgreementUrl);
    }

    // Builds the config twice from identical inputs and passes both results to setAuthThemeConfig.
    // Fields read inside getDialogUiConfig therefore apply only from this call onward.
    private void initAuthView(Context context, boolean showBack) {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(getDialogUiConfig(context, showBack), getDialogUiConfig(context, showBack));
    }

    // Converts dimension resources into the units the builder expects: layout sizes are divided by
    // density to get dp, and text sizes by scaledDensity. It then adds the custom back button and
    // other-login views and returns the built config.
    public ShanYanUIConfig getDialogUiConfig(final Context context, boolean showBack) {
        Resources resources = context.getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        // Pixel size divided by density, truncated to int; for example 900px at density 3.0 gives
        // 300dp.
        int authWindowWidthDp = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_width")) / dm.density);
        int authWindowHeightDp = 0;
        // The taller max-height dimen makes room for the extra login row that is added at 290dp
        // further down when hasOtherLoginWay is set.
        if(hasOtherLoginWay) {
            authWindowHeightDp = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_max_height")) / dm.density);
        }else {
            authWindowHeightDp = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_height")) / dm.density);
        }
        Drawable authWindowBackgroundImgPath = getDrawable(context, "sq_h5_sdk_dialog_default_bg");// 弹窗背景图
        int authWindowVisibleY = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_logo_visible_padding_top")) / dm.density);

        Drawable logoImgPath = getDrawable(context, "sq_h5_sdk_default_logo");//logo

        int logoWidthDp = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_logo_width")) / dm.density);
        int logoHeightDp = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_logo_height")) / dm.density);

        // Hard-coded offset passed straight to the builder, unlike the resource-based sizes around
        // it.
        int numFieldOffsetY = 83;//号码栏位置Y
        int numberColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_one_key_phone_text_color"));//号码字体颜色
        // Divided by scaledDensity to get sp-style units; for example 42px at scaledDensity 3.0
        // gives 14.
        int numberSize = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_one_key_phone_text_size")) / dm.scaledDensity);//号码字体大小

        int logBtnOffsetY = 158;//登录按钮Y

        int sloganTextColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_one_key_slogan_text_color"));//slogan文字颜色
        int sloganTextSize = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_one_key_slogan_text_size")) / dm.scaledDensity);//slogan文字大小
        int sloganOffsetY = 120;//slogan Y


        String logBtnText = resources.getString(ResourceMan.getStringId(context, "sq_h5_sdk_one_key_login_btn_text"));//一键登陆文字
        int logBtnWidth = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_one_key_login_btn_width")) / dm.density);//登陆按钮宽度
        int logBtnHeight = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_long_btn_height")) / dm.density);//登陆按钮高度
        int loginButtonTextSize = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_long_btn_text_size")) / dm.scaledDensity);//登陆按钮文字大小
        int loginButtonTextColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_long_btn_text_color"));//登陆按钮文字颜色
        Drawable loginButtonNormal = getDrawable(context, "sq_h5_sdk_long_btn_bg");//登陆按钮背景

        String btnOtherText = resources.getString(ResourceMan.getStringId(context, "sq_h5_sdk_one_key_other_login_way_btn_text"));//其他登陆方式按钮文字
        int btnOtherFontSize = resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_one_key_other_login_way_text_size"));//其他登陆方式按钮文字大小
        int buttonPressedColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_one_key_other_login_wey_btn_text_color"));//其他登陆方式按钮文字颜色

        TextView otherLoginWayBtn = new TextView(context);
        otherLoginWayBtn.setText(btnOtherText);
        otherLoginWayBtn.setTextColor(buttonPressedColor);
        otherLoginWayBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnOtherFontSize);
        int padding = dp2px(context, 4);
        otherLoginWayBtn.setPadding(padding, padding, padding, padding);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Layout params take pixels, so the 203dp margin is converted with dp2px here instead of
        // being passed through like the builder offsets.
        layoutParams.topMargin = dp2px(context, 203);
        otherLoginWayBtn.setLayoutParams(layoutParams);

        String userAgreement = resources.getString(ResourceMan.getStringId(context, "sq_h5_sdk_user_agreement"));//用户协议
        String privateAgreement = resources.getString(ResourceMan.getStringId(context, "sq_h5_sdk_private_agreement"));//隐私政策
        // Fallback link for both agreements when no custom URL was set; tpltype is 1 when the logo
        // is shown and 3 otherwise.
        String defaultAgreementUrl = "https://h5.agreements.example/sdk_agreement.html?from=sdk&closeflag=0&tpltype=" + (isShowLogo ? 1 : 3);
        //闪验Agreement文字大小
        int agreementSize = resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_agreement_text_size"));
        //点击协议之外文字颜色
        int agreementNormalColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_agreement_text_color"));
        //点击协议文字颜色
        int agreementPressedColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_agreement_text_highlight_color"));

        //本地配置协议Checkbox大小
        int authWindowCheckBoxWidthDp = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_agreement_checkbox_size")) / dm.density);
        int authWindowCheckBoxHeightDp = authWindowCheckBoxWidthDp;
        // Must contain at least three entries, because setPrivacyText below reads indices 0, 1 and
        // 2.
        String[] userAgreementFotmat = resources.getStringArray(ResourceMan.getArrayId(context, "sq_h5_sdk_one_key_user_agreement_fotmat"));

        String agreeAgreementTips = resources.getString(ResourceMan.getStringId(context, "sq_h5_sdk_agree_agreement_tips"));

        Drawable authWindowCheckViewNotCheckedImageDrawable = getDrawable(context, "sq_h5_sdk_agreenemt_checkbox_unchecked");
        Drawable authWindowCheckViewCheckedImageDrawable = getDrawable(context, "sq_h5_sdk_agreenemt_checkbox_checked");

        context.getApplicationInfo().loadLabel(context.getPackageManager());

        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder()
                .setBackPressedAvailable(false)
                .setAuthNavHidden(true)
                .setAuthBGImgPath(authWindowBackgroundImgPath)
                .setDialogTheme(true, authWindowWidthDp, authWindowHeightDp, 0, 0, false)
                .setLogoImgPath(logoImgPath)
                .setLogoWidth(logoWidthDp)
                .setLogoHeight(logoHeightDp)
                .setLogoOffsetY(authWindowVisibleY)
                .setLogoHidden(!isShowLogo)
                .setNumberColor(numberColor)
                .setNumberSize(numberSize)
                .setNumFieldOffsetY(numFieldOffsetY)
                .setNumberBold(false)
                .setSloganTextBold(false)
                .setSloganTextColor(sloganTextColor)
                .setSloganTextSize(sloganTextSize)
                .setSloganOffsetY(sloganOffsetY)
                .setSloganHidden(false)
                .setLogBtnText(logBtnText)
                .setLogBtnTextColor(loginButtonTextColor)
                .setLogBtnImgPath(loginButtonNormal)
                .setLogBtnOffsetY(logBtnOffsetY)
                .setLogBtnTextSize(loginButtonTextSize)
                .setLogBtnWidth(logBtnWidth)
                .setLogBtnHeight(logBtnHeight)
                .addCustomView(
                    otherLoginWayBtn,
                    true,
                    false,
                   new ShanYanCustomInterface() {
                        @Override
                        public void onClick(Context context, View view) {
                            // Only notifies the caller; it neither sets isHandleLoginCallBack nor
                            // calls finishAuthActivity.
                            if (mThirdLoginCallBacK != null) {
                                mThirdLoginCallBacK.onOtherLoginWay();
                            }
                        }
                   }
                )
                .setAppPrivacyOne(userAgreement, TextUtils.isEmpty(userAgreementUrl) ? defaultAgreementUrl : userAgreementUrl)
                .setAppPrivacyTwo(privateAgreement, TextUtils.isEmpty(privateAgreementUrl) ? defaultAgreementUrl : privateAgreementUrl)
                .setAppPrivacyColor(agreementNormalColor, agreementPressedColor)
                .setPrivacyOffsetY(244)
                .setUncheckedImgPath(authWindowCheckViewNotCheckedImageDrawable)
                .setCheckedImgPath(authWindowCheckViewCheckedImageDrawable)
                .setPrivacySmhHidden(false)
                .setPrivacyTextSize((int) (agreementSize/resources.getDisplayMetrics().scaledDensity))
                .setPrivacyOffsetGravityLeft(true)//协议左对齐
                .setPrivacyOffsetX(31)
                .setPrivacyGravityHorizontalCenter(true)//协议水平居中
                .setOperatorPrivacyAtLast(true)//运营商协议放在最后
                .setPrivacyNameUnderline(false)
                .setPrivacyText(userAgreementFotmat[0], userAgreementFotmat[1], userAgreementFotmat[2], "", "")
                .setPrivacyState(false)
                .setCheckBoxHidden(false)
                .setCheckBoxWH(authWindowCheckBoxWidthDp, authWindowCheckBoxHeightDp)
                .setCheckBoxMargin(0,0,1,0)//勾选框左上右下边距
                .setcheckBoxOffsetXY(0, 4)//勾选框和协议x,y轴偏移量
                .setPrivacyCustomToastText(agreeAgreementTips)
                ;

        // The back button is only a custom view; its click is reported as a cancel through
        // onLoginFailure with CODE_LOGIN_CANCEL.
        if(showBack) {
            ImageButton backButton = new ImageButton(context);
            int buttonSize = resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_back_btn_size"));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            lp.leftMargin = resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_toolbar_margin_left"));
            lp.topMargin = resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_toolbar_margin_top"));
            backButton.setLayoutParams(lp);
            backButton.setBackgroundResource(ResourceMan.getDrawableId(context, "sq_h5_sdk_back_icon"));
            builder.addCustomView(backButton, true, false, new ShanYanCustomInterface() {
                @Override
                public void onClick(Context context, View view) {
                    wlog("shanyan back button click!");
                    // Shares the once-only flag with the SDK listeners, so a back click after an
                    // outcome was already delivered, or a second click, does nothing.
                    if(mThirdLoginCallBacK != null && !isHandleLoginCallBack) {
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBacK.onLoginFailure(CODE_LOGIN_CANCEL, "取消登录");
                    }
                }
            });
        }

        //添加微信登录控件
        if(hasOtherLoginWay) {
            // Inflated with no parent; its position comes only from the layout params set below.
            View otherLoginWay = LayoutInflater.from(context).inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_layout_other_login_way"), null);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 290dp from the top, which fits inside the taller dialog height chosen when
            // hasOtherLoginWay is true.
            lp.topMargin = dp2px(context, 290);
            otherLoginWay.setLayoutParams(lp);

            // The inflated layout must contain a view with id wechat_login; otherwise
            // setOnClickListener on the next line throws.
            View wechatLoginButton = otherLoginWay.findViewById(ResourceMan.getResourceId(context, "wechat_login"));
            wechatLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wlog("shanyan wechat button click!");
                    if(mThirdLoginCallBacK != null) {
                        mThirdLoginCallBacK.onWechatLoginWay();
                    }
                    // Notifies the caller first, then asks the SDK to finish the auth activity;
                    // the once-only flag is not touched on this path.
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                }
            });
            builder.addCustomView(otherLoginWay, false, false, null);
        }

        return builder.build();
    }

    private static int dp2px(Context context, int dp) {
        // Delegates to ScreenUtils, which returns pixels for use in layout params and padding.
        return ScreenUtils.dip2px(context, dp);
    }

    public void wlog(String msg) {
        Logger.printLog(TAG, msg);
    }

    // Looks up the drawable by resource name through ResourceMan; it returns null when context is
    // null or the name is empty, and the builder then receives that null.
    public Drawable getDrawable(Context context, String drawableName) {
        Drawable drawable = null;
        if (context != null && !TextUtils.isEmpty(drawableName)) {
            drawable = context.getResources().getDrawable(ResourceMan.getDrawableId(context, drawableName));
        }
        return drawable;
    }

    // Entry point for showing the auth page; it needs isSupport true, otherwise it only calls
    // onLoginUnsupported.
    public void login(Context context, boolean showBack) {
        wlog("shanyan login start! isSupport："+isSupport());
        if (!isSupport()) {
            if(mThirdLoginCallBacK != null) {
                mThirdLoginCallBacK.onLoginUnsupported();
            }
            return;
        }

        // Rebuilds the dialog config on every attempt, so changes to showBack, logo, agreement
        // URLs or hasOtherLoginWay made after init take effect here.
        initAuthView(context, showBack);
        // Reset before opening the page so this attempt can deliver its own single outcome.
        isHandleLoginCallBack = false;

        if(mThirdLoginCallBacK != null) {
            mThirdLoginCallBacK.onShowLoginStart();
        }

        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Code 1000 means the auth page opened; onShowLoginSuccess is not gated by the
                // once-only flag, so it can still fire after an outcome was delivered.
                if (code == CODE_LOGIN_SUCCESS) {
                    wlog("成功拉起授权页");
                    if(mThirdLoginCallBacK != null) {
                        mThirdLoginCallBacK.onShowLoginSuccess();
                    }
                } else {
                    wlog(String.format("拉起授权页失败：code: %s,msg: %s", code, result));
                    // A failure to open the page counts as the attempt's outcome and blocks later
                    // success or failure callbacks.
                    if(mThirdLoginCallBacK != null && !isHandleLoginCallBack) {
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBacK.onShowLoginFailure(code, result);
                    }
                }
            }
        }, new OneKeyLoginListener() {
            /* 授权页点击登录的回调 */
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // On success the result string is parsed as JSON and its "token" field is passed
                // on, or "" if the field is absent; if parsing throws, the stack trace is printed
                // and no callback fires.
                if (code == CODE_LOGIN_SUCCESS) {
                    wlog("成功一键登录,需解析token");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String token = jsonObject.optString("token", "");
                        if (mThirdLoginCallBacK != null && !isHandleLoginCallBack) {
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBacK.onLoginSuccess(token);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else if (code == CODE_LOGIN_CANCEL) {
                    // An SDK-reported cancel only logs, and the flag stays unset, so a later
                    // outcome in the same attempt can still be delivered.
                    wlog("点击返回键，取消登录");
                } else {
                    wlog(String.format("拉起授权页失败：code: %s,msg: %s", code, result));
                    // Any other code becomes onLoginFailure with the SDK's raw code and message,
                    // unless an outcome was already delivered.
                    if(mThirdLoginCallBacK != null && !isHandleLoginCallBack) {
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBacK.onLoginFailure(code, result);
                    }
                }
            }
        });
    }

    // Returns whatever was last set; it may be null, and every call site in this class checks for
    // null.
    public ThirdLoginCallBack getThirdLoginCallBacK() {
        return mThirdLoginCallBacK;
    }

    // Replaces the single listener; events already in flight report to whichever listener is set
    // when they arrive.
    public void setThirdLoginCallBacK(ThirdLoginCallBack mThirdLoginCallBacK) {
        this.mThirdLoginCallBacK = mThirdLoginCallBacK;
    }

    // No-op implementation of every callback, so a caller can override only the events it cares
    // about.
    public static class ThirdLoginCallBackAdapter implements ThirdLoginCallBack {

        @Override
        public void onInitStart() {
        }

        @Override
        public void onInitSuccess() {
        }

        @Override
        public void onInitFailure(int code, String message) {
        }

        @Override
        public void onPreloginStart() {

        }

        @Override
        public void onPreloginSuccess() {

        }

        @Override
        public void onPreloginFailure(int code, String message) {

        }

        @Override
        public void onLoginUnsupported() {
        }

        @Override
        public void onShowLoginStart() {
        }

        @Override
        public void onShowLoginSuccess() {
        }

        @Override
        public void onShowLoginFailure(int code, String message) {
        }

        @Override
        public void onLoginSuccess(String token) {

        }

        @Override
        public void onLoginFailure(int code, String message) {
        }

        @Override
        public void onOtherLoginWay() {
        }

        @Override
        public void onWechatLoginWay() {
        }
    }

    // Events arrive in stages: onInitStart, then onInitSuccess or onInitFailure, then on success
    // onPreloginStart followed by onPreloginSuccess or onPreloginFailure. Each login brings either
    // onLoginUnsupported, or onShowLoginStart followed by the show and login outcomes.
    public interface ThirdLoginCallBack {
        void onInitStart();

        void onInitSuccess();

        void onInitFailure(int code, String message);

        void onPreloginStart();

        void onPreloginSuccess();

        void onPreloginFailure(int code, String message);

        void onLoginUnsupported();

        void onShowLoginStart();

        void onShowLoginSuccess();

        void onShowLoginFailure(int code, String message);

        void onLoginSuccess(String token);

        void onLoginFailure(int code, String message);

        void onOtherLoginWay();

        void onWechatLoginWay();
    }


    // Adds fixed click fields to the caller's map and posts it to URL_THIRDLOGIN_EVENT; the result
    // is only logged.
    public void clickEvent(Context activity, final String eventName, HashMap map) {
        Logger.printDebugLog(TAG, "login clickEvent, eventName:" + eventName);
        // A null map sends nothing; the event name has already been logged by then.
        if(map == null) return;
        // Writes into the caller's own map, replacing any existing id, event, ext3 or ext4
        // entries; eventName goes in ext4.
        map.put("id", "1");
        map.put("event", "click");
        map.put("ext3", "");
        map.put("ext4", eventName);

        DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject response) {
                Logger.printDebugLog(TAG, "login event report success! eventName:" + eventName);
            }

            @Override
            public void callbackError(String error) {
                Logger.printDebugLog(TAG, "login event report fail! eventName:" + eventName + ",error:"+error);
            }
        };
        // Sends through DoRequestUtils with the caller's context; success and error are only
        // logged, and nothing reaches ThirdLoginCallBack.
        DoRequestUtils.doRequest(activity, callback, new RequestModel(URL_THIRDLOGIN_EVENT, activity, map, false));
    }

}
