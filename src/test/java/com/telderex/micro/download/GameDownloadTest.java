/*
 * Tests the game download paths against LocalFiles, whose files map serves bytes by path.
 * ApkDownloader fetches a whole APK, DownloadTask2 fetches one file with an md5 check,
 * ResDownloader fetches a resource zip plus patches, and PatchLoader2 builds patch URLs from a
 * mapping file. The shared ui callback turns start, failure and finish into strings in events.
 * Each test waits on these with LocalFiles.await, then checks files on disk, database rows,
 * preferences or limiter settings.
 */
package com.telderex.micro.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.google.gson.Gson;
import com.telderex.database.DbHelper2;
import com.telderex.entity.DownloadInfo;
import com.telderex.entity.GameApk;
import com.telderex.micro.db.DownloadDao2;
import com.telderex.micro.device.DeviceUtils;
import com.telderex.micro.file.FileUtil;
import com.telderex.micro.patch.HarryPatchLoader;
import com.telderex.micro.patch.PatchLoader2;
import com.telderex.micro.prefs.PrefsHelper;
import com.telderex.micro.presenter.DownloadUiCallback;
import com.telderex.sdk.EventTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {
    private LocalFiles server;
    private Application app;
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Only start, failure and finish are recorded; finish carries the apkPath extra, which is null
     * for resource downloads.
     */
    private final DownloadUiCallback ui = new DownloadUiCallback() {
        public void onStart() { events.add("start"); }
        public void onFailed(int code, String extra) { events.add("failed " + code); }
        public void onProgress(float progress) { }
        public void onMessage(String message) { }
        public void onFinished(Bundle extras) { events.add("finished " + extras.getString("apkPath")); }
        public void onResumed() { }
        public void onPaused() { }
        public void onSpeedUpdate(Bundle extras) { }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalFiles();
        app = RuntimeEnvironment.getApplication();
        EventTrack.initialize(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Hex md5 built with FileUtil, used to state the expected sums.
     */
    private static String md5(byte[] data) {
        java.security.MessageDigest d = FileUtil.newMd5Digest();
        return FileUtil.bytesToHex(d.digest(data));
    }

    /**
     * Gson's lenient parsing accepts the unquoted keys; this gives one strategy, id 1, for Wi-Fi
     * and non-Wi-Fi alike, with the given speed and waitSec 0.
     */
    private static DownloadInfo info(int speed) {
        return new Gson().fromJson("{downloadConfig:{strategyID:1,nonWifiStrategyID:1,strategy:[{id:1,speed:" + speed
                + "}],autoDownload:{type:1,waitSec:0}}}", DownloadInfo.class);
    }

    @Test
    public void apkIsDownloadedRecordedAndRateLimited() throws Exception {
        byte[] apk = new byte[100 * 1024];
        // A fixed seed yields the same 100 KiB on every run.
        new java.util.Random(2).nextBytes(apk);
        server.files.put("/game.apk", apk);
        GameApk gameApk = new GameApk();
        gameApk.setApkUrl(server.url("/game.apk"));
        ApkDownloader downloader = new ApkDownloader(app, ui);
        // The strategy speed of 50000 becomes the speed monitor's value, checked at the end.
        downloader.prepare(gameApk, info(50000), false);
        downloader.start();
        LocalFiles.await(() -> events.stream().anyMatch(e -> e.startsWith("finished")));

        String path = GameConfig().getAbsolutePath() + "/game.apk";
        assertEquals("finished " + path, events.get(events.size() - 1));
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        // The download is recorded in the database by URL, with finished set to 1.
        assertEquals(1, new DownloadDao2(DbHelper2.sInstance).queryByUrl(gameApk.getApkUrl()).finished);
        assertEquals(50000, downloader.factory.speedMonitor.speedKbps);
    }

    @Test
    public void fileFailingItsMd5IsFetchedAgain() throws Exception {
        byte[] good = "good data".getBytes(StandardCharsets.UTF_8);
        // The served bytes do not match the md5 of "good data", so the first run fails with 1001.
        server.files.put("/p.bin", "bad  data".getBytes(StandardCharsets.UTF_8));
        DownloadTask2 task = new DownloadTask2("p", server.url("/p.bin"), app.getCacheDir().getPath(), "p.bin", md5(good));
        task.md5Check = true;
        task.speedLimiter = new com.telderex.micro.download2.SpeedLimiter();
        task.setListener(new DownloadTask.DownloadListener() {
            public void onStart() { }
            public void onProgress(int progress, long speedKbps) { }
            public void onSuccess() { events.add("success"); }
            public void onPaused() { }
            public void onFailed(int code, String msg) { events.add("failed " + code); }
        });
        task.start();
        LocalFiles.await(() -> events.contains("failed 1001"));
        // Once the right bytes are served, starting the same task again succeeds and the file
        // holds them.
        server.files.put("/p.bin", good);
        task.start();
        LocalFiles.await(() -> events.contains("success"));
        assertEquals("[failed 1001, success]", events.toString());
        assertArrayEquals(good, Files.readAllBytes(new File(task.filePath).toPath()));
    }

    private File GameConfig() {
        return new File(com.telderex.micro.config.GameConfig.getGamesDir(app));
    }

    @Test
    public void resourceZipAndPatchesAreFetchedCheckedAndUnpacked() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("assets/game.apk"));
            out.write("assets".getBytes(StandardCharsets.UTF_8));
            // A native library under the device's own CPU ABI folder, next to the assets entry.
            out.putNextEntry(new ZipEntry("lib/" + DeviceUtils.getCpuAbi() + "/libgame.so"));
            out.write("so".getBytes(StandardCharsets.UTF_8));
        }
        byte[] zipData = zip.toByteArray();
        byte[] patch = "patch-data".getBytes(StandardCharsets.UTF_8);
        server.files.put("/res.zip", zipData);
        server.files.put("/v7/res_silent/a.bin", patch);
        // The patch index lists one file under version v7 with its size and md5; the file itself
        // is served under /v7/.
        server.files.put("/harry.json", ("{version:'v7',fileList:[{file:'res_silent/a.bin',size:" + patch.length
                + ",md5:'" + md5(patch) + "'}]}").getBytes(StandardCharsets.UTF_8));
        // The static host stays set after this test.
        HarryPatchLoader.cdnHost = server.url("");
        // The main resource is tied to the installed app's versionCode.
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        GameApk gameApk = new GameApk();
        gameApk.setMainResList(Collections.singletonList(
                new GameApk.MainRes(md5(zipData), zipData.length, server.url("/res.zip"), versionCode)));
        gameApk.setPatchResList(Collections.singletonList(new GameApk.PatchRes("patch", 1001, server.url("/harry.json"), false)));

        ResDownloader downloader = new ResDownloader(app, ui);
        downloader.initDownload(gameApk, info(0), false);
        downloader.scheduleDownload(true);
        LocalFiles.await(() -> events.contains("finished null"));

        // Start, then finish with no apkPath, and no failure in between.
        assertEquals("[start, finished null]", events.toString());
        // The zip's assets/game.apk is unpacked as assets_ext.apk in the data dir, and the library
        // goes into the app's lib dir.
        assertTrue(new File(app.getApplicationInfo().dataDir, "assets/assets_ext.apk").exists());
        assertTrue(new File(app.getDir("lib", 0), "libgame.so").exists());
        File saved = new File(app.getExternalFilesDir("Netease/harrypotter/Documents"), "res_silent/a.bin");
        assertArrayEquals(patch, Files.readAllBytes(saved.toPath()));
        // The preference named by the patch id 1001 marks the patch as done, and the game then
        // counts as ready locally.
        assertTrue(PrefsHelper.getBoolean("1001"));
        assertTrue(ResDownloader.isLocalGameReady(app));
    }

    @Test
    public void resourceWithoutDownloadConfigIsStillFetched() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("assets/game.apk"));
            out.write("assets".getBytes(StandardCharsets.UTF_8));
        }
        byte[] zipData = zip.toByteArray();
        server.files.put("/res.zip", zipData);
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        GameApk gameApk = new GameApk();
        gameApk.setMainResList(Collections.singletonList(
                new GameApk.MainRes(md5(zipData), zipData.length, server.url("/res.zip"), versionCode)));

        ResDownloader downloader = new ResDownloader(app, ui);
        // A null DownloadInfo gives no strategy, yet the zip is still fetched.
        downloader.initDownload(gameApk, null, false);
        downloader.scheduleDownload(true);
        LocalFiles.await(() -> events.contains("finished null"));
        assertEquals("[start, finished null]", events.toString());
    }

    @Test
    public void patchListsAreCheckedByMd5() throws Exception {
        String patchList = "{file_sections:['s'],s:{'p1':['" + md5("x".getBytes()) + "',1],'p2':['aa',2]},mapping_version:'m1'}";
        String shaderList = "{file_list:{'sh1':['bb',3]},mapping_version:'m2'}";
        String bigList = "{file_sections:['s'],s:{'b1':[5,['p2']]},mapping_version:'m3'}";
        // The mapping holds the patch list's md5 on its second line and the shader and big-list
        // md5s in its metadata; its first line, 9, names the folders the lists are fetched from.
        String mapping = "9\n" + md5(patchList.getBytes()) + "\n\n\n\n{'@metadata@':{'@EngineVersionForCloud@':'e1','@shadercachelistmd5@':{'shadercachelist_es3_e1.txt':'"
                + md5(shaderList.getBytes()) + "'},'@bigpatchmd5@':'" + md5(bigList.getBytes()) + "'}}\nend";
        server.files.put("/9/patchlist_android64_highastc.txt", patchList.getBytes());
        server.files.put("/9/shadercachelist_es3_e1.txt", shaderList.getBytes());
        server.files.put("/big_9/bigpatchlist_android64_highastc.txt", bigList.getBytes());
        server.files.put("/mapping", mapping.getBytes());
        PatchLoader2.listHost = server.url("");
        // File URLs are built on this host and are never fetched here.
        PatchLoader2.fileHost = "https://cdn.test";

        List<String> urls = new java.util.ArrayList<>();
        for (com.telderex.entity.PatchBean bean : new PatchLoader2().parsePatches(app, server.url("/mapping"))) {
            urls.add(bean.getUrl());
        }
        Collections.sort(urls);
        assertEquals("[https://cdn.test/big_m3/s/b1, https://cdn.test/m1/s/p1, https://cdn.test/m2/e1/sh1]", urls.toString());

        // With the patch list's md5 replaced in the mapping, the check fails and parsePatches
        // returns null.
        server.files.put("/mapping", mapping.replace(md5(patchList.getBytes()), "0000").getBytes());
        assertNull(new PatchLoader2().parsePatches(app, server.url("/mapping")));
    }
}
