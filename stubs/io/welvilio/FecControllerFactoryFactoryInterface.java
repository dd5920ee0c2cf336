/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

public interface FecControllerFactoryFactoryInterface {
    long createNative();
}
