/*
 * Watches a video decoder for stalls by counting frames fed in and frames rendered, and raises a
 * decoder-block event in two cases. initDecoder must run before decodeInput: it starts a
 * background HandlerThread, and the first decodeInput posts MSG_INIT there. That message snapshots
 * the counters, then MSG_PERIOD samples receive and decode rates about once a second into
 * fixed-size windows. Code 2 is reported when ten receive rates in a row are nonzero while the
 * last five decode rates are zero; dequeueInputError reports code 1 when five input errors fall
 * within a minute. release stops the periodic sampling and ends the thread.
 */
package io.welvilio.vr;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import io.welvilio.VRtcContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 解码监控
 * monitor: 定时心跳,根据需要上报解码情况
 */
public class DecoderMonitor {

    private static final String TAG = "DecoderMonitor";

    private static final int MSG_INIT = 1;
    private static final int MSG_PERIOD = 2;
    //handler for decoder monitor
    private Handler mPeriodHandler;
    private boolean mIsStarted = false;

    /**
     * Incremented by the caller's threads through decodeInput and outputRender and read on the
     * handler thread, so volatile makes each read see the latest written value.
     */
    private volatile int mFramesReceived ;
    private volatile int mFramesDecoded ;
    /**
     * With roughly one sample per second, these sizes mean about ten seconds of incoming frames
     * against about five seconds of no output.
     */
    private StatWnd<Integer> mFramesReceiveWnd = new StatWnd<>(10);
    private StatWnd<Integer> mFramesDecodeWnd = new StatWnd<>(5);
    private StatWnd<Long> mDequeueErrorWnd = new StatWnd<>(5);
    private StatWnd<Integer> mInputErrorCodeWnd = new StatWnd<>(5);

    private long mLastStatMs ;
    private int mLastReceived;
    private int mLastDecoded;

    /**
     * Bounded list in insertion order: once it holds limit items, add drops the oldest at index 0,
     * so it always keeps the newest limit entries.
     */
    public static class StatWnd<E> implements Iterable<E>{

        private List<E> mItems ;
        private int mLimitSize ;

        public StatWnd(int limit){
            mLimitSize = limit;
            mItems = new ArrayList<>();
        }

        public void add(E item){
            if( mItems.size() == mLimitSize ){
                mItems.remove(0);
            }
            mItems.add(item);
        }

        public E getItem(int index){
            return mItems.get(index);
        }

        public int getLimitSize() {
            return mLimitSize;
        }

        public int getRealSize(){
            return mItems.size() ;
        }

        @Override
        public Iterator<E> iterator() {
            return mItems.iterator();
        }

        @Override
        public String toString() {
            return "Wnd{" +
                    "items=" + mItems +
                    '}';
        }
    }

    /**
     * 判断数组是否全部<b>非0</b>
     */
    public static boolean isNoZero(StatWnd<Integer> receiveWnd){
        // True only when the window is full and no entry equals zero; a window of limit 10 holding
        // only 9 samples returns false, and negative values count as nonzero.
        boolean isNoZero = true;
        final int limitSize = receiveWnd.getLimitSize();
        int realSize = 0;
        for(int item : receiveWnd){
            if( item == 0 ){
                isNoZero = false;
            }
            realSize++;
        }
        return isNoZero && ( limitSize == realSize ) ;
    }

    /**
     * 判断数组是否全部<b>已0</b>
     */
    public static boolean isZero(StatWnd<Integer> decodeWnd){
        // True only when the window is full and no entry is positive, so [0,0,0,0,0] with limit 5
        // returns true.
        boolean isZero = true;
        final int limitSize = decodeWnd.getLimitSize();
        int realSize = 0;
        for(int item : decodeWnd){
            if( item > 0 ){
                isZero = false;
            }
            realSize++;
        }
        return isZero && ( limitSize == realSize );
    }

    /**
     * 输入解码数据
     */
    public void decodeInput(boolean keyFrame) {
        // Sampling starts only once frames actually arrive, so the first rate measures from the
        // first input rather than from initialisation.
        if( !mIsStarted ){
            mIsStarted = true;
            mPeriodHandler.sendEmptyMessage(MSG_INIT);
        }
        mFramesReceived += 1 ;

    }

