/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

public class ThreadUtils {

    /** Remembers the first thread that uses it and rejects calls from any other thread. */
    public static class ThreadChecker {
        private Thread thread = Thread.currentThread();

        public void checkIsOnValidThread() {
            if (thread == null) {
                thread = Thread.currentThread();
            }
            if (Thread.currentThread() != thread) {
                throw new IllegalStateException("Wrong thread");
            }
        }

        public void detachThread() {
            thread = null;
        }
    }
}
