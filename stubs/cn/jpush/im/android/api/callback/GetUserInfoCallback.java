// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetUserInfoCallback {
    public GetUserInfoCallback() { }

    public GetUserInfoCallback(boolean onMainThread) { }

    public abstract void gotResult(int status, String desc, UserInfo userInfo);
}
