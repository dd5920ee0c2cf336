/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

public enum VideoCodecStatus {
    OK(0),
    ERROR(-1);

    private final int number;

    VideoCodecStatus(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
