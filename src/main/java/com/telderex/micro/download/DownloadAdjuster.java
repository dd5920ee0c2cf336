/*
 * Adjusts a download speed limit to the measured round-trip time. reportRtt collects RTT samples
 * until a baseline exists and forwards each new reading as message 500 to a handler thread.
 * startAdjust applies a strategy, takes baseRtt as the trimmed mean of the collected samples, and
 * creates that thread once. On each message, a three-state machine (1, 0 and -1) raises limitKbps
 * by stepKbps, or lowers it by stepKbps or by decreaseFactor. It then clamps the limit to
 * minSpeed, passes limit/8 to the SpeedLimiter and sends a Bundle of the figures to the listener.
 * Reports arriving before the thread exists only feed the baseline.
 */
package com.telderex.micro.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.telderex.entity.DownloadInfo;
import com.telderex.micro.device.RttWindow;
import com.telderex.micro.presenter.SpeedLimiter;
import com.telderex.micro.log.BundleFormatter;
import com.telderex.micro.log.Logger2;

import java.util.ArrayList;

/**
 * 动态调整下行带宽 <br/>
 * 通过{@link SpeedLimiter}进行带宽限制
 */
public class DownloadAdjuster {

    public Handler handler;

    public SpeedLimiter limiter;

    public AdjustListener listener;

    /**
     * -1 means no baseline yet; while it stays -1, reportRtt keeps adding samples. It is volatile
     * because the handler thread reads it.
     */
    public volatile float baseRtt = -1F; // 基线RTT

    /**
     * rttSamples holds up to 100 entries and supplies the baseline; lossSamples is only read,
     * through max(), when deciding whether to cut.
     */
    public RttWindow rttSamples;
    public RttWindow lossSamples;

    /**
     * state is 1 when the limit may rise, 0 after a single step down, and -1 while multiplicative
     * cuts continue.
     */
    public int state, stepKbps;
    public float decreaseFactor, middleRttFactor, highRttFactor, ultraRttFactor; // 调整因子
    public int lossThreshold, ultraLossThreshold;

    /**
     * The SpeedLimiter receives this value divided by 8, so 3000 becomes 375.
     */
    public volatile int limitKbps;

    /**
     * The last reported total, used only to drop a report that repeats it.
     */
    public int totalRtt;
    public int initSpeed, minSpeed;

    public long startTime;

    public boolean enabled = true;

    public DownloadAdjuster(SpeedLimiter limiter, AdjustListener listener) {
        this.limiter = limiter;
        this.listener = listener;
        new ArrayList<>();
        this.rttSamples = new RttWindow(100);
        this.lossSamples = new RttWindow(3);

        this.state = 1;

        this.stepKbps = 800;
        this.decreaseFactor = 0.8F;         // 0.8 decrease step
        this.highRttFactor = 2.0F;
        this.middleRttFactor = 1.6F;
        this.ultraRttFactor = 3.0F;

        this.lossThreshold = 1;             // loss threshold
        this.ultraLossThreshold = 3;        // ultra loss threshold

        this.initSpeed = 3000;
        this.minSpeed = 3000;               // kbps

        this.limitKbps = 3000;
    }

    /**
     * Quitting the looper ends the handler thread. Nulling handler stops reportRtt from posting
     * and makes a later startAdjust build a new thread.
     */
    public void stop() {
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }

