/*
 * Collects timestamped values for a quality report in one JSON object, where each key maps to an
 * array of {time, value} entries kept in call order. The object starts with a config_version entry
 * read from the report manager's config. getDetails returns the live object rather than a copy, so
 * values added later also appear in it.
 */
package com.draletro.core.datareport.qualityReport.entity;

import com.draletro.core.common.CommonConfig;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.qualityReport.QualityReportManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class QualityReportDetail {
    private String TAG = "QualityReportData_details";
    private boolean debugEnabled = false;

    private JSONObject details;

    public QualityReportDetail() {
        details = new JSONObject();

        try {
            details.put("config_version", QualityReportManager.getInstance().getConfig().DETAIL_VERSION);
        } catch (Exception ex) {
            VIULogger.water(6, TAG, "composeJSON exception:" + ex.toString());
        }
    }

    public JSONObject getDetails() {
        return this.details;
    }

    public void addFrameValue(int frameIndex, String key, long time, Object value) {
        try {
            // optJSONArray gives null when the key is absent or holds a non-array, so the first
            // value for a key creates and stores a new array, and later values append to it.
            JSONArray array = this.details.optJSONArray(key);
            if (array == null) {
                array = new JSONArray();
                details.put(key, array);
            }
            array.put(new JSONObject().put("time", time).put("value", value));

            if (CommonConfig.enabled && debugEnabled) {
                VIULogger.water(2, TAG, "frameIndex:" + frameIndex + ", put " + key + " : " + value);
            }
        } catch (Exception ex) {
            if (CommonConfig.enabled && debugEnabled) {
                VIULogger.water(2, TAG, "add exception:" + key);
            }
        }
    }

    public void addValue(String key, long time, Object value) {
        // frameIndex feeds only the debug log, so passing 0 changes nothing that is stored.
        this.addFrameValue(0, key, time, value);
    }
}
