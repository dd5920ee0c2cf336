/*
 * Posts app report events, given as ReportCode values, through a single shared dispatcher. The
 * postReport* methods write per-call data directly onto the ReportCode, so a shared constant keeps
 * those values until the next post overwrites them. dispatchReport may swap an exit event for a
 * no-network or background-error code, lets GameFlowManager veto exit events, sends the event via
 * ReportManager, and forwards non-exit errors and statuses to AppListenerHelper. Each posted code
 * is then appended to reports, which containsReport searches. addDeferredReport collects codes and
 * flushDeferredReports posts them.
 */
package com.draletro.core.datareport.appreport;

import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.helper.AppListenerHelper;
import com.draletro.play.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportDispatcher {
    /**
     * Guarded by synchronizing on the list itself. It keeps every posted code, duplicates and
     * cancelled exit events included, until clearReports empties it.
     */
    private final List<ReportCode> reports = new ArrayList<>();
    private List<ReportCode> deferredReports = new ArrayList<>();
    private static ReportDispatcher instance = null;
    public static ReportDispatcher getInstance() {
        if(instance == null){
            synchronized(ReportDispatcher.class){
                if(instance == null){
                    instance = new ReportDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * The log line and everything sent afterwards use the replacement code when one applies, while
     * the caller's code is what gets recorded in reports.
     */
    private void dispatchReport(ReportCode code) {
        if (code == null) {
            return;
        }
        //需要转换退出事件,此时buildcode,bExitApp这些都可能有变化
        ReportCode reprotCode = code;
        String eventLogTitle = "post report:";
        ReportCode pForceCode = resolveExitReport(reprotCode);
        //有重新赋值场景，强行改code
        if (pForceCode != null) {
            reprotCode = pForceCode;
            eventLogTitle = "post report[new]:";
        }
        eventLogTitle = eventLogTitle + reprotCode.reportCodeMsg();

        //打印水
        VIULogger.water(9, ReportManager.waterTag, reprotCode.errCode(), eventLogTitle);

        boolean bCanExit = true;
        // Only exit events are gated; every other code is sent unconditionally.
        if (reprotCode.bExitApp()) {
            bCanExit = GameFlowManager.getInstance().shouldPost(reprotCode);
        }

        if (bCanExit) {
            ReportManager.getInstance().sendReport(reprotCode.reportCode(),
                    reprotCode.reportCodeMsg(), reprotCode.errCode(), reprotCode.mReportCodeParams);

            // Exit events go to the server only and are not forwarded here, and a zero errCode
            // means there is nothing to tell the app.
            if (!reprotCode.bExitApp() && reprotCode.errCode() != 0) {
                //退出事件不绕弯发送给业务
                reportToHelper(AppListenerHelper.getInstance(), reprotCode);
            }
        } else {
            //本次不再上报
            VIULogger.water(6, ReportManager.waterTag, reprotCode.errCode(), "[CANCEL] " + eventLogTitle);
        }
    }

    /**
     * The network check comes first, so an exit event while offline is always replaced, whether or
     * not it is an error. The background replacement needs an exit event that is also an error.
     * Returns null when neither applies. The debug message is written onto the shared replacement
     * constant.
     */
    private ReportCode resolveExitReport(ReportCode code) {
        ReportCode rpt = null;
        if (!NetUtils.isNetworkAvailable() && code.bExitApp()) {
            //断网消息
            rpt = ReportCode.CODE_STREAM_END_NO_NETWORK;
            rpt.mReportCodeDebugMsg = "oldEvent:" + code.reportCode() + ",msg:" + code.mReportCodeDebugMsg;
        } else if (DataCenter.get().getDeviceInfo().isOnBack() && code.bExitApp() && code.isInError()) {
            //后台断流消息,并且确定是错误事件，才会替换掉
            rpt = ReportCode.CODE_APP_STATUS_ON_STOP_ERROR;
            rpt.mReportCodeDebugMsg = "oldEvent:" + code.reportCodeMsg();
        }

        return rpt;
    }

    public void clearReports() {
        synchronized (reports) {
            this.reports.clear();
        }
    }

    /**
     * Deduplicates by reportCode number. If a code with the same number is already queued, only
     * its debug message is updated and the new object is dropped, so queuing code 1001 twice keeps
     * one entry carrying the second message.
     */
    public void addDeferredReport(ReportCode reprotCode) {
        if (deferredReports == null) {
            deferredReports = new ArrayList<>();
        }

        //相同事件只更新调试信息
        boolean bAdd = true;
        for (int i = 0; i < deferredReports.size(); i++) {
            ReportCode code = deferredReports.get(i);
            if (code.reportCode() == reprotCode.reportCode()) {
                code.setCodeDebugMsg(reprotCode.mReportCodeDebugMsg);
                bAdd = false;
            }
        }

        if (bAdd) {
            deferredReports.add(reprotCode);
        }
    }

    /**
     * Posts with zero app values, empty params and a start time of 0.
     */
    public void postReport(ReportCode postCode, String debugMsg) {
        int appValue1 = 0;
        int appValue2 = 0;
        String params = "";
        long startTime = 0;
        postReportWithParams(postCode, debugMsg, appValue1, appValue2, params, startTime);
    }

    //立刻发送,发送完毕后写入到队列
    public void postReportWithParams(ReportCode postCode, String debugMsg, int appValue1,
                                     int appValue2, String params, long startTime) {
        // A reportCode of 0 is treated as "no event" and nothing is sent or recorded.
        if (postCode == null || postCode.reportCode() == 0) {
            VIULogger.water(6, ReportManager.waterTag, "post report:code is null or reportcode is 0,debugMsg:" + debugMsg);
            return;
        }

        // Clearing the ex-params stops an earlier postReportWithExParams on the same constant from
        // steering reportToHelper into the StatusEx branch.
        postCode.mAppExParams = null;
        postCode.mAppValue1 = appValue1;
        postCode.mAppValue2 = appValue2;
        postCode.mReportCodeDebugMsg = debugMsg;
        postCode.mReportCodeParams = params;
        postCode.mStartTimeMS = startTime;

        // The code is dispatched before it is recorded, so containsReport sees it only after the
        // send attempt, even if that attempt was cancelled.
        dispatchReport(postCode);
        synchronized (reports) {
            reports.add(postCode);
        }
    }

    //发送额外参数事件
    public void postReportWithExParams(ReportCode reprotCode, String debugMsg, String exParams) {
        if (reprotCode == null || reprotCode.reportCode() == 0) {
            VIULogger.water(6, ReportManager.waterTag, "post report:code is null or reportcode is 0,debugMsg:" + debugMsg);
            return;
        }

        reprotCode.mAppExParams = exParams;
        reprotCode.mReportCodeDebugMsg = debugMsg;

        dispatchReport(reprotCode);
        synchronized (reports) {
            reports.add(reprotCode);
        }
    }

    /**
     * The error branch takes precedence over the status branch. Non-empty ex-params choose the Ex
     * status callback. Exit codes additionally get dispatchOnPlayReleased after either branch.
     */
    public void reportToHelper(AppListenerHelper pTarget, ReportCode postCode) {
        if (pTarget == null || postCode == null || postCode.errCode() == 0) {
            return;
        }

        if (postCode.isInError()) {
            pTarget.dispatchOnPlayError(postCode.errCode(), postCode.reportCode(), postCode.errCodeMsg());
        } else if (postCode.isInStatus()) {
            if (!TextUtils.isEmpty(postCode.mAppExParams)) {
                pTarget.dispatchOnPlayStatusEx(postCode.errCode(), postCode.reportCode(), postCode.mAppExParams);
            } else {
                pTarget.dispatchOnPlayStatus(postCode.errCode(), postCode.mAppValue1,
                        postCode.mAppValue2, postCode.reportCode(), postCode.errCodeMsg());
            }
        }

        if (postCode.bExitApp()) {
            pTarget.dispatchOnPlayReleased(postCode.errCode(), postCode.reportCode(), postCode.isInError(), postCode.errCodeMsg());
        }
    }

    //发送缓存的事件
    public void flushDeferredReports() {
        if (deferredReports == null || deferredReports.size() == 0) {
            return;
        }

        for (int i = 0; i < deferredReports.size(); i++) {
            ReportCode code = deferredReports.get(i);
            if (code != null) {
                postReport(code, code.mReportCodeDebugMsg);
            }
        }

        deferredReports.clear();
    }

    //判断event是否已经发送过
    public boolean containsReport(ReportCode code) {
        synchronized (reports) {
            if (reports.size() == 0 || code == null) {
                return false;
            }

            boolean bFound = false;
            for (int i = 0; i < reports.size(); i++) {
                ReportCode tmpCode = reports.get(i);
                if (tmpCode.reportCode() == code.reportCode()) {
                    bFound = true;
                    break;
                }
            }

            return bFound;
        }
    }

    /**
     * Always posts exactly two events. The first reflects which renderers are present and the
     * second which stream ends were seen, each chosen from four codes by two flags; for example,
     * GSM only gives CODE_READY_RENDER_GSM.
     */
    public void postStreamStatus() {
        boolean isDmx = DataCenter.get().getStreamInfo().hasRenderGsm();
        boolean isBe = DataCenter.get().getStreamInfo().hasRenderBe();
        if (isDmx && isBe) {
            postReportCode(ReportCode.CODE_READY_RENDER_GSM_BE);
        } else if (isDmx) {
            postReportCode(ReportCode.CODE_READY_RENDER_GSM);
        } else if (isBe) {
            postReportCode(ReportCode.CODE_READY_RENDER_BE);
        } else {
            postReportCode(ReportCode.CODE_READY_RENDER_NONE);
        }

        isDmx = DataCenter.get().getStreamInfo().hasEndGsm();
        isBe = DataCenter.get().getStreamInfo().hasEndBe();
        if (isDmx && isBe) {
            postReportCode(ReportCode.CODE_END_STREAM_GSM_BE);
        } else if (isDmx) {
            postReportCode(ReportCode.CODE_END_STREAM_GSM);
        } else if (isBe) {
            postReportCode(ReportCode.CODE_END_STREAM_BE);
        } else {
            postReportCode(ReportCode.CODE_END_STREAM_NONE);
        }
    }

    public void postReportCode(ReportCode postCode) {
        postReport(postCode, "");
    }
}
