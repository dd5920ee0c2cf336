/*
 * Fixed table of SDK events, each bundling a report id, an app code, an exit flag and a listener
 * type. Callers post a constant after filling its public fields. Because each constant is one
 * shared object, those fields and any text set on it persist until the next post overwrites them.
 * getEnum() maps a number back to a constant and is the only place that changes an app code: the
 * catch-all CODE_SERVER_ERROR takes over any code the table does not know.
 */
package com.draletro.core.datareport.appreport;

/**
 * Events of the SDK. Each has the report event id sent to the report server, and an error or
 * status code for the app (0 when the app is not told). Error events go to the app's error
 * listener, status events to its status listener; exit events end the session (through the game
 * flow) and reach the app as an error and a release. CODE_SERVER_ERROR carries the error code a
 * server answered (see getEnum). The public fields are set per post by ReportDispatcher. App codes
 * the host reads keep its meaning: 2040 play started, 2001 game view shown, 2111 RTT, 2009 exit
 * without UI, 2058 area info, 2008 queue rank, 2095 the game's picture shown; the others use
 * codes the host does not read.
 */
public enum ReportCode {
    /**
     * getEnum() returns this for code 0 before searching; as the first constant it would also win
     * the search, since many events share app code 0.
     */
    NONE(0, "", 0, false, Type.REPORT),
    /**
     * Every REPORT event has app code 0 and exit flag false, so only the report server hears of
     * it.
     */
    CODE_INIT_START(100001, "CODE_INIT_START", 0, false, Type.REPORT),
    CODE_INIT_WAITING_LASTGAME_RELEASED(100002, "CODE_INIT_WAITING_LASTGAME_RELEASED", 0, false, Type.REPORT),
    /**
     * Init and parameter errors go to the error listener but do not end the session.
     */
    CODE_INIT_AUTH_FAILED(100003, "CODE_INIT_AUTH_FAILED", 1001, false, Type.ERROR),
    CODE_REQ_GAME_ID_INVAID(100004, "CODE_REQ_GAME_ID_INVAID", 1002, false, Type.ERROR),
    CODE_PARAMS_AREATYPE_INVALID(100005, "CODE_PARAMS_AREATYPE_INVALID", 1003, false, Type.ERROR),
    CODE_PARAMS_JSON_INVALID(100006, "CODE_PARAMS_JSON_INVALID", 1004, false, Type.ERROR),
    CODE_CONFIG_LOCAL_FILE_SUCCESS(100007, "CODE_CONFIG_LOCAL_FILE_SUCCESS", 0, false, Type.REPORT),
    CODE_CONFIG_LOCAL_FILE_FAILED(100008, "CODE_CONFIG_LOCAL_FILE_FAILED", 0, false, Type.REPORT),
    CODE_CONFIG_CACHE_FILE_SUCCESS(100009, "CODE_CONFIG_CACHE_FILE_SUCCESS", 0, false, Type.REPORT),
    CODE_CONFIG_NEW_FILE_SUCCESS(100010, "CODE_CONFIG_NEW_FILE_SUCCESS", 0, false, Type.REPORT),
    CODE_SETUP_PRE_PLAYER_SUCC(100011, "CODE_SETUP_PRE_PLAYER_SUCC", 0, false, Type.REPORT),
    CODE_SETUP_PRE_PLAYER_FAILED(100012, "CODE_SETUP_PRE_PLAYER_FAILED", 0, false, Type.REPORT),
    /**
     * Exit flag true: posting this error ends the session, and the app receives both the error and
     * a release.
     */
    CODE_SETUP_PLAYER_FAILED(100013, "CODE_SETUP_PLAYER_FAILED", 1005, true, Type.ERROR),
    CODE_STREAM_CONNECTION_INIT(100014, "CODE_STREAM_CONNECTION_INIT", 0, false, Type.REPORT),
    CODE_STREAM_CONNECTION_UNINIT(100015, "CODE_STREAM_CONNECTION_UNINIT", 0, false, Type.REPORT),
    CODE_STREAM_CONNECTION_CREATE_INSTANCE(100016, "CODE_STREAM_CONNECTION_CREATE_INSTANCE", 0, false, Type.REPORT),
    CODE_STREAM_CONNECTION_CREATE_PLAYER_VIEW(100017, "CODE_STREAM_CONNECTION_CREATE_PLAYER_VIEW", 0, false, Type.REPORT),
    CODE_STREAM_CONNECTION_CREATE_RENDER_VIEW(100018, "CODE_STREAM_CONNECTION_CREATE_RENDER_VIEW", 0, false, Type.REPORT),
    CODE_RTC_RENDER_TYPE(100019, "CODE_RTC_RENDER_TYPE", 0, false, Type.REPORT),
    CODE_RTC_RTT_STAT(100020, "CODE_RTC_RTT_STAT", 2111, false, Type.STATUS),
    CODE_RTC_PEER_ONERROR(100021, "CODE_RTC_PEER_ONERROR", 1006, true, Type.ERROR),
    CODE_PLAYER_CODEC_BLOCK(100022, "CODE_PLAYER_CODEC_BLOCK", 2031, false, Type.STATUS),
    CODE_START_STREAM_SUCC(100023, "CODE_START_STREAM_SUCC", 0, false, Type.REPORT),
    CODE_START_STREAM_RELAUNCH_SUCC(100024, "CODE_START_STREAM_RELAUNCH_SUCC", 0, false, Type.REPORT),
    CODE_START_STREAM_RELAUNCH_RENDERED(100025, "CODE_START_STREAM_RELAUNCH_RENDERED", 0, false, Type.REPORT),
    CODE_START_STREAM_FAILED_AFTER_REALLOC(100026, "CODE_START_STREAM_FAILED_AFTER_REALLOC", 1007, true, Type.ERROR),
    CODE_START_STREAM_LAUNCH_EXECUTE_FAILED(100027, "CODE_START_STREAM_LAUNCH_EXECUTE_FAILED", 1008, true, Type.ERROR),
    /**
     * Restart and screenshot failures reach the error listener without ending the session.
     */
    CODE_START_STREAM_RESTARTGAME_EXECUTE_FAILED(100028, "CODE_START_STREAM_RESTARTGAME_EXECUTE_FAILED", 1009, false, Type.ERROR),
    CODE_START_STREAM_PRINTSCREEN_EXECUTE_FAILED(100029, "CODE_START_STREAM_PRINTSCREEN_EXECUTE_FAILED", 1010, false, Type.ERROR),
    CODE_STREAM_IPV4_NOT_EXISTS(100030, "CODE_STREAM_IPV4_NOT_EXISTS", 0, false, Type.REPORT),
    CODE_STREAM_TERMINATE_ALL(100031, "CODE_STREAM_TERMINATE_ALL", 1011, true, Type.ERROR),
    CODE_STREAM_TERMINATE_CONNECT_FAILED(100032, "CODE_STREAM_TERMINATE_CONNECT_FAILED", 1012, true, Type.ERROR),
    CODE_STREAM_TERMINATE_NO_NETWORK(100033, "CODE_STREAM_TERMINATE_NO_NETWORK", 1013, true, Type.ERROR),
    CODE_STREAM_TERMINATE_RESUME_FAILED(100034, "CODE_STREAM_TERMINATE_RESUME_FAILED", 1014, true, Type.ERROR),
    CODE_STREAM_TERMINATE_OTHER_CASES(100035, "CODE_STREAM_TERMINATE_OTHER_CASES", 1015, true, Type.ERROR),
    /**
     * The only exit event whose app code, 2009, lies outside the 1000 to 1024 range of the other
     * exit events; it is still of error type and ends the session.
     */
    CODE_STREAM_END_NO_NETWORK(100036, "CODE_STREAM_END_NO_NETWORK", 2009, true, Type.ERROR),
    CODE_STREAM_END_STREAM_AFTER_RENDER(100037, "CODE_STREAM_END_STREAM_AFTER_RENDER", 1016, true, Type.ERROR),
    CODE_IPUT_FIRST_FRAME(100038, "CODE_IPUT_FIRST_FRAME", 0, false, Type.REPORT),
    CODE_IPUT_FIRST_FRAME_SHORT_TIMEOUT(100039, "CODE_IPUT_FIRST_FRAME_SHORT_TIMEOUT", 0, false, Type.REPORT),
    CODE_IPUT_FIRST_FRAME_TIMEOUT(100040, "CODE_IPUT_FIRST_FRAME_TIMEOUT", 1017, true, Type.ERROR),
    CODE_IPUT_FIRST_FRAME_AFTER_RENDER_NOTIFY_TIMEOUT(100041, "CODE_IPUT_FIRST_FRAME_AFTER_RENDER_NOTIFY_TIMEOUT", 1018, true, Type.ERROR),
    CODE_RENDER_TIMEOUT(100042, "CODE_RENDER_TIMEOUT", 1019, true, Type.ERROR),
    CODE_RENDER_AFTER_RENDER_NOTIFY_TIMEOUT(100043, "CODE_RENDER_AFTER_RENDER_NOTIFY_TIMEOUT", 1020, true, Type.ERROR),
    CODE_RENDER_SUCC(100044, "CODE_RENDER_SUCC", 0, false, Type.REPORT),
    CODE_RELOCATE_RENDER_SUCC(100045, "CODE_RELOCATE_RENDER_SUCC", 0, false, Type.REPORT),
    CODE_RESUME_FRAME_DISPLAY(100046, "CODE_RESUME_FRAME_DISPLAY", 0, false, Type.REPORT),
    CODE_FRAME_DISPLAY(100047, "CODE_FRAME_DISPLAY", 0, false, Type.REPORT),
    CODE_GAME_FRAME_DISPLAY(100048, "CODE_GAME_FRAME_DISPLAY", 2095, false, Type.STATUS),
    CODE_APP_LAUNCH_SUCCRSS(100049, "CODE_APP_LAUNCH_SUCCRSS", 2040, false, Type.STATUS),
    CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW(100050, "CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW", 2001, false, Type.STATUS),
    CODE_APP_LAUNCH_FAILED(100051, "CODE_APP_LAUNCH_FAILED", 0, false, Type.REPORT),
    CODE_APP_LAUNCH_ABANDON(100052, "CODE_APP_LAUNCH_ABANDON", 0, false, Type.REPORT),
    CODE_APP_RELEASE(100053, "CODE_APP_RELEASE", 0, false, Type.REPORT),
    CODE_APP_STATUS_ON_RESUME(100054, "CODE_APP_STATUS_ON_RESUME", 0, false, Type.REPORT),
    CODE_APP_STATUS_ON_STOP(100055, "CODE_APP_STATUS_ON_STOP", 0, false, Type.REPORT),
    CODE_APP_STATUS_ON_STOP_ERROR(100056, "CODE_APP_STATUS_ON_STOP_ERROR", 1021, true, Type.ERROR),
    CODE_APP_TRY_RESUME_STREAM(100057, "CODE_APP_TRY_RESUME_STREAM", 0, false, Type.REPORT),
    CODE_APP_STATUS_NEYWORK_WIFI(100058, "CODE_APP_STATUS_NEYWORK_WIFI", 2032, false, Type.STATUS),
    CODE_APP_STATUS_NETWORK_MOBILE(100059, "CODE_APP_STATUS_NETWORK_MOBILE", 2033, false, Type.STATUS),
    CODE_APP_STATUS_NETWORK_NONE(100060, "CODE_APP_STATUS_NETWORK_NONE", 2034, false, Type.STATUS),
    CODE_INTERFACE_PAUSESTREAM(100061, "CODE_INTERFACE_PAUSESTREAM", 0, false, Type.REPORT),
    CODE_INTERFACE_RECOVERSTREAM(100062, "CODE_INTERFACE_RECOVERSTREAM", 0, false, Type.REPORT),
    CODE_CHANGE_CODEC_SUCCESS(100063, "CODE_CHANGE_CODEC_SUCCESS", 2035, false, Type.STATUS),
    CODE_CHANGE_CODEC_FAILED(100064, "CODE_CHANGE_CODEC_FAILED", 2036, false, Type.STATUS),
    CODE_CONTROL_WINDOW_READY_RENDER(100065, "CODE_CONTROL_WINDOW_READY_RENDER", 0, false, Type.REPORT),
    CODE_GSM_NOTIFY_CONTROL_RENDER(100066, "CODE_GSM_NOTIFY_CONTROL_RENDER", 0, false, Type.REPORT),
    CODE_GSM_NOTIFY_CONTROL_RENDER_2(100067, "CODE_GSM_NOTIFY_CONTROL_RENDER_2", 0, false, Type.REPORT),
    CODE_GSM_NOTIFY_TIMER_RENDER_2(100068, "CODE_GSM_NOTIFY_TIMER_RENDER_2", 0, false, Type.REPORT),
    CODE_GSM_NOTIFY_CONTROL_END_STREAM(100069, "CODE_GSM_NOTIFY_CONTROL_END_STREAM", 0, false, Type.REPORT),
    CODE_GSM_NOTIFY_END_STREAM_NO_RENDER(100070, "CODE_GSM_NOTIFY_END_STREAM_NO_RENDER", 1022, true, Type.ERROR),
    CODE_GSM_NOTIFY_RSP_TIMEOUT(100071, "CODE_GSM_NOTIFY_RSP_TIMEOUT", 1023, true, Type.ERROR),
    CODE_READY_RENDER_GSM_BE(100072, "CODE_READY_RENDER_GSM_BE", 0, false, Type.REPORT),
    CODE_READY_RENDER_GSM(100073, "CODE_READY_RENDER_GSM", 0, false, Type.REPORT),
    CODE_READY_RENDER_BE(100074, "CODE_READY_RENDER_BE", 0, false, Type.REPORT),
    CODE_READY_RENDER_NONE(100075, "CODE_READY_RENDER_NONE", 0, false, Type.REPORT),
    CODE_END_STREAM_GSM_BE(100076, "CODE_END_STREAM_GSM_BE", 0, false, Type.REPORT),
    CODE_END_STREAM_GSM(100077, "CODE_END_STREAM_GSM", 0, false, Type.REPORT),
    CODE_END_STREAM_BE(100078, "CODE_END_STREAM_BE", 0, false, Type.REPORT),
    CODE_END_STREAM_NONE(100079, "CODE_END_STREAM_NONE", 0, false, Type.REPORT),
    CODE_ESTIMATE_LEVEL(100080, "CODE_ESTIMATE_LEVEL", 2037, false, Type.STATUS),
    CODE_ESTIMATE_LOSS_TIP(100081, "CODE_ESTIMATE_LOSS_TIP", 2038, false, Type.STATUS),
    CODE_FREE_DISABLE_CONTROL_REMOTE_SUCCESS(100082, "CODE_FREE_DISABLE_CONTROL_REMOTE_SUCCESS", 0, false, Type.REPORT),
    CODE_FREE_DISABLE_CONTROL_REMOTE_FAILED(100083, "CODE_FREE_DISABLE_CONTROL_REMOTE_FAILED", 0, false, Type.REPORT),
    CODE_RELEASE_AREA_SUCCESS(100084, "CODE_RELEASE_AREA_SUCCESS", 0, false, Type.REPORT),
    CODE_RELEASE_AREA_FAIL(100085, "CODE_RELEASE_AREA_FAIL", 0, false, Type.REPORT),
    CODE_REQ_LAUNCH_GAME_PARSE_MSG_FAIL(100086, "CODE_REQ_LAUNCH_GAME_PARSE_MSG_FAIL", 1024, true, Type.ERROR),
    /**
     * Report ids are unique but not in declaration order: 100087 belongs to CODE_SERVER_ERROR,
     * declared below.
     */
    CODE_AREA_INFO(100088, "CODE_AREA_INFO", 2058, false, Type.STATUS),
    CODE_QUEUE_RANK(100089, "CODE_QUEUE_RANK", 2008, false, Type.STATUS),
    /**
     * App code 1000 is only the starting value. getEnum() overwrites mErrCode and mErrCodeMsg with
     * the server's code and text, and they keep those values until the next unmatched lookup.
     */
    CODE_SERVER_ERROR(100087, "CODE_SERVER_ERROR", 1000, true, Type.ERROR);

