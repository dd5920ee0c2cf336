/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }
}
