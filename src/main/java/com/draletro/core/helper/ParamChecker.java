/*
 * Validates inputs: parseGameId turns a game id string into an int, and the JSON checks accept
 * only text that parses as a JSON object, posting CODE_PARAMS_JSON_INVALID on failure.
 */
package com.draletro.core.helper;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.telderex.micro.proto.DeviceParam;

import java.util.List;

/**
 * 参数有效性校验
 */
public class ParamChecker {
    private static String TAG = "checker";

    /**
     * 解析游戏id
     */
    public static int parseGameId(String gameId) {
        // Returns -1 when parsing fails and otherwise the parsed value even when not positive:
        // "abc" gives -1, "0" gives 0 after logging, "12" gives 12, so callers must test for a
        // positive result.
        int result = -1;
        try {
            result = Integer.parseInt(gameId);
        } catch (Exception e) {
            VIULogger.water(Log.ERROR,TAG, "game id exception,id:"+gameId);
        }

        if (result <= 0) {
            VIULogger.water(Log.ERROR,TAG, "game id exception,id:"+gameId);
        }

        return result;
    }


    public static boolean validateParams(int nDeviceId, String params) {
        if(!isValidJson(params)) {
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_PARAMS_JSON_INVALID);
            return false;
        }
        return true;
    }

    public static boolean validateList(List<DeviceParam> params) {
        // A null or empty list counts as valid; otherwise the loop stops at the first invalid
        // entry, so at most one report is posted per call.
        if(null == params || 0==params.size()) {
            return true;
        }
        for(DeviceParam info : params) {
            if(false==validateParams(info.deviceId, info.params)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidJson(String input) {
        JsonElement element;
        try {
            element = new JsonParser().parse(input);
        } catch (Exception e) {
            return false;
        }
        if (element == null) {
            return false;
        }
        // Arrays and primitives parse but are rejected here, so "[1]" or "5" returns false.
        if (!element.isJsonObject()) {
            return false;
        }
        return true;
    }

}
