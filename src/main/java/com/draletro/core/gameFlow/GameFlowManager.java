/*
 * Drives one game session as a state machine on the main thread. FlowEvents and switchTo calls are
 * moved to the main looper, and each phase with its own behaviour runs as a GameStatus entered
 * through enterStatus, which exits the old status and then calls attach, onEnter and onStart on
 * the new one. While a launch waits for its first frame, a 100 ms tick reports the elapsed time to
 * the current status. Auth and area requests go out over HTTP, and their replies come back to the
 * main thread, where they are ignored once the manager is released. The furthest state reached is
 * kept apart from the current one for hasPassed.
 */
package com.draletro.core.gameFlow;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.draletro.core.cloudconfigcenter.CloudConfigManager2;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.AppDataCenter;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.AreaAccessInfo;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.core.eventsystem.EventBus2;
import com.draletro.core.eventsystem.FlowEvent;
import com.draletro.core.gameFlow.status.PlayingStatus;
import com.draletro.core.gameFlow.status.ReportStatus;
import com.draletro.core.helper.AppListenerHelper;
import com.draletro.play.utils.HttpCallback;
import com.draletro.play.utils.HttpClient;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game flow: init, then prepareArea (optional auth and the area allocation request, whose
 * AreaAccessInfo reply fills the session), then startGsmAndLs (PlayingStatus: stream and control
 * connection until the first frame), playing, and releasing (ReportStatus). A direct scan-code
 * connection skips the area request; a missing first frame may re-enter the game once
 * (reEnterGame: a new allocation, then a new launch that keeps the reEnterGame state until its
 * first frame). FlowEvents from SdkManager drive it, and exit
 * reports (shouldPost) end it.
 */
public class GameFlowManager {
    private static final String TAG = "GameFlowManager";
    /**
     * Tick period while launching, so a status sees the elapsed time in steps of roughly 100 ms.
     */
    private static final long TICK_MS = 100L;
    /** Path of the area allocation request on the union (access) server. */
    public static final String AREA_PATH = "/v1/api/access";

    private static volatile GameFlowManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that readers on any thread see the latest state.
     */
    private volatile GameFlowState state = GameFlowState.none;
    /**
     * Highest state reached, by enum order; releasing never counts.
     */
    private GameFlowState furthest = GameFlowState.none;
    private GameStatus status;
    private boolean prepared;
    /**
     * Set when STARTPLAY arrives before the area reply; the reply then starts the launch itself.
     */
    private boolean pendingStart;
    private boolean registered;
    /**
     * uptimeMillis at the moment the current status was entered; the tick measures from it.
     */
    private long statusStart;
    /**
     * Set only by releaseInstance(); every queued runnable and every HTTP reply checks it and does
     * nothing afterwards.
     */
    private boolean released;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With no status, such as during a re-entry area request, or with a state past
            // launching, the chain stops until startPlaying() posts it again.
            if (released || status == null || !isLaunching()) {
                return;
            }
            // A status entered at uptime 5000 ms and ticked at 5300 ms receives 300.
            status.onTick(SystemClock.uptimeMillis() - statusStart);
            // onTick may move the state, so it is checked again before rescheduling.
            if (!released && isLaunching()) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public static GameFlowManager getInstance() {
        if (instance == null) {
            synchronized (GameFlowManager.class) {
                if (instance == null) {
                    instance = new GameFlowManager();
                }
            }
        }
        return instance;
    }

    public static GameFlowManager getStateHolder() {
        return getInstance();
    }

    /**
     * The instance is cleared first so getInstance() returns a new manager; the old one is marked
     * released and loses its queued runnables, its ticks and its bus registration.
     */
    public static synchronized void releaseInstance() {
        GameFlowManager old = instance;
        instance = null;
        if (old != null) {
            old.released = true;
            old.handler.removeCallbacksAndMessages(null);
            if (old.registered) {
                EventBus2.getInstance().unregister(FlowEvent.class, old);
            }
        }
    }

    public void init() {
        // The SDK's own flow id names this init in reports until the area server gives one.
        DataCenter.getInstance().getSessionInfo().sdkFlowId = java.util.UUID.randomUUID().toString();
        setState(GameFlowState.init);
        // Registration happens once per instance. A repeated init() resets the flow id and the
        // state but not furthest, prepared or pendingStart.
        if (!registered) {
            EventBus2.getInstance().register(FlowEvent.class, this);
            registered = true;
        }
    }

    public GameFlowState getState() {
        return state;
    }

    /** A launch (or the re-entered one) waits for its first frame. */
    private boolean isLaunching() {
        // reEnterGame counts as launching, so the tick keeps running for the re-entered launch.
        return state == GameFlowState.startGsmAndLs || state == GameFlowState.reEnterGame;
    }

