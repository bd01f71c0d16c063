// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.GetGroupInfoCallback;

public class GetGroupInfoTask {
    public GetGroupInfoTask(long groupId, GetGroupInfoCallback callback, boolean a, boolean b, boolean c) { }

    public GetGroupInfoTask(long groupId, GetGroupInfoCallback callback, boolean a) { }

    public void execute() { }
}