    /** Whom an event is told to: nobody but the report server, the status or the error listener. */
    private static final class Type {
        /**
         * Plain int constants held in mType; isInError() and isInStatus() compare against them, so
         * a REPORT event answers false to both.
         */
        static final int REPORT = 0;
        static final int STATUS = 1;
        static final int ERROR = 2;
    }

    private final int mReportCode;
    private final String mReportCodeMsg;
    /**
     * Not final because getEnum() rewrites it on CODE_SERVER_ERROR; every other constant keeps its
     * constructor value.
     */
    private int mErrCode;
    /**
     * Starts as the event name; getEnum() replaces it with the server's text for
     * CODE_SERVER_ERROR.
     */
    private String mErrCodeMsg;
    private final boolean mbExitApp;
    private final int mType;

    /**
     * Because each constant exists once, these fields hold the data of the latest post of that
     * event, whichever thread made it.
     */
    public String mReportCodeParams;
    public String mReportCodeDebugMsg;
    public String mAppExParams;
    public int mAppValue1;
    public int mAppValue2;
    public long mStartTimeMS;

    ReportCode(int reportCode, String reportCodeMsg, int errCode, boolean exitApp, int type) {
        this.mReportCode = reportCode;
        this.mReportCodeMsg = reportCodeMsg;
        this.mErrCode = errCode;
        // The message starts equal to the event name, so errCodeMsg() has text even when no debug
        // message is set.
        this.mErrCodeMsg = reportCodeMsg;
        this.mbExitApp = exitApp;
        this.mType = type;
    }

