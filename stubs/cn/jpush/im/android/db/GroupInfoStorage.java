// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.db;

import android.content.ContentValues;

import java.util.Collection;

public class GroupInfoStorage {
    public static void updateGroups(Collection<Long> groupIds, ContentValues values) { }
}
