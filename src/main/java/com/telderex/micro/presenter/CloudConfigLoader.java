/*
 * Loads the SDK config and, once it arrives, decides whether this device may run the game, then
 * sets up the streaming player, downloads, install reporting and weak-network detection from it.
 * compute() fetches JSON from url, or from defaultUrl when url is empty. It keeps body.sdk_config
 * only when ret.code is 0, falls back to a built-in JSON config otherwise, and maps the result to
 * CloudConfig with Gson through CloudConfigType. deliver() takes that CloudConfig and stores it on
 * the session first; everything after reads it back through the presenter's gameSource, so that
 * source is expected to be this same session. A null config, too little memory or a blacklisted
 * model ends in a status notification, and nothing else is started.
 */
package com.telderex.micro.presenter;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.draletro.play.api.GameType;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;
import com.telderex.entity.CloudConfig;
import com.telderex.entity.GameApk;
import com.telderex.entity.RunningLimit;
import com.telderex.entity.WeakNetCondition;
import com.telderex.micro.config.GameConfig;
import com.telderex.micro.log.HttpClient;
import com.telderex.micro.log.Logger2;
import com.telderex.micro.prefs.PrefsHelper;
import com.telderex.micro.install.ReportScheduler;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YikeProperties;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.belsaren.tools.AppExecutors2;
import com.belsaren.tools.ThreadedLoader;

public class CloudConfigLoader extends ThreadedLoader {
    /**
     * Session that receives the loaded config in deliver, null included.
     */
    public final SessionState session;
    /**
     * Endpoint given by the caller; null or empty makes compute use defaultUrl.
     */
    public final String url;
    /**
     * The pending request: deliver uses its presenter for the player, downloaders and view, and
     * its action and extras for the game details.
     */
    public final ActionRequest presenter;
    /**
     * Built-in config endpoint; runs and tests point it at their own server.
     */
    public static String defaultUrl = "https://config.example:18116/v1/config/groove/33/sdk_config-default";


