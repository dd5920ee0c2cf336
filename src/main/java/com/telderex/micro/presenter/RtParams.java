/*
 * Holds one set of stream statistics parsed from a string map: loss rate, bitrate in kbps, fps,
 * round-trip delay and frame size. parse() matches keys without regard to case and turns each
 * value into an int, using 0 for any value that won't parse. Fields with no matching key also stay
 * 0.
 */
package com.telderex.micro.presenter;

import java.util.Map;

public class RtParams {

    public int lossRate;
    public int kbps;
    public int fps;
    /**
     * Filled from the 'lsDelay' key.
     */
    public int rtt;
    public int frameWidth;
    public int frameHeight;

    @Override
    public String toString() {
        return "RTParams{" +
                "lossRate=" + lossRate +
                ", kbps=" + kbps +
                ", fps=" + fps +
                ", rtt=" + rtt +
                ", frameWidth=" + frameWidth +
                ", frameHeight=" + frameHeight +
                '}';
    }

    /**
     * Unknown keys are ignored. If a key appears twice in different case, such as 'FPS' and 'fps',
     * the one iterated last wins.
     */
    public static RtParams parse(Map<String, String> params) {
        RtParams rtParams = new RtParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if (key.equalsIgnoreCase("Loss")) {
                String value = entry.getValue();
                int lossRate;
                try {
                    // Taken as a whole number only: '5%' or '12.5' fail parseInt and become 0, as
                    // does a null value.
                    lossRate = Integer.parseInt(value);
                } catch (Exception e) {
                    lossRate = 0;
                }
                rtParams.lossRate = lossRate;
            } else if (key.equalsIgnoreCase("bitrate")) {
                String value = entry.getValue();
                // Bitrate keeps only its digits before parsing, so '1,850 kbps' becomes 1850; a
                // value with no digits, or too many for an int, becomes 0 in the catch.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < value.length(); ++i) {
                    char c = value.charAt(i);
                    if (c >= '0' && c <= '9') {
                        sb.append(value.charAt(i));
                    }
                }
                value = sb.toString();
                int kbps;
                try {
                    kbps = Integer.parseInt(value);
                } catch (Exception e) {
                    kbps = 0;
                }
                rtParams.kbps = kbps;
            } else if (key.equalsIgnoreCase("FPS")) {
                String value = entry.getValue();
                int fps;
                try {
                    fps = Integer.parseInt(value);
                } catch (Exception e) {
                    fps = 0;
                }
                rtParams.fps = fps;
            } else if (key.equalsIgnoreCase("lsDelay")) {
                String value = entry.getValue();
                int rtt;
                try {
                    rtt = Integer.parseInt(value);
                } catch (Exception e) {
                    rtt = 0;
                }
                rtParams.rtt = rtt;
            } else if (key.equalsIgnoreCase("frameWidth")) {
                String value = entry.getValue();
                int frameWidth;
                try {
                    frameWidth = Integer.parseInt(value);
                } catch (Exception e) {
                    frameWidth = 0;
                }
                rtParams.frameWidth = frameWidth;
            } else if (key.equalsIgnoreCase("frameHeight")) {
                String value = entry.getValue();
                int frameHeight;
                try {
                    frameHeight = Integer.parseInt(value);
                } catch (Exception e) {
                    frameHeight = 0;
                }
                rtParams.frameHeight = frameHeight;
            }
        }
        return rtParams;
    }

}
