/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

/** An EGL context; without a GPU here it only carries its own handle. */
public class EglBase {
    public static final int[] CONFIG_PLAIN = new int[0];

    public interface Context {
    }

    private Context context = new Context() {
    };

    public static EglBase create(Context sharedContext, int[] configAttributes) {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
        context = null;
    }
}
