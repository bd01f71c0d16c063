// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.tasks;

import cn.jpush.im.api.BasicCallback;

public class GetFriendListTask {
    public GetFriendListTask(BasicCallback callback, boolean a) { }

    public void execute() { }
}
