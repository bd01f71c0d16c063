// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.event;

import java.util.List;

public class GroupApprovedNotificationEvent {
    public GroupApprovedNotificationEvent(boolean flag, long originalGid, long gid, long fromUid, List<Long> toUids) { }
}
