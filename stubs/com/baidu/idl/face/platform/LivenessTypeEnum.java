// Plain stand-in for the face SDK's liveness actions (the SDK drives a device camera and is not
// served): the action types the app's liveness list may hold.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight, HeadLeftOrRight
}
