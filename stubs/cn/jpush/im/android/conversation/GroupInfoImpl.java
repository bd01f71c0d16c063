// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.List;

public class GroupInfoImpl extends GroupInfo {
    public List<UserInfo> getMemberList() { return null; }
    public void setGroupId(long groupId) { }
}
