// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.utils;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;

import java.util.Collection;
import java.util.List;

public class UserEvents {
    public interface UserInfoUpdateCallback {
        void gotResult(int status, String desc, List<String> missedUids);
    }

    public static void refreshUserInfos(List<Long> uids, UserInfoUpdateCallback callback) { }
    public static void getUserInfo(long uid, GetUserInfoCallback callback) { }
    public static void getUserInfoList(Collection<Long> uids, GetUserInfoListCallback callback) { }
    public static void onUserUpdated(String username, String appKey, long uid) { }
}