    /**
     * Expects the CloudConfig that compute returns, or null. Setup runs inline here in the order
     * shown; only the two presenter tasks and the status messages go through the main-thread
     * executor.
     */
    @Override
    public void deliver(Object result) {
        CloudConfig config = (CloudConfig) result;
        Logger2.logDebug("DataSourceRepository", "LoadCloudConfig onResult:" + (config != null ? config.toString() : "NULL"));
        // Stored even when null, so anything reading the session afterwards sees this load's
        // outcome rather than an earlier config.
        session.cloudConfig = config;
        if (config != null) {
            ActionRequest request = this.presenter;
            // Read through the presenter's gameSource rather than session; only config was
            // null-checked, so this works when both refer to the same SessionState.
            RunningLimit runningLimit = ((SessionState) request.presenter.gameSource).cloudConfig.getRunningLimit();
            boolean canRun;
            if (runningLimit != null) {
                // Total memory in kB from the first line of /proc/meminfo; if the file can't be
                // read it stays 0, which fails any positive MemoryLimit.
                long memoryKb = 0L;
                try {
                    FileReader fileReader = new FileReader("/proc/meminfo");
                    BufferedReader reader = new BufferedReader(fileReader, 8192);
                    String line = reader.readLine();
                    // Splitting on whitespace turns 'MemTotal:  3875644 kB' into ['MemTotal:',
                    // '3875644', 'kB'], which is why the number is taken from parts[1].
                    String[] parts = line.split("\\s+");
                    // This loop only logs each token when Logger2.debug is on; it has no effect on
                    // memoryKb.
                    for (String part : parts) {
                        String message = line + ", " + part + "\t";
                        if (Logger2.debug) {
                            Log.i("CLOUD_SDK", Logger2.buildMessage("SystemUtils", message));
                        }
                    }
                    memoryKb = Integer.parseInt(parts[1]);
                    reader.close();
                } catch (IOException e) {
                    // total memory stays 0 when /proc/meminfo can't be read
                }
                // Starts as refused and becomes allowed only after the memory check passes.
                canRun = false;
                // Converts kB to MB by integer division, then compares the result with MemoryLimit
                // as MB: 3875644 / 1024 = 3784, which passes the built-in limit of 800.
                if ((int) (memoryKb / 1024L) >= runningLimit.getMemoryLimit()) {
                    canRun = true;
                    // A device with enough memory is still refused if Build.MODEL equals any
                    // blacklist entry, ignoring case; a null blacklist allows every model.
                    if (runningLimit.getDeviceBlackList() != null) {
                        String[] deviceBlackList = runningLimit.getDeviceBlackList();
                        for (String model : deviceBlackList) {
                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                canRun = false;
                                break;
                            }
                        }
                    }
                }
            } else {
                // No RunningLimit in the config means no memory or model check at all.
                canRun = true;
            }
            if (!canRun) {
                // Refused: status 2588 with a message goes to the view, and nothing else in this
                // method runs.
                StatusNotifier notifier = request.presenter.view;
                Bundle bundle = new Bundle();
                bundle.putString("message", "\u8bbe\u5907\u6027\u80fd\u4e0d\u8db3");
                notifier.notifyStatus(2588, 0, true, bundle);
            } else {
                GamePresenter gamePresenter = request.presenter;
                String action = request.action;
                Bundle extras = request.extras;
                // The start event and start time are recorded before any of the setup below.
                EventTrack.event("game_start");
                gamePresenter.startTime = System.currentTimeMillis();
                // With no extras, the session APK, orientation and nativeIme keep whatever values
                // they already had.
                if (extras != null) {
                    String gameName = extras.getString("gameName", "");
                    String gameOrientation = extras.getString("gameOrientation", "");
                    String gamePackageName = extras.getString("gamePackageName", "");
                    String gameApkUrl = extras.getString("gameApkUrl", "");
                    String gameApkMd5 = extras.getString("gameApkMd5", "");
                    // Each resource bundle becomes one MainRes. A missing url or md5 becomes an
                    // empty string, a missing size or code becomes 0, and a missing list gives an
                    // empty one.
                    ArrayList<Bundle> mainResBundles = extras.getParcelableArrayList("GAME_MAIN_RES_LIST");
                    ArrayList<GameApk.MainRes> mainResList = new ArrayList<>();
                    if (mainResBundles != null) {
                        for (Bundle bundle : mainResBundles) {
                            String resUrl = bundle.getString("game_main_res_url", "");
                            String resMd5 = bundle.getString("game_main_res_md5", "");
                            long resSize = bundle.getLong("game_main_res_size");
                            int resCode = bundle.getInt("game_main_res_code");
                            mainResList.add(new GameApk.MainRes(resMd5, resSize, resUrl, resCode));
                        }
                    }
                    // Patch resources are read the same way under their own keys;
                    // enableMultiThread defaults to false.
                    ArrayList<Bundle> patchResBundles = extras.getParcelableArrayList("game_patch_res_list");
                    ArrayList<GameApk.PatchRes> patchResList = new ArrayList<>();
                    if (patchResBundles != null) {
                        for (Bundle bundle : patchResBundles) {
                            String describe = bundle.getString("game_patch_res_describe", "");
                            int operation = bundle.getInt("game_patch_res_operation");
                            String patchUrl = bundle.getString("game_patch_res_url", "");
                            boolean enableMultiThread = bundle.getBoolean("game_patch_res_enable_multi_thread", false);
                            patchResList.add(new GameApk.PatchRes(describe, operation, patchUrl, enableMultiThread));
                        }
                    }
                    // Stored on the session, where getGameApk prefers it to the APK inside the
                    // config.
                    GameApk apk = new GameApk();
                    apk.setGameName(gameName);
                    apk.setApkUrl(gameApkUrl);
                    apk.setMd5(gameApkMd5);
                    apk.setPackageName(gamePackageName);
                    apk.setMainResList(mainResList);
                    apk.setPatchResList(patchResList);
                    ((SessionState) gamePresenter.gameSource).gameApk = apk;
                    // Only 'landscape' or 'portrait', in any case, change the orientation; an
                    // empty or other value leaves the earlier one in place.
                    if ("landscape".equalsIgnoreCase(gameOrientation)) {
                        gamePresenter.orientation = PlayOrientation.LANDSCAPE;
                    } else if ("portrait".equalsIgnoreCase(gameOrientation)) {
                        gamePresenter.orientation = PlayOrientation.PORTRAIT;
                    }
                    // nativeIme is read here but only applied to the player in the setup below.
                    gamePresenter.nativeIme = extras.getBoolean("nativeIme", false);
                }
                AppExecutors2.mainThread().execute(new PresenterCheckTask(gamePresenter));
                AppExecutors2.mainThread().execute(new PresenterGuardTask(gamePresenter));
                // Without lightPlay the whole player setup is skipped, but downloads, install
                // reporting and the detector below still run.
                if (gamePresenter.lightPlay != null) {
                    GamePresenter.PlayCallbacks listener = gamePresenter.new PlayCallbacks();
                    // Settings derived from StreamParams; each null field, or a stream of 0,
                    // leaves that player setting untouched.
                    StreamSettings settings = ((SessionState) gamePresenter.gameSource).buildStreamSettings();
                    PlayQualityLevel quality = settings.quality;
                    if (quality != null) {
                        gamePresenter.lightPlay.setQuality(quality);
                    }
                    PlayFrameRate frameRate = settings.frameRate;
                    if (frameRate != null) {
                        gamePresenter.lightPlay.setFrameRate(frameRate);
                    }
                    if (settings.bitRate != null) {
                        gamePresenter.lightPlay.setBitRateEnum(settings.bitRate);
                    }
                    // Only AVC 2 forces H.265; any other value, such as the built-in 1, makes no
                    // call.
                    if (settings.avc == 2) {
                        gamePresenter.lightPlay.forceH265(true);
                    }
                    int stream = settings.stream;
                    if (stream != 0) {
                        gamePresenter.lightPlay.setStreamProtocol(stream);
                    }
                    PlayOrientation streamOrientation = settings.orientation;
                    if (streamOrientation != null) {
                        gamePresenter.lightPlay.setOrientation(streamOrientation);
                    }
                    // Full screen and game type 2 are set unconditionally for every session.
                    gamePresenter.lightPlay.setFullScreenMode(true);
                    gamePresenter.lightPlay.setGameType(2);
                    gamePresenter.lightPlay.enableNativeIME(gamePresenter.nativeIme);
                    // Applied after the config's orientation, so an orientation taken from extras
                    // overrides it.
                    PlayOrientation orientation = gamePresenter.orientation;
                    if (orientation != null) {
                        gamePresenter.lightPlay.setOrientation(orientation);
                    }
                    // The 'cutoutHeight' property is cast to Integer, so it must hold one whenever
                    // cutout is positive.
                    if (settings.cutout > 0) {
                        gamePresenter.lightPlay.setCutoutSize(0, (Integer) YikeProperties.get("cutoutHeight"));
                    }
                    // One PlayCallbacks instance serves as the error, status, status-ex, prepared
                    // and permission listener.
                    gamePresenter.lightPlay.setOnErrorListener(listener);
                    gamePresenter.lightPlay.setOnStatusListener(listener);
                    gamePresenter.lightPlay.setOnStatusExListener(listener);
                    gamePresenter.lightPlay.setOnPreparedListener(listener);
                    gamePresenter.lightPlay.setOnPermissionCallback(listener);
                    // This block reads extras with a null check, like the earlier one.
                    String configPath = extras != null ? extras.getString("configPath") : null;
                    String configContent = extras != null ? extras.getString("configContent") : null;
                    // The path is cut to 200 chars and the content to 2500; null or empty values
                    // are sent as empty strings.
                    if (configPath != null && configPath.length() > 200) {
                        configPath = configPath.substring(0, 200);
                    }
                    if (configContent != null && configContent.length() > 2500) {
                        configContent = configContent.substring(0, 2500);
                    }
                    JSONObject params = new JSONObject();
                    try {
                        // A JSONException here is only printed, and whatever params holds by then
                        // is still sent.
                        params.put("config_path", TextUtils.isEmpty(configPath) ? "" : configPath);
                        params.put("config_content", TextUtils.isEmpty(configContent) ? "" : configContent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    gamePresenter.lightPlay.setGameParams(GameType.PASS_THROUGH, params.toString());
                    // Debug overrides from prefs: each non-empty value must parse as an int and is
                    // passed with its own fixed key.
                    String debugArea = PrefsHelper.getString("debug_area");
                    String debugVmid = PrefsHelper.getString("debug_vmid");
                    if (!TextUtils.isEmpty(debugArea)) {
                        gamePresenter.lightPlay.debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2002", Integer.parseInt(debugArea), null, null,
                                null);
                    }
                    if (!TextUtils.isEmpty(debugVmid)) {
                        gamePresenter.lightPlay.debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2001", Integer.parseInt(debugVmid), null, null,
                                null);
                    }
                    // Prepared last, after settings and listeners are in place; an exception is
                    // only printed, and setup continues with the downloads.
                    try {
                        gamePresenter.lightPlay.prepareForParams(action, extras);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The APK download runs only when enabled in GameConfig and a downloader exists.
                // It gets the session APK, taken from extras when given and otherwise from the
                // config.
                if (GameConfig.apkDownloadEnabled && gamePresenter.downloader != null) {
                    CloudConfig cloudConfig = ((SessionState) gamePresenter.gameSource).cloudConfig;
                    if (cloudConfig != null) {
                        // Manual only when extras explicitly carry autoDownload false; a missing
                        // key, or no extras, means automatic.
                        boolean manualDownload = extras != null && extras.containsKey("autoDownload") && !extras.getBoolean("autoDownload");
                        gamePresenter.downloader.prepare(((SessionState) gamePresenter.gameSource).getGameApk(), cloudConfig.getDownloadInfo(), manualDownload);
                        gamePresenter.downloader.start();
                    }
                }
                // The resource download follows the same rules with the secondary downloader, then
                // is scheduled via scheduleDownload(false).
                if (GameConfig.resDownloadEnabled && gamePresenter.secondaryDownloader != null) {
                    CloudConfig cloudConfig = ((SessionState) gamePresenter.gameSource).cloudConfig;
                    if (cloudConfig != null) {
                        boolean manualDownload = extras != null && extras.containsKey("autoDownload") && !extras.getBoolean("autoDownload");
                        gamePresenter.secondaryDownloader.initDownload(((SessionState) gamePresenter.gameSource).getGameApk(), cloudConfig.getDownloadInfo(), manualDownload);
                        gamePresenter.secondaryDownloader.scheduleDownload(false);
                    }
                }
                ReportScheduler reportScheduler = gamePresenter.appInstallTracker;
                // Install reporting starts for the presenter's game package only if a tracker
                // exists.
                if (reportScheduler != null) {
                    reportScheduler.start(gamePresenter.getGamePackage());
                }
                WeakNetDetector detector = gamePresenter.weakNetDetector;
                if (detector != null) {
                    SessionState state = (SessionState) gamePresenter.gameSource;
                    CloudConfig cloudConfig = state.cloudConfig;
                    WeakNetCondition weakNetCondition;
                    // The config's condition is used when present. Otherwise an enabled default
                    // treats fps at or below 20 for 3 s, or RTT of 120 or more for 10 s, as weak,
                    // with either one enough (rule OR).
                    if (cloudConfig != null && cloudConfig.getWeakNetCondition() != null) {
                        weakNetCondition = state.cloudConfig.getWeakNetCondition();
                    } else {
                        weakNetCondition = new WeakNetCondition();
                        weakNetCondition.setEnable(true);
                        weakNetCondition.setMinFps(20);
                        weakNetCondition.setFpsDurationMs(3000);
                        weakNetCondition.setRTTMax(120);
                        weakNetCondition.setRTTDurationMs(10000);
                        weakNetCondition.setRule("OR");
                    }
                    Logger2.logDebug("WeakNetDetector", "setWeakNetCondition: " + weakNetCondition.toString());
                    // Until this is set the detector only records samples, since it checks nothing
                    // while condition is null.
                    detector.condition = weakNetCondition;
                }
            }
        } else {
            // No config: status 2589 with a message, and neither the player nor any download is
            // touched.
            StatusNotifier notifier = this.presenter.presenter.view;
            Bundle bundle = new Bundle();
            bundle.putString("message", "\u65e0\u6cd5\u83b7\u53d6\u914d\u7f6e\u4fe1\u606f");
            notifier.notifyStatus(2589, 0, true, bundle);
        }
    }

    public CloudConfigLoader(SessionState session, String url, ActionRequest presenter) {
        this.session = session;
        this.url = url;
        this.presenter = presenter;
    }

    /**
     * Returns a CloudConfig or null. Any failure on the way falls through to the built-in config
     * instead of an error: an empty address, an empty response, bad JSON, a nonzero ret.code, or
     * no body or sdk_config.
     */
    @Override
    public Object compute() {
        String target;
        // An explicit url wins; if defaultUrl is also empty, no request is made at all.
        if (TextUtils.isEmpty(url)) {
            target = defaultUrl;
        } else {
            target = url;
        }
        Logger2.logDebug("DataSourceRepository", "loadCloudConfig, finally url:" + target);
        JSONObject configJson = null;
        if (!TextUtils.isEmpty(target)) {
            String data = HttpClient.fetchUrl(target);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject retJson = new JSONObject(data);
                    JSONObject ret = retJson.optJSONObject("ret");
                    // A missing ret or code counts as failure, since code then reads as -1.
                    if ((ret != null) && (ret.optInt("code", -1) == 0)) {
                        JSONObject jsonObject = retJson.optJSONObject("body");
                        if (jsonObject != null) {
                            // opt returns null when sdk_config is absent, which also selects the
                            // built-in config.
                            configJson = (JSONObject) jsonObject.opt("sdk_config");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Built-in config: an 800 MB memory limit with two blacklisted models, a 60 fps stream
        // with AVC 1, download strategy 2, and weak-network detection disabled.
        if (configJson == null) {
            Logger2.logDebug("DataSourceRepository", "use the default sdk config");
            try {
                configJson = new JSONObject("{\n" +
                        "    \"DownloadInfo\":{\n" +
                        "        \"downloadConfig\":{\n" +
                        "            \"autoDownload\":{\n" +
                        "                \"type\":1,\n" +
                        "                \"waitSec\":30\n" +
                        "            },\n" +
                        "            \"strategy\":[\n" +
                        "                {\n" +
                        "                    \"id\":1,\n" +
                        "                    \"label\":\"固定速率\",\n" +
                        "                    \"speed\":1\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"c1\":800,\n" +
                        "                    \"factor1\":1.4,\n" +
                        "                    \"factor2\":1.9,\n" +
                        "                    \"factor3\":3,\n" +
                        "                    \"id\":2,\n" +
                        "                    \"initSpeed\":2000,\n" +
                        "                    \"label\":\"优先画质\",\n" +
                        "                    \"minSpeed\":2000,\n" +
                        "                    \"minVideoQualitys\":{\n" +
                        "                        \"FPS\":60,\n" +
                        "                        \"resolution\":3,\n" +
                        "                        \"videoLevel\":2\n" +
                        "                    },\n" +
                        "                    \"p1\":0.8\n" +
                        "                }\n" +
                        "            ],\n" +
                        "            \"strategyID\":2\n" +
                        "        },\n" +
                        "        \"downloadLimit\":{\n" +
                        "            \"blackList\":true,\n" +
                        "            \"netType\":1,\n" +
                        "            \"storageMB\":1024\n" +
                        "        }\n" +
                        "    },\n" +
                        "    \"RunningLimit\":{\n" +
                        "        \"DeviceBlackList\":[\n" +
                        "            \"XXXABC\",\n" +
                        "            \"YYYDEF\"\n" +
                        "        ],\n" +
                        "        \"MemoryLimit\":800\n" +
                        "    },\n" +
                        "    \"StreamParams\":{\n" +
                        "        \"AVC\":1,\n" +
                        "        \"FPS\":60,\n" +
                        "        \"cutout\":0,\n" +
                        "        \"orientation\":1,\n" +
                        "        \"resolution\":3,\n" +
                        "        \"stream\":1,\n" +
                        "        \"videoLevel\":2\n" +
                        "    },\n" +
                        "    \"WeakNetCondition\":{\n" +
                        "        \"Enable\":false,\n" +
                        "        \"MinFps\":40,\n" +
                        "        \"RTTDurationMs\":4000,\n" +
                        "        \"RTTMax\":120,\n" +
                        "        \"fpsDurationMs\":1000,\n" +
                        "        \"rule\":\"OR\"\n" +
                        "    }\n" +
                        "}");
            } catch (JSONException e) {
                // Only printed; configJson stays null and compute returns null, which deliver
                // reports as a missing config.
                e.printStackTrace();
            }
        }
        CloudConfig config = null;
        if (configJson != null) {
            Logger2.logDebug("DataSourceRepository", "loadCloudConfig configJson = " + configJson);
            // Gson maps the JSON text to CloudConfig through the CloudConfigType token.
            config = new Gson().fromJson(configJson.toString(), new CloudConfigType().getType());
        }
        return config;
    }
}
