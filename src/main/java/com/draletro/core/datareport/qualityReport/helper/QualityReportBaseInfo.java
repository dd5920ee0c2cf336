/*
 * Builds the common header of a quality report. fillBaseInfo writes the period, background state,
 * video settings, protocol label, game type, foreground period and codec into the caller's object.
 * It then passes that object's text to the app report manager to fill a fresh object, adds the
 * timestamp to it and returns it. A null input or any exception gives null.
 */
package com.draletro.core.datareport.qualityReport.helper;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.ReportManager;
import com.draletro.core.datareport.qualityReport.ReportScope;

import org.json.JSONObject;

public class QualityReportBaseInfo {
    public static String getProtocolName(){
        // Codes 1 and 3 share the webrtc label, and every code other than 1, 2 or 3 gives unknown.
        switch (RtcConfig.getProtocol()) {
            case 1:
            case 3:
                return "webrtc";
            case 2:
                return "common-c";
        }
        return "unknown";
    }

    public static JSONObject fillBaseInfo(int type,JSONObject baseJsonObject,
                                          int period,
                                          long timeStamp,
                                          ReportScope.BackgroundState background,
                                          int backgroundPeriod) {
        if (baseJsonObject == null) return null;

        try {
            // Values below 1 are raised to 1, so period_on_fore is never zero or negative.
            if (backgroundPeriod <= 1) {
                backgroundPeriod = 1;
            }

            baseJsonObject.put("period", period);
            baseJsonObject.put("colorid", 0);
            // ordinal() follows the declaration order of BackgroundState, and of the bitrate enum
            // below, so reordering either enum changes the numbers reported.
            baseJsonObject.put("on_background", background.ordinal());
            baseJsonObject.put("fps_setting", DataCenter.getInstance().getVideoConfig().fpsSetting);
            baseJsonObject.put("bitrate_level", DataCenter.getInstance().getVideoConfig().bitRate.ordinal());
            baseJsonObject.put("protocal", getProtocolName());
            baseJsonObject.put("gameType", DataCenter.getInstance().getGameInfo().getGameType());
            baseJsonObject.put("period_on_fore", backgroundPeriod);
            baseJsonObject.put("hevc", DataCenter.getInstance().getSessionInfo().h265?"h265":"h264");

            JSONObject baseInfoObject = new JSONObject();
            // The caller's object is serialized to a string at this point, so later changes to it
            // do not reach the report.
            ReportManager.getInstance().fillReportFields(baseInfoObject,type,baseJsonObject.toString(),0,"");
            baseInfoObject.put("timestamp",timeStamp);

            return baseInfoObject;

        } catch (Exception exception) {
            VIULogger.water(6, "QualityReportBaseInfo", "addJson exception:" + exception.toString());
            return null;
        }

    }
}
