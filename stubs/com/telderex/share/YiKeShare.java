// Stand-in for the YiKe share SDK (the social share service the screenshot is handed to), which
// this machine lacks: a share is recorded (path and channel) and goes nowhere.
package com.telderex.share;

import java.util.ArrayList;
import java.util.List;

public class YiKeShare {
    public static final List<String> sharedImages = new ArrayList<>();
    public static int lastChannel;

    public static synchronized void shareImage(String imagePath, int channel) {
        sharedImages.add(imagePath);
        lastChannel = channel;
    }
}
