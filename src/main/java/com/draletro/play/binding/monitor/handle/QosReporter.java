/*
 * Collects playback quality statistics for a session and reports them over HTTP, while also
 * logging lag details to a local file that a later session uploads. onCreate picks the cloud QoS
 * entry that matches the app's access key, configures and starts the lag detector and latency
 * tracker, and writes a base-info header into a new timestamped file. In the background it then
 * uploads the previous session's file and deletes older ones. MonitorManager calls onStats
 * repeatedly; samples accumulate until the configured period elapses, and then reportPeriod builds
 * a QosReportEntity, posts it and resets the window. onDestroy sends a final report sized by real
 * elapsed time and releases the writer and tracker.
 */
package com.draletro.play.binding.monitor.handle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.cloudconfigcenter.CloudConfigManager2;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.PlayConfig;
import com.draletro.core.datacenter.entity.LaggedDetail;
import com.draletro.core.datacenter.entity.QosReportEntity;
import com.draletro.core.datareport.appreport.ReportManager;
import com.draletro.core.helper.LatencyTracker;
import com.draletro.play.binding.monitor.LifecycleListener;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.monitor.StatsListener;
import com.draletro.play.binding.monitor.FrameStats;
import com.draletro.core.datareport.qualityReport.math.IntSampleStatistics;
import com.draletro.play.binding.video.FrameClock;
import com.belsaren.tools.AppExecutors2;
import com.telderex.micro.report2.HttpClientHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QosReporter implements LifecycleListener, StatsListener {
    private MonitorManager monitor;//总包的引用

    /**
     * Lag details from each window, read back as four level counts plus total, max and average lag
     * time; reset after every period report.
     */
    private LagStatistics lagStats = new LagStatistics();
    private IntSampleStatistics frameStats = new IntSampleStatistics();//fps
    private IntSampleStatistics rtBitrateStats = new IntSampleStatistics();//RT码率
    private IntSampleStatistics decodeStats = new IntSampleStatistics();//解码时间
    /**
     * Stays null when there is no cloud config body or no entry matches; each reader checks for
     * null and falls back to a 60 s period, a 0.99 rate or no URL.
     */
    private CloudJsonEntity.BodyBean.QosReportConfigBean reportConfig;//拉取配置
    private LatencyTracker qualityEstimator;//网络质量

    private String detailDir;//local log path
    private String detailFileName;//local log name
    private Context context;
    /**
     * Zero means unset; the first onStats call seeds it with that call's timestamp, on the same
     * millisecond scale that is compared against period*1000.
     */
    private long lastReportTime;//上次上报时间戳
    private int maxLagCount=0;//最大连续卡顿次数
    /**
     * Set only in onCreate, when detail reporting is on and the parsed uuid falls in [uuidStart,
     * uuidEnd) or appears in uuidLists; reportDetail sends nothing otherwise.
     */
    private boolean detailEnabled=false;//卡顿详情及日志开关
    /**
     * Filled lazily by fillBaseInfo on the first report and reused for the rest of the session.
     */
    private String netType;//当前网络类型
    public boolean configMatched = false;//本地信息匹配云端qos上报配置

    public static final MediaType JSON_MEDIA_TYPE = MediaType
            .parse("application/json; charset=utf-8");


    @Override
    public void onCreate() {
        VIULogger.water(3,"ViuReportUnit", "onCreate");
        context=DataCenter.getInstance().getInitConfig().appContext;
        detailDir= context.getFilesDir()+File.separator+"lagged_detail";
        // The millisecond suffix gives each session its own file and lets cleanOldDetailFiles
        // order the files by name.
        detailFileName="detail_"+ System.currentTimeMillis();
        // The empty item makes the queued disk task write the header as the file's first line; lag
        // arrays appended later go on the following lines, which is the layout dispatchLoad
        // expects.
        writeRecord("");//创建记录文件并写入基础信息
        monitor= MonitorManager.getInstance();
        monitor.register(this);
        CloudJsonEntity.BodyBean cloudConfig = CloudConfigManager2.getInstance().getConfigBody();
        if (cloudConfig != null) {
            List<CloudJsonEntity.BodyBean.QosReportConfigBean> qosConfigList = cloudConfig.getQosReportConfig();
            if (qosConfigList!=null&&qosConfigList.size()!=0){
                // The loop does not stop at a match, so if several entries carry the same access
                // key the last one wins.
                for (int i = 0; i < qosConfigList.size(); i++) {
                    if ((DataCenter.getInstance().getInitConfig().accessKey != null) &&
                            DataCenter.getInstance().getInitConfig().accessKey.equals(qosConfigList.get(i).getAccessKey()))
                    {
                        configMatched = true;
                        reportConfig=qosConfigList.get(i);
                    }
                }
            }else
            {
                VIULogger.water(9,"ViuReportUnit", "qosReportConfig data empty");
                // Returning here skips starting the lag detector and tracker and skips the
                // old-file cleanup; a null config body instead continues with reportConfig null.
                return;
            }
        }
        if (!configMatched){
            VIULogger.water(9,"ViuReportUnit", "find qosReportConfig error");
        }
        if (reportConfig!=null&&!reportConfig.periodReportEnable){
            VIULogger.water(9,"ViuReportUnit", "report false，return");
        }
        // Thresholds are applied only when exactly three levels are given; otherwise the detector
        // keeps its own.
        if (reportConfig!=null&&reportConfig.getLagLevel()!=null&&reportConfig.getLagLevel().size()==3){
            List<Integer> lagLevel = reportConfig.getLagLevel();
            monitor.getLagDetector().setLagLevels(lagLevel.get(0),lagLevel.get(1),lagLevel.get(2));
        }
        monitor.getLagDetector().start();

        VIULogger.water(9,"ViuReportUnit", "find mReportConfig success");
        if (reportConfig!=null&&reportConfig.detailReportEnable){
            int uuid=0;
            try {
                // A uuid that is not an integer leaves uuid at 0, which is still tested against
                // the range and the list.
                uuid=Integer.parseInt(DataCenter.getInstance().getInitConfig().uuid);
            }catch (Exception e){
                VIULogger.water(6,"ViuReportUnit", "String2Int exception");
            }
            // The upper bound is exclusive: with uuidStart 0 and uuidEnd 100, uuid 99 qualifies
            // and 100 does not.
            if (uuid>=reportConfig.uuidStart && uuid<reportConfig.uuidEnd)
                detailEnabled=true;

            if (!detailEnabled && reportConfig.uuidLists!=null){
                detailEnabled= reportConfig.uuidLists.contains(uuid);
            }
        }

        qualityEstimator = LatencyTracker.getInstance();
        int rttMax;
        float rate;
        // rttMaxPercent is a percentage turned into a fraction, e.g. 95 becomes 0.95; zero, a
        // negative value or a missing config gives 0.99.
        if (reportConfig!=null && (rttMax=reportConfig.rttMaxPercent)>0)
            rate=rttMax/100f;
        else
            rate=0.99f;
        qualityEstimator.configure(500,450,rate);
        qualityEstimator.start();

        VIULogger.water(3,"ViuReportUnit", "IsReportDetail: " + detailEnabled + ", reportPeriod: " + (reportConfig!=null?reportConfig.period:"null"));
        VIULogger.water(9,"ViuReportUnit", "reportUrl: " + (reportConfig==null?"null url":reportConfig.detailReportUrl));

        cleanOldDetailFiles();
    }


    /*
     * 由MonitorManager回调，周期性累加卡顿、码率及解码统计;
     * 若达到上报周期则触发reportPeriod
     */
    @Override
    public void onStats(long t, FrameStats stats)
    {
        if (lastReportTime==0)
            lastReportTime=t;

        int period = reportConfig!=null?reportConfig.period:60;
        // diff is how far the window has run past its period, and the 500 ms slack lets a slightly
        // early callback still close it. With period 60 and lastReportTime 10000, t 69600 gives
        // diff -400 and reports, while t 69000 gives -1000 and keeps accumulating.
        long diff = t - lastReportTime - period *1000;
        if(diff>0 || Math.abs(diff)<500)
            reportPeriod(period,t);//达到周期，上报并清零
        else {
            // fps and bitrate are taken from the shared play config rather than from the stats
            // argument.
            PlayConfig sessionInfo = DataCenter.getInstance().getPlayConfig();
            frameStats.addSample(sessionInfo.fpsSetting);
            rtBitrateStats.addSample(sessionInfo.bitrateKbps);
            decodeStats.addSample((int) stats.decodeTime);
            maxLagCount = Math.max(maxLagCount, (int) stats.lagCount);
            lagStats.addDetails(stats.laggedDetails);
        }

        // Lag details go to the file on every call, whether or not the window closed, each as one
        // JSON array on its own line.
        List<LaggedDetail> details;
        if ((details = stats.laggedDetails) !=null && details.size()>0) {
            String detailsJson=new Gson().toJson(stats.laggedDetails,new TypeToken<ArrayList<LaggedDetail>>() {}.getType());
            VIULogger.water(3,"ViuReportUnit", "LaggedDetail：" + detailsJson);
            if (!TextUtils.isEmpty(detailsJson))
                writeRecord(detailsJson);
        }
    }

    private void reportPeriod(int reportPeriod,long t){
        //构建
        QosReportEntity qosBean=new QosReportEntity();
        //填充此窗口周期的基本信息
        int period;
        // With 0 the elapsed milliseconds are cast to int and then divided, e.g. 45300 ms becomes
        // 45 s.
        if( (period=reportPeriod)<=0 )
            period = (int) (t - lastReportTime)/1000;
        int minPeriod=3;
        // Returning early also skips the reset below, so the samples and lastReportTime carry over
        // into the next call.
        if (period<minPeriod)//不足3秒不上报
            return;
        qosBean.period = period;
        //卡顿
        qosBean.countL0 = lagStats.getLevelCounts()[0];
        qosBean.countL1 = lagStats.getLevelCounts()[1];
        qosBean.countL2 = lagStats.getLevelCounts()[2];
        qosBean.countL3 = lagStats.getLevelCounts()[3];
        qosBean.laggedTotalTime = lagStats.getTotalLagTime();
        qosBean.maxLaggedTime = lagStats.getMaxLagTime();
        qosBean.aveLaggedTime = lagStats.getAverageLagTime();
        //网络
        LatencyTracker tracker;
        // rtt and lossRate keep the entity's defaults when the tracker is absent, e.g. when
        // onCreate returned before creating it.
        if ((tracker=qualityEstimator)!=null){
            LatencyTracker.NetQualitySample sample = tracker.getSample();
            qosBean.lossRate = sample.lossRate;
            qosBean.rtt = sample.rtt;
        }
        //码率
        qosBean.RTBitrateKbps = rtBitrateStats.getAverage();
        //解码时间
        qosBean.decodeLatency=decodeStats.getAverage();
        //基础信息
        fillBaseInfo(qosBean);

        postPeriodReport(qosBean);

        //清空本周期统计
        maxLagCount=0;
        lagStats.reset();
        rtBitrateStats = new IntSampleStatistics();
        decodeStats = new IntSampleStatistics();
        // The next window is timed from this call's timestamp.
        lastReportTime = t;
    }

    /**
     * Copies stream settings, server info and device identity from shared singletons; the network
     * type is sampled once per session.
     */
    private void fillBaseInfo(QosReportEntity qosBean){
        qosBean.RTFps=DataCenter.getInstance().getPlayConfig().fpsSetting;
        qosBean.bitrateLevel=DataCenter.getInstance().getPlayConfig().bitRate.ordinal();
        qosBean.streamWidth = DataCenter.getInstance().getPlayConfig().resolutionWidth;
        qosBean.streamHeight = DataCenter.getInstance().getPlayConfig().resolutionHeight;
        qosBean.publicIp = DataCenter.getInstance().getServerInfo().publicIp;
        qosBean.brand = Build.BRAND;
        qosBean.model = Build.MODEL;
        if (netType==null)
            netType= getNetworkType(context);
        qosBean.netType = netType;
        qosBean.codec=DataCenter.getInstance().getCodecConfig().h265?"h265":"h264";
        qosBean.lsVersion = DataCenter.getInstance().getServerInfo().lsVersion;
    }

    /**
     *
     * @param base qos的基本信息
     * @param details 卡顿明细列表
     */
    private void reportDetail(JSONObject base,List<LaggedDetail> details){
        // Builds the lag-detail event from an earlier session's file. The stored baseInfo object
        // gets a laggedDetail array and is embedded as a string under desc with event 4800001, and
        // nothing is sent unless this device was picked in onCreate.
        if (!detailEnabled)
            return;
        JSONObject baseInfo = base.optJSONObject("baseInfo");
        if (baseInfo==null)
            baseInfo=new JSONObject();
        // baseInfo is removed from the top level because it travels only inside desc as a string;
        // any other top-level header fields stay as they are.
        base.remove("baseInfo");

        JSONArray detailArray = new JSONArray();
        if(details!=null&&details.size()>0)
        {
            for (LaggedDetail detail:details)
            {
                JSONObject detailObj = new JSONObject();
                // If a put throws, the remaining fields are skipped, but the partly filled object
                // is still appended.
                try {
                    detailObj.put("level",detail.mLevel);
                    detailObj.put("durationMs",detail.mDurationMs);
                    detailObj.put("laggedFrame",detail.mLaggedFrame);
                    detailObj.put("timeStamp",detail.mTimeStamp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                detailArray.put(detailObj);
            }
        }
        try {
            baseInfo.put("laggedDetail",detailArray);
            base.put("event", 4800001);
            base.put("desc", baseInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String payload = base.toString();
        VIULogger.water(3,"ViuReportUnit", "httpReportDetail: " + payload);
        // An empty URL, which is used when the config is cleared, makes postJson return without
        // sending.
        postJson(reportConfig==null?"":reportConfig.detailReportUrl, payload);
    }

    private void postPeriodReport(QosReportEntity qosBean)
    {
        // Sends only when a config exists with a non-empty periodReportUrl and periodReportEnable
        // set; a disabled flag does not stop collection in onStats, only this send.
        if (reportConfig==null || TextUtils.isEmpty(reportConfig.periodReportUrl)||!reportConfig.periodReportEnable)
            return;
        String qosJson=new Gson().toJson(qosBean,new TypeToken<QosReportEntity>() {}.getType());
        JSONObject jsonObject = new JSONObject();
        try {
            // The serialized entity is handed to ReportManager as a string under event 4800000,
            // beside the detail event 4800001.
            ReportManager.getInstance().fillReportFields(jsonObject,4800000,qosJson,0,"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String payload = jsonObject.toString();
        VIULogger.water(3,"ViuReportUnit", "httpReport: " + payload);
        postJson(reportConfig.periodReportUrl, payload);

    }

    /**
     * 异步POST JSON到指定地址，地址为空时不发送
     */
    private static void postJson(String urlStr,String payload){
        if (TextUtils.isEmpty(urlStr))
            return;
        try {
            // Request building throws on a malformed URL; the catch below logs it and drops the
            // payload.
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, payload);
            Request request = new Request.Builder()
                    .url(urlStr)
                    .post(body)
                    .build();
            // createClient is called before every send, ahead of reading the static client field.
            HttpClientHolder.createClient();
            // enqueue returns at once and the callbacks run on OkHttp's threads, so the caller
            // never waits on the network.
            HttpClientHolder.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    VIULogger.water(3,"ViuReportUnit", "response onFailure: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Reading the body string consumes it; close then releases the response.
                    VIULogger.water(3,"ViuReportUnit", "response: " + response.body().string());
                    response.close();
                }
            });
        }
        catch (Exception e)
        {
            VIULogger.water(6,"ViuReportUnit", "exception");
        }
    }

    private void cleanOldDetailFiles()
    {

        // Runs on the network executor, so listing, upload and deletion stay off the calling
        // thread.
        AppExecutors2.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The current session's file is created by a task on a different executor; the
                    // pause makes it likely that the file exists before listing. Without that file
                    // the newest old file would be kept and an earlier one uploaded.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                File dir = new File(detailDir);
                File[] files = dir.listFiles();
                if(files!=null){
                    List<String> fileNames=new ArrayList<>();
                    for(File itr:files){
                        String prefix="detail_";
                        if(itr.getName().startsWith(prefix)){
                            fileNames.add(itr.getName());
                        }
                    }
                    // Names share the prefix and differ by millisecond timestamps, so for
                    // timestamps of equal length the string sort is also creation order.
                    Collections.sort(fileNames);
                    if (fileNames.size()>1) {
                        // With the current session's file last, the second-to-last is the most
                        // recent earlier session; only that one is uploaded, and older ones are
                        // deleted unread.
                        Object[] params = dispatchLoad(detailDir + File.separator + fileNames.get(fileNames.size() - 2));
                        JSONObject baseInfo= (JSONObject) params[0];
                        List<LaggedDetail> details= (List<LaggedDetail>) params[1];
                        if (baseInfo!=null)
                            reportDetail(baseInfo,details);
                    }
                    if (fileNames.size()>1){
                        // Deletes every name but the last, so only the newest file survives once
                        // more than one exists.
                        for (int i = 0; i < fileNames.size() - 1; i++) {
                            File clean = new File(detailDir + File.separator + fileNames.get(i));
                            if (clean.exists())
                                clean.delete();
                        }
                    }
                }

            }
        });
    }

    /**
     * Opened lazily in append mode by the first disk task and closed by onDestroy.
     */
    private FileWriter writer;
    public void writeRecord(final String item){
        AppExecutors2.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // The first task creates the directory and the file; createNewFile does nothing if
                // the file already exists, and append mode keeps earlier content.
                if (writer==null) {
                    try {
                        File file = new File(detailDir + File.separator + detailFileName);
                        if (!file.getParentFile().exists())
                            file.getParentFile().mkdirs();
                        file.createNewFile();
                        writer = new FileWriter(file,true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Non-empty items start with a newline, so each lag array gets its own line after
                // the header.
                if (!TextUtils.isEmpty(item)) {
                    VIULogger.water(3,"ViuReportUnit", "WRITE: " + item);
                    try {
                        writer.write("\n" + item);
                    } catch (IOException e) {
                        return;
                    }
                }else {
                    // An empty item writes the header: report fields from ReportManager with a
                    // nested baseInfo object of stream, device and network data. It has no leading
                    // newline, so it becomes the first line.
                    JSONObject baseInfo = new JSONObject();
                    try {
                        ReportManager.getInstance().fillReportFields(baseInfo, 0, "", 0, "");

                        JSONObject info = new JSONObject();
                        info.put("bitrateLevel",DataCenter.getInstance().getPlayConfig().bitRate.ordinal());
                        info.put("streamWidth",DataCenter.getInstance().getPlayConfig().resolutionWidth);
                        info.put("streamHeight",DataCenter.getInstance().getPlayConfig().resolutionHeight);
                        info.put("publicIp",DataCenter.getInstance().getServerInfo().publicIp);
                        info.put("brand", Build.BRAND);
                        info.put("model", Build.MODEL);
                        info.put("netType", getNetworkType(context));
                        info.put("codec",DataCenter.getInstance().getCodecConfig().h265?"h265":"h264");
                        info.put("lsVersion",DataCenter.getInstance().getServerInfo().lsVersion);

                        baseInfo.put("baseInfo",info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String str=baseInfo.toString();
                    VIULogger.water(3,"ViuReportUnit", "Write baseInfo: " + str);
                    try {
                        writer.write(str);
                    } catch (IOException e) {
                        return;
                    }
                }
                try {
                    // Flushing after every record keeps the file readable by a later session even
                    // if the process ends without onDestroy.
                    writer.flush();
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /**
     * Parses a detail file into an array of a baseInfo JSONObject (or null) and a list of
     * LaggedDetail; the list is never null.
     */
    private Object[] dispatchLoad(String filePath){

        FileReader reader=null;
        BufferedReader bufferedReader=null;
        Object[] result=new Object[2];
        List<LaggedDetail> laggedDetails = new ArrayList<>();
        JSONObject baseInfo=null;
        try {
            // i counts lines read, blank ones included, so only a non-empty first line is taken as
            // the header.
            int i=0;
            reader=new FileReader(filePath);
            bufferedReader=new BufferedReader(reader);
            String line;
            while ((line=bufferedReader.readLine())!=null){
                if (TextUtils.isEmpty(line)){
                    i++;
                    continue;
                }
                if (i<=0){
                    // A header that is not valid JSON throws JSONException, which ends the whole
                    // read and leaves baseInfo null, so the file is not reported.
                    baseInfo=new JSONObject(line);
                }else {
                    try {
                        // A line that Gson cannot parse is logged and skipped, and the details
                        // from other lines are kept.
                        laggedDetails.addAll(new Gson().fromJson(line,new TypeToken<ArrayList<LaggedDetail>>(){}.getType()));
                    }catch (Exception e){
                        VIULogger.water(6,"ViuReportUnit","reflect error");
                    }
                }
                i++;
            }
            bufferedReader.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result[0]=baseInfo;
        result[1]=laggedDetails;
        return result;
    }
    /**
     * Maps the active, connected network to a label: every mobile network is labelled 4G, and a
     * disconnected or other network type gives none.
     */
    private static String getNetworkType(Context context){
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        if (activeNetworkInfo!=null&&activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType()== ConnectivityManager.TYPE_WIFI)
                return "wifi";
            else if (activeNetworkInfo.getType()== ConnectivityManager.TYPE_MOBILE )
                return "4G";
            else if (activeNetworkInfo.getType()==ConnectivityManager.TYPE_ETHERNET)
                return "ethernet";
        }
        return "none";
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public void onDestroy()
    {
        VIULogger.water(3,"ViuReportUnit", "onDestroy");
        // Passing 0 reports the partial window sized by real elapsed time; this must run before
        // reportConfig is cleared, because postPeriodReport sends nothing without it.
        reportPeriod(0, FrameClock.getTimestamp());
        if (monitor!=null) {
            monitor.unregister(this);
        }
        // Clearing the config also blanks the detail URL for a cleanup task that is still running.
        reportConfig=null;
        try {
            if (writer!=null){
                writer.close();
                writer=null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (qualityEstimator!=null){
            qualityEstimator.stop();
            qualityEstimator=null;
        }
    }
}
