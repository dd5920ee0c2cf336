/*
 * Builds JSON report bodies from DataCenter state and uploads them over HTTP on a background
 * thread. sendReport prefixes each event with a running seqNo, fills the common fields, and passes
 * the body to enqueueRequest, which stores it in pendingRequests under an increasing key. A
 * "logReport" worker started by startThread drains that map through flushRequests and backs off
 * while sends fail. threadSerial marks the current worker, and any older worker exits once it sees
 * a newer serial. init must run first so httpClient exists; until then every send fails inside
 * sendRequest's catch.
 */
package com.draletro.core.datareport.appreport;

import android.os.Build;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.config.PlayConfig;
import com.telderex.micro.report2.HttpClientHolder;
import com.draletro.play.utils.NetUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager {
    private static ReportManager instance = null;
    private static String tag = "LogReportManager";
    /**
     * Reset to 0 by init and incremented once per accepted event, in both buildReportData and
     * sendReport.
     */
    private int seqNo = 0;
    private OkHttpClient httpClient = null;
    private String reportUrl;
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public static String waterTag = "ReportWater";
    /**
     * Keyed by requestCount and limited to about 50 entries by enqueueRequest; entries leave only
     * when successfully sent or dropped by the size limits.
     */
    public ConcurrentHashMap<Integer, RequestBody> pendingRequests;
    /**
     * Maps a worker's serial to its thread; the worker removes its own entry when it exits.
     */
    public ConcurrentHashMap<Integer, Thread> threadMap;
    /**
     * Static, so the serial numbering is shared across the process.
     */
    private static int threadSerial = 0;//每次多开一个线程进行累加
    public int requestCount = 0;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    private String formatTime(long time) {
        Date dt = new Date(time);
        // A new formatter is made on each call and formats local time with milliseconds in the
        // device's default locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return df.format(dt);
    }

    public static int getThreadSerial() {
        return threadSerial;
    }

    public static String getTag() {
        return tag;
    }

    /**
     * The encodings differ: engine and backend return 2 for IPv6 and 1 for IPv4, while net and
     * prior return 1 for yes and 2 for no.
     */
    public int getEngineIpv6Flag() {
        return DataCenter.get().getStreamInfo().isEngineIpv6() ? 2 : 1;
    }

    public int getNetIpv6Flag() {
        return DataCenter.get().getStreamInfo().isNetIpv6() ? 1 : 2;
    }

    public int getPriorIpv6Flag() {
        return DataCenter.get().getAppInfo().ipV6Priority ? 1 : 2;
    }

    public int getBackendIpv6Flag() {
        return DataCenter.get().getStreamInfo().isBackendIpv6() ? 2 : 1;
    }

    public int getUgid() {
        return DataCenter.get().getStreamInfo().getUgid();
    }

    public String getAppId() {
        return DataCenter.get().getAppInfo().appId;
    }

    public int getGameId() {
        return DataCenter.get().getStreamInfo().getGameId();
    }

    public int getAreaType() {
        return DataCenter.get().getStreamInfo().areaType;
    }

    public int getAreaAccessPort() {
        return DataCenter.get().getDeviceInfo().areaAccessPort;
    }

    public String getAreaAccessAddress() {
        return DataCenter.get().getStreamInfo().getAreaAccessAddress();
    }

    public String getBizId() {
        return DataCenter.get().getAppInfo().bizId;
    }

    public String getClientAddress() {
        return DataCenter.get().getDeviceInfo().clientIp;
    }

    public String getFlowId() {
        return DataCenter.get().getStreamInfo().getFlowId();
    }

    public String getMac() {
        return DataCenter.get().getDeviceInfo().mac;
    }

    public int getRoomId() {
        return DataCenter.get().getStreamInfo().roomId;
    }

    public String getUserId() {
        return DataCenter.get().getStreamInfo().userId;
    }

    public String getUserIp() {
        return DataCenter.get().getDeviceInfo().userIp;
    }

    /**
     * A null or non-numeric uuid yields 0 instead of throwing.
     */
    public int getUuidInt() {
        int iuuid = 0;
        try {
            iuuid = Integer.parseInt(DataCenter.get().getAppInfo().uuid);
        } catch (Exception ignored) {
        }
        return iuuid;
    }

    public String getSdkVersion() {
        return DataCenter.get().getDeviceInfo().sdkVersion;
    }

    public long getVmid() {
        return DataCenter.get().getStreamInfo().vmid;
    }

    /**
     * Builds the same body as sendReport and returns it as a string instead of queuing it. A
     * non-positive event returns null without consuming a seqNo.
     */
    public String buildReportData(int iEvent,
                                  String pEventDesc,
                                  int appCode,
                                  String eventParams) {
        if (iEvent <= 0) {
            return null;
        }

        // With seqNo 3 and description "start", desc becomes "3)start".
        String seq = seqNo + ")";
        String desc = seq + pEventDesc;
        seqNo++;

        JSONObject body = new JSONObject();
        try {
            fillReportFields(body, iEvent, desc, appCode, eventParams);
            String water = body.toString();
            VIULogger.water(3, tag, appCode, "buildReportData water:" + water);

            return water;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Android's JSONObject.put with a null value removes the key, so null strings such as
     * eventParams or flow_id are left out of the body rather than written as null.
     */
    public void fillReportFields(JSONObject body,
                                 int iEvent,
                                 String desc,
                                 int appCode,
                                 String eventParams) throws JSONException {
        body.put("event", iEvent);
        if (desc != null) {
            body.put("desc", desc);
        }

        body.put("event_param", eventParams);

        //userinfo
        body.put("flow_id", getFlowId());
        body.put("sdk_flow_id", DataCenter.get().getStreamInfo().sdkFlowId);
        body.put("user_id", getUserId());
        body.put("game_id", getGameId());
        body.put("uuid", getUuidInt());
        body.put("ugid", getUgid());
        body.put("vmid", getVmid());

        //appinfo
        body.put("sdk_type", "Android");
        body.put("sdk_version", getSdkVersion());
        body.put("appid", getAppId());
        body.put("bizid", getBizId());
        body.put("appcode", appCode);

        //time
        long ctime = currentTime();
        body.put("timestamp", ctime);
        body.put("date", formatTime(ctime));

        //areainfo
        body.put("area_type", getAreaType());
        body.put("client_self_address", getClientAddress());
        body.put("area_access_address", getAreaAccessAddress());
        body.put("area_access_port", getAreaAccessPort());
        //加入方式
        body.put("join_method", DataCenter.get().getAppInfo().getJoinModeFlag());
        body.put("dev_id", DataCenter.get().getAppInfo().getDeviceId());
        body.put("target_uuid", DataCenter.get().getAppInfo().getTargetUuid());

        //ipv6
        body.put("net_support_ipv6", getNetIpv6Flag());//1 支持，2 不支持
        body.put("prior_use_ipv6", getPriorIpv6Flag());//1 优先使用，2 不优先使用
        body.put("backend_use_ipv6", getBackendIpv6Flag());//1 使用ipv4，2 使用ipv6
        body.put("engine_use_ipv6", getEngineIpv6Flag());//1 使用ipv4，2 使用ipv6

        //configinfo
        body.put("roomid", getRoomId());
        body.put("session_id", DataCenter.get().getAppInfo().sessionId);

        //deviceinfo
        body.put("user_ip", getUserIp());

        body.put("mac", getMac());
        body.put("model", DataCenter.get().getAppInfo().deviceModel)
                .put("resolution", DataCenter.get().getScreenInfo().width + "x" + DataCenter.get().getScreenInfo().height)
                .put("ls_version", DataCenter.get().getDeviceInfo().lsVersion)
                .put("brand", Build.BRAND)
                .put("net_type", NetUtils.getNetType(DataCenter.get().getAppInfo().netType))
                .put("streamType", RtcConfig.getProtocol() == 2 ? 1 : 2);
        //游戏类型
        body.put("gameType", DataCenter.get().getAppInfo().getGameType());
        //是否测试环境
        body.put("in_beta", DataCenter.get().getSettings().inBeta ? 1 : 0);
        //连接类型
        body.put("connectionType", RtcConfig.getProtocol() == 2 ? 0 : 1);
    }

    /**
     * Same steps as buildReportData, except that the body is queued for upload instead of
     * returned.
     */
    public void sendReport(int iEvent,
                           String pEventDesc,
                           int appCode,
                           String eventParams) {
        if (iEvent <= 0) {
            return;
        }

        String seq = seqNo + ")";
        String desc = seq + pEventDesc;
        seqNo++;

        JSONObject body = new JSONObject();
        try {
            fillReportFields(body, iEvent, desc, appCode, eventParams);
            String water = body.toString();
            VIULogger.water(3, tag, appCode, "ready send water:" + water);

            RequestBody requestBody = RequestBody.create(jsonMediaType, body.toString());
            enqueueRequest(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void enqueueRequest(RequestBody requestBody) {
        if (pendingRequests == null) {
            pendingRequests = new ConcurrentHashMap<>();
        }

        // The key is taken before the increment, so the first request is stored under 0.
        pendingRequests.put(requestCount++, requestBody);

        // The entry removed is the first key ConcurrentHashMap's iterator returns, which is not
        // guaranteed to be the oldest.
        if (pendingRequests.size() > 50) {
            Set<Integer> keys = pendingRequests.keySet();
            Iterator<Integer> iterator = keys.iterator();
            if (iterator.hasNext()) {
                int index = iterator.next();
                pendingRequests.remove(index);
            }
        }

        // With no worker, one is started. With exactly one, nothing is done. With two or more, all
        // are interrupted and a single fresh worker is started.
        if ((threadMap == null) || (threadMap.size() == 0)) {
            //线程没起
            startThread();
            return;
        } else if (threadMap.size() >= 2) {
            VIULogger.water(6, tag, "thread count is " + threadMap.size());
            clearThreads();//停掉所有线程
        } else {
            //正常,仅有一个线程
            return;
        }

        startThread();
    }

    /**
     * Reads the report URL on every call so a changed config applies to the next send. Only a 2xx
     * response counts as success, and the response is closed either way. Any exception, including
     * a null client, returns false.
     */
    public boolean sendRequest(int index, RequestBody requestBody) {
        try {
            reportUrl = PlayConfig.getInstance().getReportUrl();
            Request request = new Request.Builder().url(reportUrl).post(requestBody).build();
            Response response = httpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                VIULogger.water(3, tag, "send water success,index:" + index);
                response.close();
            } else {
                VIULogger.water(6, tag, "send water fail,index:" + index);
                if (response != null) {
                    response.close();
                }
                return false;
            }
        } catch (Exception e) {
            VIULogger.water(3, tag, "send water error:" + e.toString() + ",index:" + index);
            return false;
        }

        return true;
    }

    /**
     * Removes each request once it is sent and stops at the first failure, leaving the rest for
     * the next pass. Returns true only when the whole map was sent or was already empty.
     */
    public boolean flushRequests() {
        boolean bFlush = true;

        Set<Map.Entry<Integer, RequestBody>> set = pendingRequests.entrySet();
        Iterator<Map.Entry<Integer, RequestBody>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, RequestBody> next = iterator.next();
            if (sendRequest(next.getKey(), next.getValue())) {
                iterator.remove();
            } else {
                bFlush = false;
                break;
            }
        }

        return bFlush;
    }

    /**
     * Interrupting makes each worker leave its sleep loop; the map is then cleared directly,
     * without waiting for the workers to finish.
     */
    public void clearThreads() {
        if ((threadMap == null) || threadMap.size() <= 0) {
            return;
        }

        VIULogger.water(4, tag, "report thread clear");

        try {
            for (Map.Entry<Integer, Thread> entry : threadMap.entrySet()) {
                entry.getValue().interrupt();
            }
        } catch (Exception e) {
            VIULogger.water(6, tag, "clear thread exception:" + e.toString());
        }

        threadMap.clear();//清空map
    }

    /**
     * Any existing workers are interrupted and the serial is bumped, so a worker that misses the
     * interrupt still stops at its next serial check.
     */
    public void startThread() {
        if (threadMap == null) {
            threadMap = new ConcurrentHashMap<>();
        } else {
            clearThreads();
        }

        int serial = ++threadSerial;

        VIULogger.water(4, tag, "report thread start,id:" + serial);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Backoff: a fully successful flush resets the sleep to 100 ms. The first failure
                // jumps to 1000 ms, and each further failure adds 100 ms, reaching the 5000 ms cap
                // after 40 more failures. When the queue is empty, the previous interval is kept.
                int nSleep = 100;
                try {
                    do {
                        if (serial != getThreadSerial()) {
                            break;//多开的线程都停掉
                        }

                        if (pendingRequests.size() > 0) {
                            if (flushRequests()) {
                                //flush成功,设置间隔
                                nSleep = 100;
                            } else {
                                //flush失败,增大间隔
                                if (nSleep < 1000) {
                                    nSleep = 1000;
                                } else if (nSleep < 5000) {
                                    nSleep += 100;
                                }
                            }
                        }

                        nSleep = Math.min(nSleep, 5000);
                        nSleep = Math.max(nSleep, 100);
                        Thread.sleep(nSleep);
                    } while (true);
                } catch (InterruptedException ignored) {
                    VIULogger.water(4, tag, "report thread be interrupted,id:" + serial);
                } catch (Exception e) {
                    VIULogger.water(6, tag, "report thread exception:" + e.toString());
                } finally {
                    // Removes only this worker's own serial, so a newer worker's entry stays in
                    // place.
                    threadMap.remove(serial);//清理自身
                }
            }
        }, "logReport");

        thread.start();
        // The thread is registered after it starts, so it briefly runs before appearing in
        // threadMap.
        threadMap.put(serial, thread);
    }

    /**
     * Creates the HTTP client only once. Leftover requests survive a re-init only when there are
     * at most 20 of them. Finally starts a fresh worker, replacing any running one.
     */
    public void init() {
        reportUrl = PlayConfig.getInstance().getReportUrl();
        seqNo = 0;

        VIULogger.water(4, tag, "report init");

        if (httpClient == null) {
            HttpClientHolder.createClient();
            httpClient = HttpClientHolder.client;
        }

        if (pendingRequests == null) {
            pendingRequests = new ConcurrentHashMap<>();
        } else if (pendingRequests.size() > 0) {
            VIULogger.water(5, tag, "last request list left:" + pendingRequests.size());
            if (pendingRequests.size() > 20) {
                //太多了,清空
                pendingRequests.clear();
            }
        }

        //启动log线程
        startThread();
    }
}
