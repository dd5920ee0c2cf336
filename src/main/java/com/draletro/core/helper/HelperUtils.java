/*
 * Builds the support-mode request from the caller's token and the mode flags that DataCenter
 * holds, and forms the key that names the session in reports.
 */
package com.draletro.core.helper;

import com.draletro.core.datacenter.DataCenter;
import com.telderex.micro.proto.Info;
import com.telderex.micro.proto.SupportModeRequest;

/**
 * Builders of session requests.
 */
public class HelperUtils {
    /** LS command id of the support-mode (play mode and codec) request; the reply is id + 1. */
    public static final int CMD_SUPPORT_MODE = 57;

    public static SupportModeRequest buildSupportModeRequest(String token) {
        SupportModeRequest request = new SupportModeRequest();
        request.head = new Info();
        request.head.token = token;
        request.cmd = CMD_SUPPORT_MODE;
        // The flags are read from DataCenter's app info at build time, so that info must be filled
        // before the request is built.
        request.modeFlags = DataCenter.getInstance().getAppInfo().getSupportModeFlags();
        return request;
    }

    /** Names the session in reports: the SDK flow id and the area flow id. */
    public static String getSessionKey() {
        // Example: sdkFlowId "a1" and flow id "b2" give the key "a1:b2".
        return DataCenter.getInstance().getSessionInfo().sdkFlowId + ":" + DataCenter.getInstance().getSessionInfo().getFlowId();
    }
}
