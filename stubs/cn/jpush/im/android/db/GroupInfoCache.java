// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.db;

import cn.jpush.im.android.conversation.GroupInfoImpl;

public class GroupInfoCache {
    public static GroupInfoCache getInstance() { return null; }

    public GroupInfoImpl getGroupInfo(long groupId) { return null; }
    public GroupInfoImpl findById(long groupId) { return null; }
}
