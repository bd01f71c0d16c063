// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.tasks;

public class GetGroupMembersTask {
    public GetGroupMembersTask(long groupId, boolean a, boolean b) { }

    public void execute() { }
}
