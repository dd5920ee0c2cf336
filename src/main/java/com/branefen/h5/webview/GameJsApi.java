/*
 * Exposes native operations to page JavaScript through @JavascriptInterface methods that each take
 * a JSON argument: webview control, log switches, toasts and clipboard, stored token and account,
 * app and device info, payment, game-data reporting, account switching and opening links. Every
 * method works through the Activity given to the constructor. Bridge calls arrive on a WebView
 * background thread, so work that touches views or SDK UI is handed to runOnUiThread. Webview
 * actions go through the GameWebViewManager singleton and act on whichever view it last created.
 * Most methods catch every exception and only print it, so a malformed payload fails without
 * anything reaching the page.
 */
package com.branefen.h5.webview;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.game.module.channel.DeviceInfo;
import com.game.module.channel.HttpEntity;
import com.game.module.libs.utils.ApplicationPrefUtils;
import com.game.module.libs.utils.CommonUtils;
import com.game.module.libs.utils.Logger;
import com.game.module.libs.utils.SDKUtil;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.ToastUtil;
import com.branefen.h5.GameActivity;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GameJsApi {

	public final static String TAG = "JsApi";
	/**
	 * Host activity for all calls. setTransparent and sdkChangeAccount's logout act only when it
	 * is a GameActivity, and several methods return early when it is null.
	 */
	private Activity gameActivity;

	public GameJsApi(Activity gameActivity) {
		this.gameActivity = gameActivity;
	}

	/**
	 * js调用该函数来设置是否透明
	 */
	@JavascriptInterface public void setTransparent(boolean isTransparent) {
		// Any other Activity type makes this call a no-op.
		if (gameActivity instanceof GameActivity) {
			((GameActivity) gameActivity).updateAlpha(isTransparent);
		}
	}

	/**
	 * 打开app，支持系统自带app，比如打开浏览器
	 */
	@JavascriptInterface public void sdkOpenApp(JSONObject jsonObject) throws JSONException {
		// The object is concatenated here, so a null argument logs "null". It then throws at
		// toString inside the try, where the exception is swallowed.
		Logger.i("----js call native function:sdkOpenApp:" + jsonObject);
		try {

			Logger.i("----js call native function:sdkOpenApp:" + jsonObject.toString());
			// optString gives an empty string when "app" is absent, and that empty value is still
			// passed to openApp.
			String info = jsonObject.optString("app");
			Logger.i("sdkOpenApp :" + info);
			SDKUtil.openApp(gameActivity, info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除webview缓存
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public void sdkClearWeb(JSONObject jsonObject) throws JSONException {

		try {
			Logger.i("----js call native function:sdkClearWeb:" + jsonObject.toString());
			// The flag is forwarded unchanged to the current webview implementation. Before any
			// getWebView call, the manager has no implementation, and the resulting exception is
			// caught below.
			GameWebViewManager.getInstance().clearCache(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除cookie
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public void sdkClearCookie(JSONObject jsonObject) throws JSONException {
		try {
			Logger.i("----js call native function:sdkClearWeb:" + jsonObject.toString());

			// removeAllCookie clears every cookie in the X5 cookie store, not only those of the
			// game's domain.
			CookieSyncManager.createInstance(gameActivity);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新刷新页面
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public void sdkReload(JSONObject jsonObject) throws JSONException {

		try {
			Logger.i("----js call native function:sdkReload:" + jsonObject.toString());
			// The null check comes after the log line. A null argument therefore fails at toString
			// first and is swallowed.
			if (gameActivity == null) return;
			// Webview methods are posted to the UI thread. stopLoading runs first so an in-flight
			// load is cancelled before reload starts over.
			gameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GameWebViewManager.getInstance().stopLoading();
					GameWebViewManager.getInstance().reload();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * log设置
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public void sdkLogSetting(JSONObject jsonObject) throws JSONException {
		Logger.i("----js call native function:sdkLogSetting:" + jsonObject);
		try {
			// optInt yields 0 for missing or non-numeric values. Omitting "open" turns debug
			// logging off, and omitting "level" sets level 0. For example, {"open":1,"level":3}
			// enables debug at level 3.
			int open = jsonObject.optInt("open");
			int level = jsonObject.optInt("level");

			Logger.setDebug(open == 1);
			Logger.setDebugLevel(level);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭当前容器
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public void sdkCloseBox(JSONObject jsonObject) throws JSONException {
		Logger.i("[JSAPI] ----js call native function:sdkCloseBox");
		// Finishing the host closes the whole container, including the webview that owns this
		// bridge.
		if (gameActivity != null) gameActivity.finish();
	}

	/**
	 * 系统提示功能
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public void sdkToast(JSONObject jsonObject) throws JSONException {
		Logger.i("[JSAPI] ----js call native function:sdkToast");
		try {
			final String toastInfo = jsonObject.optString("msg");
			// A missing or empty "msg" shows nothing. The toast is posted to the UI thread because
			// it must be shown from a Looper thread.
			if (!TextUtils.isEmpty(toastInfo)) {
				gameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonUtils.showToast(gameActivity, "" + toastInfo);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * h5调用，设置referer
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public void sdkSetReferer(JSONObject jsonObject) throws JSONException {
		Logger.i("[JSAPI] ----js call native function:sdkSetReferer");
		try {
			String refer = jsonObject.optString("referer");
			if (TextUtils.isEmpty(refer)) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * h5调用，复制文本到剪贴板
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public void sdkCopy(JSONObject jsonObject) throws JSONException {
		Logger.i("[JSAPI] ----js call native function:sdkCopy");
		try {
			final String msg = jsonObject.optString("msg");
			// Returns silently without a host or text. The copied text is trimmed, so "  abc " is
			// stored as "abc".
			if (gameActivity == null || TextUtils.isEmpty(msg)) {
				return;
			}

			ClipboardManager cmb = (ClipboardManager) gameActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			if (cmb != null) {
				cmb.setText(msg.trim());
				// The clipboard write happens on the calling thread; only the confirmation toast
				// is moved to the UI thread.
				gameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonUtils.showToast(gameActivity, "已复制到剪贴板");
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * h5调用，直接切换账号
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public void sdkChangeAccount(JSONObject jsonObject) throws JSONException {
		Logger.i("[JSAPI] ----js call native function:sdkChangeAccount");
		if (gameActivity == null) return;
		try {
			// Wipes all cookies and blanks the token in the "63DATA" preferences that sdkSyncToken
			// and sdkSyncAccount write. These steps run before the delayed logout.
			CookieSyncManager.createInstance(gameActivity);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			ApplicationPrefUtils.setString(gameActivity, "63DATA", "token", "");
			if (gameActivity instanceof GameActivity) {
				// new Handler() binds to the calling thread's Looper and throws if that thread has
				// none; the catch below swallows that. After the 500 ms delay, the inner
				// runOnUiThread moves the SDK logout onto the UI thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						GameActivity activity = (GameActivity) gameActivity;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								GameUSDK.getInstance().logout(gameActivity, new GameULogoutListener() {
									@Override
									public void logoutSuccess() {
										// On success, the switch-account listener registered with
										// the SDK is told of the logout. A failed logout produces
										// no callback and no message.
										GameUSDK.getInstance().getSwitchAccountListener().logoutSuccess();
									}

									@Override
									public void logoutFail(int code, String msg) {
									}
								});
							}
						});
					}
				}, 500);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * h5调用，获取App信息接口
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public String sdkGetAppInfo(JSONObject jsonObject) throws JSONException {

		Logger.i("[JSAPI] ----js call native function:sdkGetAppInfo");
		// Always returns a string: an empty one if building or printing HttpEntity throws. An
		// empty Bundle is passed, so no extra game fields are supplied.
		String info = "";
		try {
			Bundle gameExtraInfo = new Bundle();
			HttpEntity implEntity = new HttpEntity(gameActivity, gameExtraInfo);
			info = implEntity.toString();
			Logger.i("sdkGetAppInfo => " + info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "" + info;
	}

	/**
	 * h5调用，获取设备信息
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public String sdkGetDeviceInfo(JSONObject jsonObject) throws JSONException {

		// Returns an empty string if gathering throws. Because the log's toString sits inside the
		// try, a null argument also yields an empty string.
		String info = "";
		try {
			Logger.i("[JSAPI] ----js call native function:sdkGetDeviceInfo:" + jsonObject.toString());
			DeviceInfo implEntity = new DeviceInfo();
			info = implEntity.getDeviceInfo();
			Logger.i("[JSAPI] ----js call native function:sdkGetDeviceInfo:\n" + info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * h5调用，同步令牌信息
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public void sdkSyncToken(JSONObject jsonObject) throws JSONException {
		// Empty tokens are skipped, so this can set but never clear the stored token. In this
		// class, only sdkChangeAccount clears it.
		if (jsonObject==null){
			return;
		}
		try {

			Logger.i("[JSAPI] ----js call native function:sdkSyncToken");
			String token = jsonObject.optString("token");
			if (!TextUtils.isEmpty(token)) {
				ApplicationPrefUtils.setString(gameActivity, "63DATA", "token", token);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * h5调用，调用支付接口
	 *
	 * @param json
	 * @throws JSONException
	 */
	@JavascriptInterface public void sdkPayOrder(final JSONObject json) throws JSONException {
		// Order fields are read from the nested "paydata" object. Parsing runs inside the
		// UI-thread runnable, so its failures toast there; the outer catch covers only scheduling.
		if (json == null) return;
		try {
			Logger.i("[JSAPI] ----js call native function:sdkPayOrder:" + json.toString());
			if (gameActivity != null) {
				gameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject jsonObject = json.optJSONObject("paydata");
						if (jsonObject == null) {
							ToastUtil.toast(gameActivity, "下单参数异常！请重试");
							return;
						}
						GameUOrder order = parseJson2OrderInfo(jsonObject);
						if (order == null) {
							ToastUtil.toast(gameActivity, "下单参数异常！请重试");
							return;
						}
						// Pay results are only logged; nothing is passed back to the page.
						GameUSDK.getInstance().pay(gameActivity, order, new GameUPayListener() {
							@Override
							public void paySuccess() {
								LoggerU.i("[game] pay success!");
							}

							@Override
							public void payFail(int code, String msg) {
								LoggerU.i("[game] pay fail!");
							}
						});
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.toast(gameActivity, "下单异常！请重试");
		}
	}

	/**
	 * paydata
	 *
	 * @param json
	 * @return
	 */
	private GameUOrder parseJson2OrderInfo(JSONObject json) {
		// Returns an empty order for null input, the filled order on success, and null when any
		// numeric parse throws. sdkPayOrder treats null as bad parameters and toasts.
		GameUOrder orderInfo = new GameUOrder();

		if (json == null) return orderInfo;

		try {
			Logger.i("call parseJson2OrderInfo():" + json.toString());

			String payOrderNo = json.optString("order_no");//订单号
			String paymentCode = json.optString("product_id");//paymentCode
			String name = json.optString("subject");
			String price = json.optString("money");
			String amount = json.optString("game_coin");//游戏币
			// money may have decimals (it is read with parseFloat below), e.g. "6.00"
			int gameRatio = (int) (Integer.valueOf(amount) / Float.parseFloat(price));
			// sid defaults to "0" and must be an integer string because it is parsed at
			// setServerId. sname and actor_name fall back to the matching id only when the key is
			// absent.
			String serverId = json.optString("sid","0");
			String serverName = json.optString("sname",serverId);
			String roleId = json.optString("actor_id");
			String roleName = json.optString("actor_name",roleId);
			String timestamp = json.optString("time","");
			String sign = json.optString("sign", "");
			String ext = json.optString("ext", "");
			String appExt = json.optString("app_ext", "");

			// Zero comes from fewer coins than the price, e.g. 5 coins for money "6.00" gives
			// 0.83, truncated to 0.
			if (gameRatio == 0) gameRatio = 10;

			orderInfo.setCpOrderId(payOrderNo);
			orderInfo.setProductId(paymentCode);
			orderInfo.setProductName(name);
			orderInfo.setRealPayMoney(Float.parseFloat(price));
			orderInfo.setGameCoin(Integer.parseInt(amount));
			orderInfo.setRadio(gameRatio);
			orderInfo.setServerId(Integer.parseInt(serverId));
			orderInfo.setServerName(serverName);
			orderInfo.setRoleId(roleId);
			orderInfo.setRoleName(roleName);
			orderInfo.setOrderTime(timestamp);
			orderInfo.setSign(sign);
			orderInfo.setExt(ext);
			orderInfo.setAppExt(appExt);
			// The child game id comes from the SDK singleton, not from the page payload.
			orderInfo.setChildGameId(GameUSDK.getInstance().getChildGameId());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return orderInfo;
	}

	/**
	 * h5调用，上报游戏数据
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public void sdkReportGameData(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) return;
		try {
			Logger.i("[JSAPI] ----js call native function:sdkReportGameData:" + jsonObject.toString());

			GameUGameData gameInfo = new GameUGameData();

			//上报类型
			String type = jsonObject.optString("eid");

			String areaId = jsonObject.optString("dsid");
			String areaName = jsonObject.optString("dsname");
			String userId = jsonObject.optString("drid");
			String userName = jsonObject.optString("drname");
			String gradeInfo = jsonObject.optString("drlevel","0");
			String balance = jsonObject.optString("drbalance","0");
			String vip = jsonObject.optString("drvip","0");
			String country = jsonObject.optString("dcountry");
			String partyName = jsonObject.optString("dparty");

			String crtTime = jsonObject.optString("rolectime","0");
			String updateTime = jsonObject.optString("rolelevelmtime","0");
			JSONObject ext = jsonObject.optJSONObject("dext");

			// A missing or non-object dext becomes an empty object, so extData is always JSON
			// text, "{}" at minimum.
			if (ext == null){
				ext = new JSONObject();
			}

			// A key sent with an empty value bypasses optString's default, so empty strings are
			// mapped to "0" here before parsing. For example, drlevel "" becomes level 0.
			balance = TextUtils.isEmpty(balance)? "0" : balance;
			gradeInfo = TextUtils.isEmpty(gradeInfo)? "0" : gradeInfo;

			// eid has no default: if it is missing or non-numeric, parseInt throws and the report
			// is dropped in the catch.
			gameInfo.setDataType(Integer.parseInt(type));
			gameInfo.setZoneId(areaId);
			gameInfo.setZoneName(areaName);
			gameInfo.setRoleId(userId);
			gameInfo.setRoleName(userName);
			gameInfo.setRoleLevel(Integer.parseInt(gradeInfo));
			gameInfo.setBalance(Float.parseFloat(balance));
			gameInfo.setVipLevel(vip);
			gameInfo.setPartyName(partyName);
			gameInfo.setRoleCTime(crtTime);
			gameInfo.setRoleLevelMTime(updateTime);
			gameInfo.setExtData(ext.toString());


			if (gameActivity != null) {
				// Only the SDK call is posted to the UI thread. Parsing already happened on the
				// bridge thread, so a bad payload never reaches reportData.
				final GameUGameData finalGameInfo = gameInfo;
				gameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameUSDK.getInstance().reportData(finalGameInfo);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * h5调用，同步账号信息
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public void sdkSyncAccount(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) return;
		try {
			Logger.i("[JSAPI] ----js call native function:sdkSyncAccount");
			String token = jsonObject.optString("token");
			String account = jsonObject.optString("account");
			String psw = jsonObject.optString("pwd");

			// Only non-empty values overwrite the stored token and account, so an empty field
			// keeps the previous value.
			if (!TextUtils.isEmpty(token)) {
				ApplicationPrefUtils.setString(gameActivity, "63DATA", "token", token);
			}

			if (!TextUtils.isEmpty(account)) {
				ApplicationPrefUtils.setString(gameActivity, "63DATA", "account", account);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * h5调用，拉起页面
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	@JavascriptInterface public void sdkOpenView(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) return;
		try {
			Logger.i("[JSAPI] ----js call native function:sdkOpenView:" + jsonObject.toString());

			String url = jsonObject.optString("url");
			boolean isToppingBlack = jsonObject.optBoolean("ishidden");
			String color = jsonObject.optString("color", "0");
			String head = jsonObject.optString("ProtocolHead", "http");


			// An empty or missing url ends the call with no action.
			if (TextUtils.isEmpty(url)) return;

			// These schemes are handed to the system as ACTION_VIEW intents; everything else,
			// including http and https, opens in the SDK webview. If no app handles the scheme,
			// startActivity throws and the catch below swallows it.
			if (url.startsWith("weixin:")
					|| url.startsWith("alipay:")
					|| url.startsWith("alipays:")
					|| url.startsWith("tel:")
					|| url.startsWith("mqqopensdkapi:")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				gameActivity.startActivity(intent);
			} else {
				GameUSDK.getInstance().openWebView(url);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