    public boolean isPlaying() {
        return state == GameFlowState.playing;
    }

    public boolean isInState(GameFlowState s) {
        return state == s;
    }

    public boolean isState(GameFlowState s) {
        return state == s;
    }

    public boolean isCurrentState(GameFlowState s) {
        return state == s;
    }

    /** Whether the session got as far as the given state (releasing aside). */
    public boolean hasPassed(GameFlowState s) {
        // Relies on the declaration order of GameFlowState. Because furthest never holds
        // releasing, a session that has ended still answers for the states it actually reached.
        return furthest.ordinal() >= s.ordinal();
    }

    /**
     * Called for every exit report before it is sent: the first one ends the session through
     * ReportStatus (after the report has gone out); later ones, or any while no session runs, are
     * cancelled.
     */
    public boolean shouldPost(final ReportCode code) {
        // Exit reports sent before init, after release, or once releasing has begun are refused.
        if (released || state == GameFlowState.releasing || state == GameFlowState.none) {
            return false;
        }
        // The state changes at once, on the calling thread, so any later report in the same pass
        // is refused even before the posted ReportStatus runs.
        setState(GameFlowState.releasing);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> extras = new HashMap<>();
                extras.put("REPORT_CODE", code);
                enterStatus(GameFlowState.releasing, new ReportStatus(), extras);
            }
        });
        return true;
    }

    @Subscribe
    public void onEvent(final FlowEvent event) {
        // FlowEvents may be posted from any thread, and handling always happens on the main
        // thread, so state changes do not race with each other.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handleEvent(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleEvent(event);
                }
            });
        }
    }

    private void handleEvent(FlowEvent event) {
        if (released) {
            return;
        }
        VIULogger.water(9, TAG, "flow event " + event.type + ", state:" + state);
        switch (event.type) {
            case PREPARE:
                // PREPARE counts only once, from init; repeats are ignored.
                if (state == GameFlowState.init) {
                    setState(GameFlowState.prepareArea);
                    requestArea(false);
                }
                break;
            case STARTPLAY:
                // STARTPLAY in init sets pendingStart, and after PREPARE the area reply sees the
                // flag and starts the launch. STARTPLAY after the reply, in prepareArea with
                // prepared set, starts at once. In any later state it is ignored.
                if (state == GameFlowState.prepareArea && prepared) {
                    startPlaying(GameFlowState.startGsmAndLs);
                } else if (state == GameFlowState.init || state == GameFlowState.prepareArea) {
                    pendingStart = true;
                }
                break;
            case STARTDIRECTCONNECT:
                if (state == GameFlowState.init || state == GameFlowState.prepareArea) {
                    // directScanCode is set, and can raise furthest, before startPlaying relabels
                    // the state as startGsmAndLs; no area request is made.
                    setState(GameFlowState.directScanCode);
                    startPlaying(GameFlowState.startGsmAndLs);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches to a state, on the main thread; PlayingStatus serves startGsmAndLs, reEnterGame
     * and playing.
     */
    public void switchTo(final GameFlowState target, final Map<String, Object> extras) {
        // After release nothing switches; calls from other threads are re-posted to the main
        // thread.
        if (released || target == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switchTo(target, extras);
                }
            });
            return;
        }
        // A switch to playing changes only the label and keeps the current status object.
        if (target == GameFlowState.playing) {
            setState(GameFlowState.playing);
        } else if (target == GameFlowState.reEnterGame) {
            reEnterGame();
        } else if (target == GameFlowState.startGsmAndLs) {
            startPlaying(GameFlowState.startGsmAndLs);
        } else if (target == GameFlowState.releasing) {
            setState(GameFlowState.releasing);
            enterStatus(GameFlowState.releasing, new ReportStatus(), extras);
        } else {
            setState(target);
        }
    }

    private void setState(GameFlowState target) {
        VIULogger.water(9, TAG, "state " + state + " -> " + target);
        state = target;
        // Moving back from playing to a lower state leaves furthest at playing.
        if (target != GameFlowState.releasing && target.ordinal() > furthest.ordinal()) {
            furthest = target;
        }
    }

    private void enterStatus(GameFlowState target, GameStatus next, Map<String, Object> extras) {
        if (released) {
            return;
        }
        // The old status is detached before its onExit, so the tick and other callers see no
        // status while it exits.
        GameStatus old = status;
        status = null;
        if (old != null) {
            old.onExit();
        }
        setState(target);
        status = next;
        // The clock restarts for each status, so onTick times count from entry into this one.
        statusStart = SystemClock.uptimeMillis();
        // attach hands the manager and the extras to the status before its onEnter and onStart
        // run.
        next.attach(this, extras);
        next.onEnter();
        next.onStart();
    }

    /** Runs a launch (PlayingStatus) under the given state label. */
    private void startPlaying(GameFlowState label) {
        pendingStart = false;
        // Every launch, including a re-entered one, gets a new wall-clock session id and a reset
        // stream config.
        DataCenter.getInstance().getSessionInfo().sessionId = System.currentTimeMillis();
        DataCenter.getInstance().getStreamConfig().reset();
        enterStatus(label, new PlayingStatus(), null);
        // Any earlier tick is removed so that only one chain runs.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    private void reEnterGame() {
        // The running launch is exited with no replacement status, so status stays null and no
        // ticks arrive until the new area reply starts the re-entered launch.
        GameStatus old = status;
        status = null;
        if (old != null) {
            old.onExit();
        }
        setState(GameFlowState.reEnterGame);
        // The re-entry is recorded in the launch state before the new request goes out.
        DataCenter.getInstance().getAppLaunchState().setReentered(true);
        requestArea(true);
    }

    /** The area allocation request body. */
    private JSONObject buildAreaRequest() throws JSONException {
        AppDataCenter app = DataCenter.getInstance().getAppInfo();
        JSONObject json = new JSONObject();
        json.put("app_id", app.appId);
        json.put("access_key", app.accessKey);
        json.put("biz_id", app.bizId);
        json.put("uuid", app.uuid);
        json.put("utoken", app.appToken);
        json.put("dev_id", app.getDeviceId());
        json.put("game_id", DataCenter.getInstance().getSessionInfo().getGameId());
        json.put("area_type", DataCenter.getInstance().getSessionInfo().areaType);
        json.put("client_type", app.getClientType());
        json.put("sdk_version", DataCenter.getInstance().getDeviceInfo().getFullVersion());
        // session_id comes from the app info, not from the session id that startPlaying writes.
        json.put("session_id", app.sessionId);
        json.put("be_params", app.beLaunchParams);
        json.put("ls_params", app.lsLaunchParams);
        json.put("queue_level", app.getQueueLevel());
        json.put("kick_uuid", app.getKickedUuid());
        json.put("room_priority", app.roomPriority);
        return json;
    }

    private static String toUrl(String address, String path) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        String base = address.startsWith("http://") || address.startsWith("https://") ? address : "http://" + address;
        return base + path;
    }

    /**
     * Authenticates when the config entry asks for it, then asks the union server for an area.
     */
    private void requestArea(final boolean reEnter) {
        final CloudJsonEntity.BodyBean.AddressBean address = CloudConfigManager2.getInstance().getAddress();
        // Auth runs only when the address entry enables it and names an auth URL; otherwise the
        // area request goes out directly.
        if (address != null && address.isAuth() && !TextUtils.isEmpty(address.getAuthUrl())) {
            AppDataCenter app = DataCenter.getInstance().getAppInfo();
            JSONObject auth = new JSONObject();
            try {
                auth.put("app_id", app.appId);
                auth.put("access_key", app.accessKey);
                auth.put("biz_id", app.bizId);
                auth.put("uuid", app.uuid);
                auth.put("sign", app.sign);
                auth.put("timestamp", app.timestamp);
                auth.put("nonce", app.nonce);
                auth.put("version", address.getAuthVer());
            } catch (JSONException ignored) {
            }
            // The content of the auth reply is not used. Any reply with ret.code 0 lets the area
            // request follow, while a failing reply is reported through post() and nothing
            // follows.
            post(address.getAuthUrl(), auth.toString(), new Reply() {
                @Override
                public void onReply(AreaAccessInfo info, String text, long costTime) {
                    sendAreaRequest(address, reEnter);
                }
            });
        } else {
            sendAreaRequest(address, reEnter);
        }
    }

    private void sendAreaRequest(CloudJsonEntity.BodyBean.AddressBean address, final boolean reEnter) {
        // With no address entry or no union URL, nothing is sent and an init-auth failure is
        // reported.
        String url = toUrl(address == null ? null : address.getUnion_url(), AREA_PATH);
        if (url == null) {
            ReportDispatcher.getInstance().postReport(ReportCode.CODE_INIT_AUTH_FAILED, "no area address in the cloud config");
            return;
        }
        String body;
        try {
            body = buildAreaRequest().toString();
        } catch (JSONException e) {
            // A body that fails to build is sent as an empty JSON object instead of aborting the
            // request.
            body = "{}";
        }
        post(url, body, new Reply() {
            @Override
            public void onReply(AreaAccessInfo info, String text, long costTime) {
                AreaAccessInfo.BodyBean areaBody = info.getBody();
                // The area reply is applied before the releasing check, so a session that ended in
                // the meantime still records it and still sends the area and queue reports.
                DataCenter.getInstance().getSessionInfo().applyAreaAccess(areaBody);
                DataCenter.getInstance().getSessionInfo().startTime = System.currentTimeMillis();
                if (areaBody != null) {
                    AppDataCenter app = DataCenter.getInstance().getAppInfo();
                    app.setUserToken(areaBody.getToken());
                    AreaAccessInfo.BodyBean.ClientInfo client = areaBody.getClient_info();
                    if (client != null) {
                        app.clientIsp = client.getIsp();
                        app.clientCity = client.getCity();
                        app.clientCountry = client.getCountry();
                        app.clientProvince = client.getProvince();
                        app.clientAddress = client.getAddress();
                    }
                }
                // The app is told the allocated area: flow id, the area's user uuid and area type.
                JSONObject areaInfo = new JSONObject();
                try {
                    areaInfo.put("flowid", DataCenter.getInstance().getSessionInfo().getFlowId());
                    // Without a body, the app's own uuid is reported instead of the area's.
                    areaInfo.put("uuid", areaBody != null ? String.valueOf(areaBody.getUuid()) : DataCenter.getInstance().getAppInfo().uuid);
                    areaInfo.put("areaType", DataCenter.getInstance().getSessionInfo().areaType);
                } catch (JSONException ignored) {
                }
                ReportDispatcher.getInstance().postReport(ReportCode.CODE_AREA_INFO, areaInfo.toString());
                // A place in the area's queue is told with its rank, queue length and expected wait.
                AreaAccessInfo.BodyBean.QueueInfo queue = areaBody == null ? null : areaBody.getQueue_info();
                // A queue report goes out only for a positive rank; a rank of 0, or no queue info,
                // sends nothing.
                if (queue != null && queue.getRank() > 0) {
                    JSONObject rank = new JSONObject();
                    try {
                        rank.put("rank", queue.getRank()).put("total", queue.getTotal()).put("ewtime", queue.getEwtime());
                    } catch (JSONException ignored) {
                    }
                    ReportDispatcher.getInstance().postReportWithExParams(ReportCode.CODE_QUEUE_RANK, "", rank.toString());
                }
                // A session that began releasing while the request was out does not launch.
                if (state == GameFlowState.releasing) {
                    return;
                }
                if (reEnter) {
                    // A re-entry starts its launch at once, with no pendingStart or prepared
                    // checks and no prepared callback.
                    startPlaying(GameFlowState.reEnterGame);
                    return;
                }
                // prepared lets a later STARTPLAY launch directly, and the app is told before any
                // pending start runs.
                prepared = true;
                AppListenerHelper.getInstance().dispatchOnPlayPrepared();
                if (pendingStart) {
                    startPlaying(GameFlowState.startGsmAndLs);
                }
            }
        });
    }

    /**
     * Called on the main thread, and only for a reply whose ret.code is 0.
     */
    private interface Reply {
        void onReply(AreaAccessInfo info, String text, long costTime);
    }

    /**
     * POSTs the JSON and hands a reply whose ret.code is 0 to the main thread; any other reply
     * or a failed request is reported as the server's error, which ends the session.
     */
    private void post(final String url, String body, final Reply reply) {
        VIULogger.water(9, TAG, "request " + url);
        new HttpClient.Builder().contentType(HttpClient.JSON).build().post(url, body, new HttpCallback() {
            @Override
            public void onSuccess(final String response, final long costTime) {
                // The HTTP callback thread is left at once; parsing and all state access happen on
                // the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Replies that arrive after release are dropped without a report.
                        if (released) {
                            return;
                        }
                        AreaAccessInfo info = null;
                        try {
                            info = new Gson().fromJson(response, AreaAccessInfo.class);
                        } catch (Exception e) {
                            VIULogger.water(6, TAG, "reply parse error: " + e.getMessage());
                        }
                        // A body that is not valid JSON, or that has no ret, is reported together
                        // with the raw response.
                        if (info == null || info.getRet() == null) {
                            ReportDispatcher.getInstance().postReport(ReportCode.CODE_REQ_LAUNCH_GAME_PARSE_MSG_FAIL, response);
                        } else if (info.getRet().getCode() != 0) {
                            // The server's code and message select the report code.
                            ReportDispatcher.getInstance().postReport(
                                    ReportCode.getEnum(info.getRet().getCode(), 0, false, info.getRet().getMsg()), response);
                        } else {
                            reply.onReply(info, response, costTime);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released) {
                            // The failure code and message select the report code, and the URL is
                            // put in front of the message in the report text.
                            ReportDispatcher.getInstance().postReport(ReportCode.getEnum(code, 0, false, message),
                                    url + ":" + message);
                        }
                    }
                });
            }
        });
    }
}