        listener.onStop();
        enabled = false;
    }

    /**
     * @param nowRtt   uint:ms
     * @param totalRtt uint:ms
     */
    public void reportRtt(int nowRtt, int totalRtt) {
        Logger2.logDebug("DownloadAdjuster", "reportRtcRtt: nowRTT = " + nowRtt + ", totalRTT = " + totalRtt);

        // A report with the same total as the previous one is ignored. Because the field starts at
        // 0, a first report with totalRtt 0 is dropped.
        if (totalRtt == this.totalRtt) {
            return;
        }

        // Samples are gathered only before a baseline exists.
        if (baseRtt == -1) {
            rttSamples.add(nowRtt);
        }

        this.totalRtt = totalRtt;
        if (handler != null) {
            Message msg = Message.obtain();
            // 500 is the only message the callback acts on. arg1 carries nowRtt; arg2 is set but
            // not read there.
            msg.what = 500;
            msg.arg1 = nowRtt;
            msg.arg2 = totalRtt;
            handler.sendMessage(msg);
        }
    }

    public void startAdjust(DownloadInfo.Strategy strategy) {
        Logger2.logDebug("DownloadAdjuster", "startAdjustSpeed strategy=" + strategy);
        // Set even for a null strategy; the takeTime figure in each report counts from here.
        startTime = System.currentTimeMillis();

        // A null strategy leaves enabled, the limit and the handler as they were.
        if (strategy == null) {
            return;
        }

        enabled = true;
        Logger2.logDebug("DownloadAdjuster", "download strategy: " + strategy.toString());

        // A fixed speed goes to setRate unchanged, not divided by 8, and no handler is created.
        if (strategy.getSpeed() != 0) {
            // 策略指定了固定速度时直接限速，不做动态调整
            limiter.setRate(strategy.getSpeed());
            return;
        }

        // Dynamic adjustment, and with it the handler thread, exists only when c1 is non-zero.
        if (strategy.getC1() != 0) {
            stepKbps = strategy.getC1();

            decreaseFactor = (float) strategy.getP1();   // 减速因子

            middleRttFactor = (float) strategy.getFactor1();
            highRttFactor = (float) strategy.getFactor2();
            // factor3 replaces the default only when its magnitude exceeds 0.1, so 0 keeps 3.0.
            if (Math.abs((float) strategy.getFactor3()) > 0.1F) {
                ultraRttFactor = (float) strategy.getFactor3();
            }

            if (strategy.getLossRate1() > 0) {
                strategy.getLossRate1();
            }
            // Non-positive lossRate2 keeps the current threshold.
            if (strategy.getLossRate2() > 0) {
                lossThreshold = strategy.getLossRate2();
            }
            // lossRate3 is taken only above 3, so ultraLossThreshold never drops below its default
            // of 3.
            if (strategy.getLossRate3() > 3) {
                ultraLossThreshold = strategy.getLossRate3();
            }

            initSpeed = strategy.getInitSpeed();
            minSpeed = strategy.getMinSpeed();

            // Example: initSpeed 3000 sets the rate to 375.
            limiter.setRate(initSpeed / 8);

            // 计算平均值，作为基线值
            baseRtt = rttSamples.trimmedMean();

            // Created only once; later calls just reconfigure the factors and reuse the running
            // thread.
            if (handler == null) {
                HandlerThread thread = new HandlerThread("adjust");
                thread.start();
                handler = new Handler(thread.getLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what == 500) {
                            int nowRTT = msg.arg1;
                            int lastLimitKbps = limitKbps;
                            // When disabled, the limit is left unchanged, but a report with delta
                            // 0 is still sent.
                            if (enabled) {
                                if (state == 1) {
                                    // Example with baseRtt 40: the ultra threshold is 120, high is
                                    // 80 and middle is 64. An RTT of 130 cuts a 5000 limit to 4000
                                    // and enters -1. An RTT of 90 subtracts 800 and enters 0. An
                                    // RTT of 50 adds 800 if the real speed is high enough.
                                    if (nowRTT >= baseRtt * ultraRttFactor
                                            || lossSamples.max() >= ultraLossThreshold) {
                                        // 严重延迟或者高丢包，进入降速状态
                                        limitKbps = (int) (limitKbps * decreaseFactor);   // down step
                                        state = -1;
                                        listener.onChange();
                                    } else if (nowRTT >= baseRtt * highRttFactor
                                            || lossSamples.max() >= lossThreshold) {
                                        limitKbps -= stepKbps;
                                        state = 0;
                                        listener.onChange();
                                    } else if (0.9F * limitKbps < limiter.getRealSpeedKbps()) {
                                        limitKbps += stepKbps;
                                    }
                                } else if (state == 0) {
                                    // 等待恢复
                                    if (nowRTT >= baseRtt * highRttFactor
                                            || lossSamples.max() >= lossThreshold) {
                                        // In state 0, a still-high RTT or loss escalates to a
                                        // multiplicative cut. An RTT below the middle threshold
                                        // steps up and returns to 1; an RTT between middle and
                                        // high changes nothing.
                                        limitKbps = (int) (limitKbps * decreaseFactor);   // down step
                                        state = -1;
                                        listener.onChange();
                                    } else if (nowRTT < baseRtt * middleRttFactor) {
                                        limitKbps += stepKbps;
                                        state = 1;
                                    }
                                } else if (state == -1) {
                                    // 降速状态，继续降速直到延迟回落
                                    if (nowRTT >= baseRtt * highRttFactor
                                            || lossSamples.max() >= lossThreshold) {
                                        // State -1 keeps cutting by the factor on every high
                                        // reading without changing state, and recovers exactly as
                                        // state 0 does. onChange fires only on cuts.
                                        limitKbps = (int) (limitKbps * decreaseFactor);   // down step
                                        listener.onChange();
                                    } else if (nowRTT < baseRtt * middleRttFactor) {
                                        limitKbps += stepKbps;
                                        state = 1;
                                    }
                                }
                                // Applied after every branch. Example: 3500 × 0.8 = 2800 is raised
                                // back to 3000 when minSpeed is 3000.
                                limitKbps = Math.max(limitKbps, minSpeed);
                                limiter.setRate(limitKbps / 8);
                            }
                            // Negative after a cut and positive after a raise. It is 0 when
                            // disabled, or when a cut was undone by the clamp.
                            int deltaKbps = limitKbps - lastLimitKbps;

                            Bundle bundle = new Bundle();
                            // TargetKbps and NowKbps are always reported as 0.
                            bundle.putInt("TargetKbps", 0);
                            bundle.putInt("NowKbps", 0);
                            bundle.putInt("LimitKbps", limitKbps);
                            bundle.putInt("RealKbps", limiter.getRealSpeedKbps());
                            bundle.putInt("DeltaKbps", deltaKbps);
                            bundle.putInt("nowRTT", nowRTT);
                            bundle.putInt("baseRTT", (int) baseRtt);
                            bundle.putInt("middleRTT", (int) (baseRtt * middleRttFactor));
                            bundle.putInt("hightRTT", (int) (baseRtt * highRttFactor));
                            bundle.putInt("ultraRTT", (int) (baseRtt * ultraRttFactor));
                            // Whole seconds since the last startAdjust.
                            bundle.putInt("takeTime", (int) ((System.currentTimeMillis() - startTime) / 1000));
                            Logger2.logDebug("DownloadAdjuster", "handleRtt, params = " + BundleFormatter.format(bundle));

                            listener.onReport(bundle);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * onStop comes from stop, onReport after every handled message, and onChange after each cut.
     */
    public interface AdjustListener {
        void onStop();

        void onReport(Bundle extraInfo);

        void onChange();
    }
}
