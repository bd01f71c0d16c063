// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.db;

import android.content.ContentValues;

import cn.jpush.im.android.api.enums.ConversationType;

public class ConversationStore {
    public static ConversationStore getInstance() { return null; }

    public void updateDisplayName(ConversationType type, String username, String appKey, String name) { }
    public void updateAvatarPath(ConversationType type, String username, String appKey, String path) { }
    public void onUserValuesChanged(String username, String appKey, ContentValues values) { }
}
