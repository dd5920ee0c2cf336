/*
 * Routes messages from the SDK listener to actions on the host Activity: the JSON payload's
 * operationType chooses a WeChat or Alipay payment page, opening a URL in an external browser, or
 * a reply with device information. The Activity given to the constructor is used for every action
 * and for the runtime permission request. Device info is sent only when both phone-state and
 * Wi-Fi-state permissions are held. Otherwise both are requested with request code 2002 and
 * nothing is sent, so another get_device_info message is needed once the user grants them.
 */
package com.telderex.micro.bridge;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.telderex.micro.device.PermissionUtils;
import com.telderex.micro.operation.DeviceInfo2;
import com.telderex.micro.log.Logger2;
import com.telderex.micro.message.MicroMessenger;
import com.telderex.msg.pay.PayH5Activity;
import com.telderex.sdk.OnMessageListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBridge implements OnMessageListener {

    public final Activity context;

    public MessageBridge(Activity context) {
        this.context = context;
    }

    @Override
    public void onMessage(String mid, String payload) {
        Logger2.logDebug("MICRO_MSG", "mid: " + mid + " payload: " + payload);
        // Null or empty payloads are ignored. A payload that is not valid JSON ends in the catch
        // below and is only logged.
        if (!TextUtils.isEmpty(payload)){
            try {
                JSONObject jsonObject = new JSONObject(payload);
                // optString gives an empty string when the key is missing, so an absent or unknown
                // type matches no branch and the message is dropped without any reply.
                String operationType = jsonObject.optString("operationType");
                if (TextUtils.equals("wechat_pay", operationType)) {
                    JSONObject operationData = new JSONObject(payload).optJSONObject("operationData");
                    if (operationData != null) {
                        PayH5Activity.startWeChatPay(context, operationData.optString("payUrl"));
                    }
                }else if (TextUtils.equals("ali_pay", operationType)) {
                    JSONObject operationData = new JSONObject(payload).optJSONObject("operationData");
                    if (operationData != null) {
                        PayH5Activity.startAliPay(context, operationData.optString("payUrl"));
                    }
                }else if(TextUtils.equals("jump_external_browser", operationType)){
                    // The whole payload is passed to openUrl, not just its operationData object.
                    DeviceInfo2.openUrl(context, payload);
                }else if (TextUtils.equals("get_device_info", operationType)) {
                    // sendDeviceInfo declares JSONException, which is why this call sits inside
                    // the same try block.
                    sendDeviceInfo();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.logDebug("MICRO_MSG", e.getMessage());
            }
        }
    }

    public final void sendDeviceInfo() throws JSONException {
        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE) && PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            String deviceInfo = DeviceInfo2.getDeviceInfoJson();
            // Answered over MicroMessenger, the messenger this bridge listens on; nothing in the
            // app initialises YiKeManager's messenger, which drops unsent messages.
            MicroMessenger.getInstance().sendMessage(deviceInfo, null);
        }else {
            // hasPermission returns true below API 23, so in practice this branch runs only on M
            // and above. The version check also guards requestPermissions, which exists only from
            // API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.requestPermissions(
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE}, 2002);
            }
        }
    }
}
