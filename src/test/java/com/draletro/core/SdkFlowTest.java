package com.draletro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.cloudconfigcenter.CloudConfigManager2;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.server.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SdkFlowTest {
    private GameServerStandIn server;
    private ILightPlay play;
    private final List<String> events = new CopyOnWriteArrayList<>();

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bundle initParams() {
        Bundle params = new Bundle();
        params.putString("appId", "app-test");
        params.putString("accessKey", "key-test");
        params.putString("bizId", "lightplay_sdk_android");
        params.putString("uuid", "1001");
        params.putString("token", "user-token");
        return params;
    }

    @Before
    public void setUp() throws Exception {
        server = new GameServerStandIn();
        System.setProperty(CloudConfigManager2.CONFIG_URL_PROPERTY, server.getConfigUrl());
        play = APIFactory.createILightPlay();
        play.initSDK(RuntimeEnvironment.getApplication(), initParams());
        waitFor(() -> CloudConfigManager2.getInstance().getAddress() != null);
        play.setOnPreparedListener(() -> events.add("prepared"));
        play.setOnErrorListener((code, reportCode, msg) -> events.add("error " + code));
    }

    @After
    public void tearDown() {
        play.release();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(CloudConfigManager2.CONFIG_URL_PROPERTY);
    }

    @Test
    public void initFetchesConfigForTheAccessKey() {
        assertEquals(GameFlowState.init, GameFlowManager.getInstance().getState());
        assertTrue(server.on("/config").get(0).text().contains("key-test"));
        assertEquals(server.getBaseUrl() + "/report", com.draletro.play.config.PlayConfig.getInstance().getReportUrl());
    }

    @Test
    public void prepareAllocatesAnArea() throws Exception {
        play.prepare("123");
        waitFor(() -> events.contains("prepared"));
        assertEquals("[prepared]", events.toString());
        assertEquals("flow-1", DataCenter.getInstance().getSessionInfo().getFlowId());
        assertEquals("127.0.0.1", DataCenter.getInstance().getSessionInfo().getEngineServerIp());
    }

    @Test
    public void areaErrorReachesTheErrorListener() throws Exception {
        server.unavailableGames.add(7);
        play.prepare("7");
        waitFor(() -> !events.isEmpty());
        assertEquals("[error " + GameServerStandIn.CODE_NO_RESOURCE + "]", events.toString());
    }
}
