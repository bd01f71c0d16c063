// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.conversation.GroupInfoImpl;

public class GetGroupInfoListTaskMng {
    public static class GroupEntity {
        public GroupEntity(long groupId, GroupInfoImpl groupInfo) { }
    }
}
