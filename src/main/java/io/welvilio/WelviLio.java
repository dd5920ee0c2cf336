/*
 * Sets up a native media router on Android and keeps the Java side of its lifecycle in step with
 * the native side. The order of calls is fixed. First, initDependencies passes a configured
 * Dependencies builder to native code once and creates the shared thread checker. Next, routers
 * are constructed, and each one creates, looks up and deletes endpoints by id. Finally, each
 * router is disposed before releaseDependencies tears the native dependencies down. Every public
 * instance method, and releaseDependencies, fails if the checker is null and otherwise checks the
 * calling thread against it. The static routers set tracks live instances so that teardown can
 * refuse to run early.
 */
package io.welvilio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import io.welvilio.audio.AudioDeviceModule;
import io.welvilio.audio.JavaAudioDeviceModule;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WelviLio {
    private static String TAG = "WelviLio";

    static {
        // The native library is loaded when the class initializes, before any native method below
        // can be called.
        System.loadLibrary("xrtc_router");
    }

    /**
     * Native router handle from nativeCreate. It is set to 0 by dispose, which makes a second
     * dispose a no-op.
     */
    private long nativeWelviLioImpl;

    /**
     * Endpoints keyed by id. The map holds at most one Endpoint per id, and a ConcurrentHashMap
     * rejects null keys, so a null id throws NullPointerException.
     */
    private Map<String, Endpoint> endpointMap = new ConcurrentHashMap<String, Endpoint>();

    /**
     * Non-null only between initDependencies and releaseDependencies. The null check in each
     * method is what makes calls outside that window fail with IllegalStateException.
     */
    public static ThreadUtils.ThreadChecker threadChecker;

    /**
     * Read by getDependencies and cleared by releaseDependencies.
     */
    private static Dependencies dependencies;

    /**
     * Live routers. A router is added when constructed and removed by dispose. releaseDependencies
     * refuses to run while this set is non-empty.
     */
    private static HashSet<WelviLio> routers = new HashSet<>();

    /**
     * Requires initDependencies to have run on the checker's thread, and registers the new router
     * so that dependency teardown waits for it.
     */
    public WelviLio() {
        if(threadChecker == null) {
            throw new IllegalStateException("Wrong thread");
        }
        threadChecker.checkIsOnValidThread();

        nativeWelviLioImpl = nativeCreate();
        routers.add(this);
    }

    /**
     * Returns a new Dependencies on each call while the static field is null, so settings made on
     * one returned builder do not carry over to a later call.
     */
    public static Dependencies getDependencies() {
        return dependencies == null? new Dependencies() : dependencies;
    }

    /**
     * Fluent builder collecting the factories and audio device passed to native code by
     * initDependencies. Only the two audio codec factory factories have defaults; unset optional
     * factories are sent to native code as 0.
     */
    public static class Dependencies {

        private VideoDecoderFactory videoDecoderFactory;

        private VideoEncoderFactory videoEncoderFactory;

        private NetworkControllerFactoryFactory networkControllerFactoryFactory;

        private NetworkStatePredictorFactoryFactory networkStatePredictorFactoryFactory;

        private NetEqFactoryFactory neteqFactoryFactory;

        private FecControllerFactoryFactoryInterface fecControllerFactoryFactory;

        private AudioDeviceModule audioDeviceModule;

        private AudioEncoderFactoryFactory audioEncoderFactoryFactory = new BuiltinAudioEncoderFactoryFactory();

        private AudioDecoderFactoryFactory audioDecoderFactoryFactory = new BuiltinAudioDecoderFactoryFactory();

        private AudioProcessingFactory audioProcessingFactory;

        private Context context;

        private Dependencies() {

        }

        /**
         * Affects the global Logging state immediately, not this builder, and returns this only to
         * allow chaining.
         */
        public Dependencies enableLogThreads() {
            Logging.enableLogThreads();
            return this;
        }

        public Dependencies enableLogTimeStamps() {
            Logging.enableLogTimeStamps();
            return this;
        }

        /**
         * Turns on debug output for messages at the given severity through Logging, also as a
         * global side effect.
         */
        public Dependencies enableLoggingSeverity(Logging.Severity severity) {
            Logging.enableLogToDebugOutput(severity);
            return this;
        }

        public Dependencies setVideoDecoderFactory(VideoDecoderFactory _videoDecoderFactory) {
            this.videoDecoderFactory = _videoDecoderFactory;
            return this;
        }

        public Dependencies setVideoEncoderFactory(VideoEncoderFactory _videoEncoderFactory) {
            this.videoEncoderFactory = _videoEncoderFactory;
            return this;
        }

        public Dependencies setNetworkControllerFactoryFactory(NetworkControllerFactoryFactory _networkControllerFactoryFactory) {
            this.networkControllerFactoryFactory = _networkControllerFactoryFactory;
            return this;
        }

        public Dependencies setNetworkStatePredictorFactoryFactory(NetworkStatePredictorFactoryFactory _networkStatePredictorFactoryFactory) {
            this.networkStatePredictorFactoryFactory = _networkStatePredictorFactoryFactory;
            return this;
        }

        public Dependencies setNetEqFactoryFactory(NetEqFactoryFactory _neteqFactoryFactory) {
            this.neteqFactoryFactory = _neteqFactoryFactory;
            return this;
        }

        public Dependencies setFecControllerFactoryFactoryInterface(FecControllerFactoryFactoryInterface _fecControllerFactoryFactory) {
            this.fecControllerFactoryFactory = _fecControllerFactoryFactory;
            return  this;
        }

        /**
         * Rejects null because initDependencies calls this factory's create method directly, with
         * no null check.
         */
        public Dependencies setAudioEncoderFactoryFactory(
                AudioEncoderFactoryFactory audioEncoderFactoryFactory) {
            if (audioEncoderFactoryFactory == null) {
                throw new IllegalArgumentException(
                        "Builder does not accept a null AudioEncoderFactoryFactory.");
            }
            this.audioEncoderFactoryFactory = audioEncoderFactoryFactory;
            return this;
        }

        public Dependencies setAudioDecoderFactoryFactory(
                AudioDecoderFactoryFactory audioDecoderFactoryFactory) {
            if (audioDecoderFactoryFactory == null) {
                throw new IllegalArgumentException(
                        "Builder does not accept a null AudioDecoderFactoryFactory.");
            }
            this.audioDecoderFactoryFactory = audioDecoderFactoryFactory;
            return this;
        }

        /**
         * Null is accepted here; initDependencies then substitutes a voice-call device built from
         * the builder's context.
         */
        public Dependencies setAudioDeviceModule(
                AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        /**
         * Unlike the other optional factories, a null value here is refused outright. If it is
         * left unset, initDependencies passes 0 instead.
         */
        public Dependencies setAudioProcessingFactory(AudioProcessingFactory audioProcessingFactory) {
            if(audioProcessingFactory == null) {
                throw new NullPointerException(
                        "RouterEngine builder does not accept a null AudioProcessingFactory.");
            }
            this.audioProcessingFactory = audioProcessingFactory;
            return this;
        }

        /**
         * The same context is used for ContextUtils.initialize, for the default audio device and
         * for the native call, so it should be set before initDependencies.
         */
        public Dependencies setContext(Context _context) {
            this.context = _context;
            return this;
        }

        public VideoDecoderFactory videoDecoderFactory() {
            return videoDecoderFactory;
        }

        public VideoEncoderFactory videoEncoderFactory() {
            return videoEncoderFactory;
        }

    }

    /**
     * Shared by both audio device factory methods. These callbacks only log record failures and
     * change no state.
     */
    static public  JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
        @Override
        public void onWebRtcAudioRecordError(String errorMessage) {
            Log.e(TAG, "onWebRtcAudioRecordError: " + errorMessage);
        }

        @Override
        public void onWebRtcAudioRecordInitError(String errorMessage) {
            Log.e(TAG, "onWebRtcAudioRecordInitError: " + errorMessage);
        }

        @Override
        public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
            Log.e(TAG, "onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
        }
    };

    /**
     * Playout counterpart of the record error callback; it only logs.
     */
    static public JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
        @Override
        public void onWebRtcAudioTrackError(String errorMessage) {
            Log.e(TAG, "onWebRtcAudioTrackError: " + errorMessage);
        }

        @Override
        public void onWebRtcAudioTrackInitError(String errorMessage) {
            Log.e(TAG, "onWebRtcAudioTrackInitError: " + errorMessage);
        }

        @Override
        public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
            Log.e(TAG, "onWebRtcAudioTrackStartError: " + errorCode + ". " + errorMessage);
        }
    };

    /**
     * Logs capture start and stop transitions.
     */
    static public JavaAudioDeviceModule.AudioRecordStateCallback audioRecordStateCallback = new JavaAudioDeviceModule.AudioRecordStateCallback() {
        @Override
        public void onWebRtcAudioRecordStart() {
            Log.i(TAG, "Audio recording starts");
        }

        @Override
        public void onWebRtcAudioRecordStop() {
            Log.i(TAG, "Audio recording stops");
        }
    };

    /**
     * Logs playout start and stop transitions.
     */
    static public JavaAudioDeviceModule.AudioTrackStateCallback audioTrackStateCallback = new JavaAudioDeviceModule.AudioTrackStateCallback() {
        @Override
        public void onWebRtcAudioTrackStart() {
            Log.i(TAG, "Audio playout starts");
        }

        @Override
        public void onWebRtcAudioTrackStop() {
            Log.i(TAG, "Audio playout stops");
        }
    };

    /**
     * Voice-call device using STREAM_VOICE_CALL with low latency. Hardware echo cancellation and
     * noise suppression are switched off.
     */
    public static AudioDeviceModule createVoiceCallAudioDevice(Context appCtx) {
        return JavaAudioDeviceModule.builder(appCtx)
                        .setUseLowLatency(true)
                        .setStreamType(AudioManager.STREAM_VOICE_CALL)
                        .setUseHardwareAcousticEchoCanceler(false)
                        .setUseHardwareNoiseSuppressor(false)
                        .setAudioRecordErrorCallback(audioRecordErrorCallback)
                        .setAudioTrackErrorCallback(audioTrackErrorCallback)
                        .setAudioRecordStateCallback(audioRecordStateCallback)
                        .setAudioTrackStateCallback(audioTrackStateCallback)
                        .createAudioDeviceModule();
    }

    /**
     * Media device with stereo output on STREAM_MUSIC. Explicit audio attributes are built only on
     * API 21 and later; on older devices null attributes are passed to the builder.
     */
    public static AudioDeviceModule createMediaStreamAudioDevice(Context appCtx)
    {
        AudioAttributes media_audio_attr = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            media_audio_attr = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    // low-latency flag
                    .setFlags(AudioAttributes.FLAG_LOW_LATENCY)
                    .build();
        }

        return JavaAudioDeviceModule.builder(appCtx)
                        .setUseLowLatency(true)
                        .setUseStereoOutput(true)
                        .setAudioAttributes(media_audio_attr)
                        .setStreamType(AudioManager.STREAM_MUSIC)
                        .setUseHardwareAcousticEchoCanceler(false)
                        .setUseHardwareNoiseSuppressor(false)
                        .setAudioRecordErrorCallback(audioRecordErrorCallback)
                        .setAudioTrackErrorCallback(audioTrackErrorCallback)
                        .setAudioRecordStateCallback(audioRecordStateCallback)
                        .setAudioTrackStateCallback(audioTrackStateCallback)
                        .createAudioDeviceModule();
    }

    /**
     * One-time global setup. A second call without releaseDependencies in between throws, because
     * threadChecker is then non-null.
     */
    public static void initDependencies(Dependencies dep) {
        if(threadChecker != null) {
            throw new IllegalStateException("dependencies has been init...");
        }
        // A fresh checker is detached and then checked right here. Later methods check the same
        // shared checker, so they are expected to run on the thread that made this call.
        threadChecker = new ThreadUtils.ThreadChecker();
        threadChecker.detachThread();
        threadChecker.checkIsOnValidThread();

        // Fills in the default voice-call device when none was set. This writes into the caller's
        // builder.
        if(dep.audioDeviceModule == null) {
            dep.audioDeviceModule = WelviLio.createVoiceCallAudioDevice(dep.context);
        }

        ContextUtils.initialize(dep.context);
        // The audio device, the audio codec factories and any optional factories reach native code
        // as long handles, with 0 for each optional factory left null. The video factories are
        // passed as Java objects.
        nativeCreateDependencies(dep.context,
                dep.audioDeviceModule.getNativeAudioDeviceModulePointer(),
                dep.audioEncoderFactoryFactory.createNativeAudioEncoderFactory(),
                dep.audioDecoderFactoryFactory.createNativeAudioDecoderFactory(),
                dep.videoEncoderFactory,
                dep.videoDecoderFactory,
                dep.audioProcessingFactory == null?0:dep.audioProcessingFactory.createNative(),
                dep.fecControllerFactoryFactory == null?0:dep.fecControllerFactoryFactory.createNative(),
                dep.networkControllerFactoryFactory == null?0:dep.networkControllerFactoryFactory.createNativeNetworkControllerFactory(),
                dep.networkStatePredictorFactoryFactory == null?0:dep.networkStatePredictorFactoryFactory.createNativeNetworkStatePredictorFactory(),
                dep.neteqFactoryFactory == null?0:dep.neteqFactoryFactory.createNativeNetEqFactory());
    }

    /**
     * Does nothing for an unknown id. A known endpoint is removed from the map, hung up and then
     * deleted on the native side, in that order.
     */
    public void deleteEndpoint(String id) {
        if(threadChecker == null) {
            throw new IllegalStateException("Wrong thread");
        }
        threadChecker.checkIsOnValidThread();

        if(endpointMap.containsKey(id)) {
            Endpoint endpoint = endpointMap.remove(id);
            if(endpoint != null) {
                endpoint.hangup();
            }
            nativeDeleteEndpoit(nativeWelviLioImpl, id);
        }
    }

    /**
     * Removes every endpoint during iteration. A ConcurrentHashMap iterator does not throw
     * ConcurrentModificationException when entries are removed this way.
     */
    private void deleteEndpoints() {
        if(threadChecker == null) {
            throw new IllegalStateException("Wrong thread");
        }
        threadChecker.checkIsOnValidThread();

        for(Iterator it = endpointMap.entrySet().iterator();it.hasNext();) {
            Map.Entry<String, Endpoint> entry = (Map.Entry) it.next();
            Endpoint endpoint = endpointMap.remove(entry.getKey());
            if(endpoint != null) {
                endpoint.hangup();
            }
            // The native delete uses the id read from the Endpoint object rather than the map key.
            nativeDeleteEndpoit(this.nativeWelviLioImpl, endpoint.getId());
        }
    }

    /**
     * Idempotent per id. The native side builds the Endpoint only when the id is absent. For an
     * existing id the stored endpoint is returned and the new observer is ignored.
     */
    public Endpoint newEndpoint(String id, EndpointObserver observer) {

        if(threadChecker == null) {
            throw new IllegalStateException("Wrong thread");
        }
        threadChecker.checkIsOnValidThread();

        if(!endpointMap.containsKey(id)) {
            Endpoint endpoint = nativeNewEndpoit(nativeWelviLioImpl, id, observer);
            endpointMap.put(id, endpoint);
        }

        return endpointMap.get(id);
    }

    /**
     * Returns null when the id is not present, including when the map is empty.
     */
    public Endpoint getEndpoint(String id) {
        if(threadChecker == null) {
            throw new IllegalStateException("Wrong thread");
        }
        threadChecker.checkIsOnValidThread();
        if(!endpointMap.isEmpty()) {
            if(endpointMap.containsKey(id)) {
                return endpointMap.get(id);
            }
        }

        return  null;
    }

    /**
     * Safe to call repeatedly, since a zero handle returns early. Endpoints are torn down before
     * the native router they belong to is destroyed.
     */
    public void dispose() {
        if(threadChecker == null) {
            throw new IllegalStateException("Wrong thread");
        }
        threadChecker.checkIsOnValidThread();

        if(nativeWelviLioImpl == 0) {
            return;
        }

        deleteEndpoints();
        nativeDestroy(nativeWelviLioImpl);
        // Zeroing the handle marks this router as disposed for any later dispose call.
        nativeWelviLioImpl = 0;
        // Removing the router from the set is what lets releaseDependencies pass its emptiness
        // check once every router has been disposed.
        routers.remove(this);
    }

    /**
     * Reverses initDependencies, and is allowed only after every router has been disposed.
     */
    public static void releaseDependencies() {
        if(threadChecker == null) {
            throw new IllegalStateException("Wrong thread");
        }
        threadChecker.checkIsOnValidThread();

        if(!routers.isEmpty()) {
            throw new IllegalStateException("routers is not empty, must release all of router fist..");
        }

        nativeDestroyDependencies();
        threadChecker.detachThread();
        // Clearing the checker re-arms initDependencies and makes the instance methods throw until
        // it runs again.
        threadChecker = null;
        dependencies = null;
    }

    private static native void nativeCreateDependencies(
            Context context,
            long adm,
            long audioEncoderFactory,
            long audioDecoderFactory,
            VideoEncoderFactory videoEncoderFactory,
            VideoDecoderFactory videoDecoderFactory,
            long audioProcessingFactory,
            long fecControllerFactory,
            long networkControllerFactory,
            long networkStatePredictorFactory,
            long neteqFactory);

    private static native void nativeDestroyDependencies();

    private static native long nativeCreate();

    /**
     * The native side creates and returns the Java Endpoint that newEndpoint stores.
     */
    private static native Endpoint nativeNewEndpoit(long nativeWelviLioImpl, String id, EndpointObserver observer);

    private static native void nativeDeleteEndpoit(long nativeWelviLioImpl, String id);

    private static native void nativeDestroy(long nativeWelviLioImpl);
}
