// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.db;

import cn.jpush.im.android.conversation.UserInfoImpl;
import cn.jpush.im.android.tasks.JsonModels.ContactInfoEntity;

import java.util.Collection;
import java.util.Map;

public class UserInfoCache {
    public static UserInfoCache getInstance() { return null; }

    public UserInfoImpl get(long userId) { return null; }
    public UserInfoImpl findById(long userId) { return null; }
    public UserInfoImpl getUserInfo(String username, String appKey) { return null; }
    public UserInfoImpl findByUsername(String username, String appKey) { return null; }
    public void updateContactInfos(Map<Long, ContactInfoEntity> infos) { }
    public void removeFriends(Collection<Long> uids) { }
    public void updateBlacklistFlag(Collection<Long> uids, boolean flag) { }
    public void updateNoDisturbFlag(Collection<Long> uids, boolean flag) { }
}
