// Plain stand-in for the face SDK's manager (the SDK drives a device camera and liveness checks and
// is not served). Its licence check stays in force: no licence can be verified here, so initialize
// never passes it, and every capture reports that licence failure instead of a face image.
package com.baidu.idl.face.platform;

import android.content.Context;

import java.io.File;

public class FaceSDKManager {
    private static FaceSDKManager instance;

    private FaceConfig faceConfig = new FaceConfig();
    private String licenceError = "face SDK not initialized";

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    /** Checks the licence; here it is always refused. */
    public void initialize(Context context, String licenseId, String licenseFileName) {
        licenceError = "licence " + licenseId + " (" + licenseFileName + ") refused: it can't be verified on this machine";
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    /** Captures a live face with the camera: behind the licence check, so here it always fails. */
    public void startCapture(Context context, ICaptureListener listener) {
        listener.onCaptureError(licenceError);
    }

    public interface ICaptureListener {
        void onCaptureCompletion(File faceImage);

        void onCaptureError(String message);
    }
}
