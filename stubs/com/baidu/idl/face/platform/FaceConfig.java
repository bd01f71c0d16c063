// Plain stand-in for the face SDK's capture settings (the SDK drives a device camera and is not
// served): the setters the Face plug-in calls. No camera runs here, so the values go nowhere.
package com.baidu.idl.face.platform;

import java.util.List;

public class FaceConfig {
    public void setLivenessTypeList(List<LivenessTypeEnum> livenessTypeList) { }

    public void setLivenessRandom(boolean livenessRandom) { }

    public void setBlurnessValue(float blurnessValue) { }

    public void setBrightnessValue(float brightnessValue) { }

    public void setCropFaceValue(int cropFaceValue) { }

    public void setHeadPitchValue(int headPitchValue) { }

    public void setHeadRollValue(int headRollValue) { }

    public void setHeadYawValue(int headYawValue) { }

    public void setMinFaceSize(int minFaceSize) { }

    public void setNotFaceValue(float notFaceValue) { }

    public void setOcclusionValue(float occlusionValue) { }

    public void setCheckFaceQuality(boolean checkFaceQuality) { }

    public void setFaceDecodeNumberOfThreads(int faceDecodeNumberOfThreads) { }
}
