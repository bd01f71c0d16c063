// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

import java.util.List;

/**
 * Setters discard their values and build() returns null here; the SDK's builder returns a
 * filled-in event.
 */
public class GroupApprovalRefuseEvent {
    public static class Builder {
        public Builder setcTime(long cTime) { return this; }
        public Builder setDesc(String desc) { return this; }
        public Builder setEventId(long eventId) { return this; }
        public Builder setEventType(int eventType) { return this; }
        public Builder setExtra(int extra) { return this; }
        public Builder setGid(long gid) { return this; }
        public Builder setFromUid(long fromUid) { return this; }
        public Builder setToUidList(List<Long> toUids) { return this; }
        public Builder setFromGid(long fromGid) { return this; }
        public Builder setReturnCode(int returnCode) { return this; }
        public Builder setFromUserInfo(UserInfo userInfo) { return this; }
        public GroupApprovalRefuseEvent build() { return null; }
    }
}
