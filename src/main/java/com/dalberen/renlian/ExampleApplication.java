/*
 * Static liveness settings that Face.setFaceConfig copies into the face SDK config: an action list
 * that starts empty, and random action order, off by default.
 */
package com.dalberen.renlian;

import android.app.Application;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class ExampleApplication extends Application {
    /**
     * 动作活体检测设置
     */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();

    /**
     * 动作活体随机数
     */
    public static boolean isLivenessRandom = false;


}
