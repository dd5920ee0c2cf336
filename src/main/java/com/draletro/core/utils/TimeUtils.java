/*
 * Static helpers grouped by what they read: the wall and monotonic clocks, the stream size and
 * session address from DataCenter, device build fields, and the quality levels the screen and the
 * video decoders allow. Both quality methods map a pixel height through levelForHeight, so display
 * and decoder limits share one scale and can be compared by ordinal. resolveAddresses runs the DNS
 * lookup on its own executor so a slow resolver cannot hold the caller past the timeout.
 */
package com.draletro.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.api.PlayQualityLevel;

import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Clock, device and display helpers of the SDK.
 */
public class TimeUtils {
    /**
     * One shared SecureRandom serves all nonces.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Wall clock in ms. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMs() {
        return System.currentTimeMillis();
    }

    /** Monotonic clock in ms; the same clock as FrameClock.currentTime(). */
    public static long elapsedTimeMs() {
        // elapsedRealtime keeps counting in deep sleep and is not moved by wall-clock changes, so
        // use it for intervals rather than now().
        return SystemClock.elapsedRealtime();
    }

    /** The configured stream size {width, height}. */
    public static int[] getVideoSize() {
        // Returns a new array on every call, width at index 0 and height at index 1.
        return new int[]{DataCenter.getInstance().getStreamSettings().resolutionWidth,
                DataCenter.getInstance().getStreamSettings().resolutionHeight};
    }

    /** 16 random hex characters. */
    public static String randomNonce() {
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        return ByteUtils.toHexString(bytes);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static PlayQualityLevel levelForHeight(int height) {
        // Thresholds are checked from the top, so a height takes the highest level it reaches:
        // 1200 gives P1080, 719 gives P480, and anything under 480, including 0, gives P360.
        if (height >= 2160) {
            return PlayQualityLevel.P4K;
        } else if (height >= 1440) {
            return PlayQualityLevel.P1440;
        } else if (height >= 1080) {
            return PlayQualityLevel.P1080;
        } else if (height >= 720) {
            return PlayQualityLevel.P720;
        } else if (height >= 480) {
            return PlayQualityLevel.P480;
        }
        return PlayQualityLevel.P360;
    }

    /** The quality level that the screen's short side can show. */
    public static PlayQualityLevel getDisplayQualityLevel() {
        DisplayMetrics metrics = getDisplayMetrics();
        // Using the short side makes the result independent of orientation; a 2400x1080 screen
        // gives P1080 either way.
        return levelForHeight(Math.min(metrics.widthPixels, metrics.heightPixels));
    }

    /** The highest 16:9 level an AVC or HEVC decoder of the device supports; P720 if none is listed. */
    public static PlayQualityLevel getDecoderQualityLevel() {
        // Candidate sizes from largest to smallest; with sizes as the outer loop, the first match
        // across all decoders is the highest supported level.
        int[][] sizes = {{3840, 2160}, {2560, 1440}, {1920, 1080}, {1280, 720}, {848, 480}, {640, 360}};
        try {
            MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
            for (int[] size : sizes) {
                for (MediaCodecInfo info : infos) {
                    // Only decoders matter for playback, so encoders are skipped.
                    if (info.isEncoder()) {
                        continue;
                    }
                    for (String type : info.getSupportedTypes()) {
                        if (!"video/avc".equalsIgnoreCase(type) && !"video/hevc".equalsIgnoreCase(type)) {
                            continue;
                        }
                        MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                        // getVideoCapabilities is null for a codec without video capabilities,
                        // hence the check.
                        if (caps != null && caps.isSizeSupported(size[0], size[1])) {
                            return levelForHeight(size[1]);
                        }
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
        // Reached when no AVC or HEVC decoder supports any listed size or the codec query throws a
        // RuntimeException.
        return PlayQualityLevel.P720;
    }

    /** "ip" or "port" of the area access address (host:port) of the session. */
    public static String getAddressPart(String part) {
        String address = DataCenter.getInstance().getSessionInfo().getAreaAccessAddress();
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        int colon = address.lastIndexOf(':');
        if ("port".equals(part)) {
            return colon < 0 ? "" : address.substring(colon + 1);
        }
        return colon < 0 ? address : address.substring(0, colon);
    }

    public static boolean isSupport4K(String url) {
        // True only when a decoder supports 3840x2160; the codec list is queried again on every
        // call.
        return getDecoderQualityLevel() == PlayQualityLevel.P4K;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Puts a log text on one line. */
    public static String formatLog(String text) {
        // Both line breaks become spaces, so "a\r\nb" gives "a  b" with two spaces.
        return text == null ? "" : text.replace('\n', ' ').replace('\r', ' ');
    }

    /** Resolves a host name, waiting at most timeoutMs; an empty array when it fails. */
    public static String[] resolveAddresses(final String host, long timeoutMs) {
        if (TextUtils.isEmpty(host)) {
            return new String[0];
        }
        // A fresh executor per call; shutdownNow in finally ends it on every path, including a
        // timeout while the lookup is still running.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<InetAddress[]> future = executor.submit(() -> InetAddress.getAllByName(host));
            // get throws TimeoutException after timeoutMs and ExecutionException when the lookup
            // fails; both land in the catch and give an empty array.
            InetAddress[] addresses = future.get(timeoutMs, TimeUnit.MILLISECONDS);
            List<String> list = new ArrayList<>();
            for (InetAddress address : addresses) {
                // getHostAddress gives the textual IPv4 or IPv6 form, in the order the resolver
                // returned.
                list.add(address.getHostAddress());
            }
            return list.toArray(new String[0]);
        } catch (Exception e) {
            return new String[0];
        } finally {
            executor.shutdownNow();
        }
    }
}
