/*
 * Holds one platform quality sample: base metrics such as frame counts, bitrate, render delay,
 * loss and RTT averages and 99th percentiles, plus problem counters such as stalls, frame drops
 * and ping losses. composeJSON turns the sample into a JSONObject stamped with the active config's
 * PLATFORM_VERSION.
 */
package com.draletro.core.datacenter.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.qualityReport.QualityReportManager;

import org.json.JSONObject;

public class QualityReportData_platform {
    //////////////////////基础信息////////////////////////
    public int fps_receive_total;//接收到的帧总数
    public int fps_total;//渲染出的帧总数
    public int video_kbps_arg;//视频流码率平均值（Kbps）
    public int video_kbps_99;//视频流码率99分位值（Kbps）
    public long video_op_delay_avg;//渲染时延的平均值（ms）
    public long video_op_delay_99;//渲染时延的99分位值（ms）
    public int rtp_loss_rank_arg;//丢包率平均值（%）
    public int rtp_loss_rank_99;//丢包率99分位值（%）
    public int rtt_arg;//rtt平均值
    public int rtt_99;//rtt 99分位值

    //////////////////////问题信息////////////////////////
    public int video_ka_count = 0;//卡顿次数（次）
    public int video_ka_time_ms = 0;//卡顿时间（毫秒）
    public int fps_drop_count = 0;//帧率掉帧次数（次）
    public int fps_low_count = 0;//帧率低次数（次）
    public int rtt_high_count;//超过rtt阈值次数（次）
    public int rtt_lost_count;//丢失ping包的次数（次）
    public int rtt_send_count;//ping包发送总次数（次）
    public int video_idr_receive_count;//接收到的idr次数
    public int video_idr_send_count;//请求idr次数
    public int rtt2_arg;//rtt2平均值
    public int rtt2_99;//rtt2 99分位值

    /**
     * Gson writes each field under its own name, e.g. rtt_99, and the output is reparsed into an
     * org.json object so the extra config_version key can be added. Any failure returns null,
     * including a null config from getConfig(), so callers must null-check.
     */
    public JSONObject composeJSON() {
        try {
            JSONObject jsonObject = new JSONObject(new Gson().toJson(this,
                    new TypeToken<QualityReportData_platform>() {
                    }.getType()));

            jsonObject.put("config_version", QualityReportManager.getInstance().getConfig().PLATFORM_VERSION);
            return jsonObject;
        } catch (Exception e) {
            VIULogger.water(6, "QualityReportData_platform", "composeJSON exception:" + e.toString());
            return null;
        }
    }
}
