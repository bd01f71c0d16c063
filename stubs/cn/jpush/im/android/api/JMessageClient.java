// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.model.UserInfo;

public class JMessageClient {
    public static UserInfo getMyInfo() { return null; }
}
