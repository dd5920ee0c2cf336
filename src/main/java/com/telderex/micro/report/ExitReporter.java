/*
 * Reports a touch exit event: reportTouchExit takes bit rate, round-trip time, loss rate and
 * download percent from the current DownloadSnapshot, parses a speed from the downloadRealKbps
 * property, and sends all five as the touch_exit_game event.
 */
package com.telderex.micro.report;

import android.os.Bundle;

import com.telderex.micro.app.AppContext;
import com.telderex.micro.app.DownloadSnapshot;
import com.telderex.micro.tools.MathUtils;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YikeProperties;

/**
 * 触摸退出游戏事件上报
 */
public class ExitReporter {

    // 上报退出游戏事件，附带实时下载速度
    public static void reportTouchExit() {
        // snap is dereferenced without a check, so getSnapshot must return a snapshot.
        DownloadSnapshot snap = AppContext.getSnapshot();
        int realSpeedKbps = MathUtils.toInt(YikeProperties.get("downloadRealKbps"));
        EventTrack.event("touch_exit_game", buildFullBundle(
                snap.bitRateKbps, snap.rttMs, snap.lossRate, realSpeedKbps, snap.downPercent
        ));
    }

    public static Bundle buildBundle(int rtt, int loss) {
        Bundle bundle = new Bundle();
        bundle.putInt("bit_kbps", rtt);
        bundle.putInt("rtt_ms", rtt);
        bundle.putInt("loss", loss);
        return bundle;
    }

    // 构造带 speed_kbps 的完整 bundle
    public static Bundle buildFullBundle(int bitKbps, int rttMs, int loss, int speedKbps, int percent) {
        Bundle bundle = new Bundle();
        bundle.putInt("bit_kbps", bitKbps);
        bundle.putInt("rtt_ms", rttMs);
        bundle.putInt("loss", loss);
        bundle.putInt("speed_kbps", speedKbps);
        bundle.putInt("percent", percent);
        return bundle;
    }
}
