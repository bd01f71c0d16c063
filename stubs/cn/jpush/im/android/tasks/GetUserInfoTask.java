// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;

public class GetUserInfoTask {
    public GetUserInfoTask(String username, String appKey, GetUserInfoCallback callback, boolean a, boolean b, boolean c) { }

    public GetUserInfoTask(long userId, GetUserInfoCallback callback, boolean a, boolean b, boolean c) { }

    public void execute() { }
}