    public int reportCode() {
        return mReportCode;
    }

    public String reportCodeMsg() {
        return mReportCodeMsg;
    }

    public int errCode() {
        return mErrCode;
    }

    /** The debug text of the last post, or the event name. */
    public String errCodeMsg() {
        // Null and empty both fall back to the stored message. A debug message set on an earlier
        // post stays in effect until replaced, since nothing here clears it.
        if (mReportCodeDebugMsg != null && mReportCodeDebugMsg.length() > 0) {
            return mReportCodeDebugMsg;
        }
        return mErrCodeMsg;
    }

    public boolean bExitApp() {
        // True for every exit event, and all exit events are of error type.
        return mbExitApp;
    }

    public boolean isInError() {
        return mType == Type.ERROR;
    }

    public boolean isInStatus() {
        return mType == Type.STATUS;
    }

    public void setCodeDebugMsg(String debugMsg) {
        // Passing null or an empty string makes errCodeMsg() return the event name again.
        this.mReportCodeDebugMsg = debugMsg;
    }

    /**
     * The event whose app code or report id is code. A code no event has is a server's error
     * code: CODE_SERVER_ERROR is returned carrying it, with msg as its text.
     */
    public static ReportCode getEnum(int code, int appValue, boolean debug, String msg) {
        if (code == 0) {
            return NONE;
        }
        // values() follows declaration order, so the first constant with a matching app code or
        // report id wins. Report ids start at 100001 and app codes stay at or below 2111, so the
        // two kinds never collide: 2111 and 100020 both give CODE_RTC_RTT_STAT.
        for (ReportCode reportCode : values()) {
            // CODE_SERVER_ERROR is left out because its app code is whatever server code was
            // stored last; so even 1000 finds no match here and falls through to the code below.
            if (reportCode != CODE_SERVER_ERROR && (reportCode.mErrCode == code || reportCode.mReportCode == code)) {
                return reportCode;
            }
        }
        // For an unknown code, say 5555, CODE_SERVER_ERROR is returned with errCode() 5555, msg as
        // its text, and appValue in mAppValue1.
        CODE_SERVER_ERROR.mErrCode = code;
        CODE_SERVER_ERROR.mErrCodeMsg = msg;
        CODE_SERVER_ERROR.mAppValue1 = appValue;
        return CODE_SERVER_ERROR;
    }
}
