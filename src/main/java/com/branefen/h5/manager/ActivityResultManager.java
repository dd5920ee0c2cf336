package com.branefen.h5.manager;

/**
 * Results of Activities the H5 shell started; handled by the H5 SDK's result manager.
 */
public class ActivityResultManager {
    private static ActivityResultManager instance;

    public static synchronized ActivityResultManager getInstance() {
        if (instance == null) {
            instance = new ActivityResultManager();
        }
        return instance;
    }

    public void process(int requestCode, int resultCode, android.content.Intent data) {
        com.lanrato.h5gamessdk.manager.ActivityResultManager.getInstance().process(requestCode, resultCode, data);
    }
}