    /**
     * 解码输入时出错
     */
    public void dequeueInputError(int code) {
        mDequeueErrorWnd.add(SystemClock.elapsedRealtime());
        mInputErrorCodeWnd.add(code);
        // Once full, item 0 is the oldest error time and the last item the newest; errors at 0,
        // 10, 20, 30 and 40 s give a span of 40000 ms and a report, and each further error in a
        // dense run reports again.
        if( mDequeueErrorWnd.getLimitSize() == mDequeueErrorWnd.getRealSize() ){
            final long startTime = mDequeueErrorWnd.getItem(0);
            final long lastTime = mDequeueErrorWnd.getItem(mDequeueErrorWnd.getLimitSize() - 1 );
            final long errorSpan = lastTime - startTime ;
            if( errorSpan < 60*1000 ){
                Bundle params = new Bundle() ;
                params.putInt("code", 1);
                params.putString("data", mDequeueErrorWnd.toString());
                VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_DECODER_BLOCK, params);
            }
        }
    }

    /**
     * 初始化
     */
    public void initDecoder(int width, int height){
        // Reset so the next decodeInput posts MSG_INIT to the new handler.
        mIsStarted = false;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mPeriodHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case MSG_INIT: {
                        mLastReceived = mFramesReceived;
                        mLastDecoded = mFramesDecoded;
                        mLastStatMs = SystemClock.elapsedRealtime();
                        // Read into a local because release may set the field to null from another
                        // thread; seeing null stops the rescheduling.
                        final Handler periodHandler = mPeriodHandler;
                        if( periodHandler == null ){
                            break;
                        }
                        periodHandler.sendEmptyMessageDelayed(MSG_PERIOD, 1000);
                    }
                    break;
                    case MSG_PERIOD: {
                        long nowMs = SystemClock.elapsedRealtime() ;
                        final int received = mFramesReceived;
                        final int decoded = mFramesDecoded;
                        final long delta = nowMs - mLastStatMs ;
                        // Guards the division; with no elapsed time no sample is taken and the
                        // previous snapshot is kept.
                        if( delta > 0 ){
                            // Frames per second over the real elapsed time, for example 30 frames
                            // over 1200 ms gives 25.
                            final int receivePeriodFps = (int)( 1000*( received - mLastReceived )/(delta) );
                            final int decodePeriodFps = (int)( 1000*( decoded - mLastDecoded )/(delta) );
                            mFramesReceiveWnd.add(receivePeriodFps);
                            mFramesDecodeWnd.add(decodePeriodFps);

                            mLastReceived = received;
                            mLastDecoded = decoded;
                            mLastStatMs = nowMs;
                            if( isNoZero(mFramesReceiveWnd) && isZero(mFramesDecodeWnd) ){
                                Bundle params = new Bundle() ;
                                params.putInt("code", 2);
                                String dataText = "Rev:"+mFramesReceiveWnd.toString()+", Dec:"+mFramesDecodeWnd.toString() ;
                                params.putString("data", dataText);
                                VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_DECODER_BLOCK, params);
                            }
                        }

                        final Handler periodHandler = mPeriodHandler;
                        if( periodHandler == null ){
                            break;
                        }
                        periodHandler.sendEmptyMessageDelayed(MSG_PERIOD, 1000);
                    }
                    break;
                }
                // Returning true marks the message as handled by this callback.
                return true;
            }
        });
    }

    /**
     * 数据出渲染
     */
    public void outputRender(){
        // Counts rendered frames, which the periodic sample compares against received frames to
        // detect a stall.
        mFramesDecoded += 1;
    }

    /**
     * 释放
     */
    public void release() {
        if( mPeriodHandler != null ){
            mPeriodHandler.removeMessages(MSG_PERIOD);
            // quitSafely, available from API 18, lets messages already due run before the looper
            // stops; older versions stop at once.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mPeriodHandler.getLooper().quitSafely();
            }else{
                mPeriodHandler.getLooper().quit();
            }
            mPeriodHandler = null ;
        }
    }

}
