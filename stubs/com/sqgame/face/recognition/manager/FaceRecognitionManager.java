package com.sqgame.face.recognition.manager;

/**
 * Stand-in for the face-verification SDK: no verification runs here; it only keeps the
 * in-progress flag the SDK sets and clears.
 */
public class FaceRecognitionManager {
    private static final FaceRecognitionManager instance = new FaceRecognitionManager();
    private boolean faceVerifyProcessing;

    public static FaceRecognitionManager getInstance() {
        return instance;
    }

    public void setFaceVerifyProcessing(boolean processing) {
        faceVerifyProcessing = processing;
    }
}
