// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.db;

import cn.jpush.im.android.protocol.im.events.EventNotification;

import java.util.List;

public class SyncEventRecords {
    public static SyncEventRecords getInstance() { return null; }

    public boolean isEventExist(long uid, long eventId) { return false; }
    public void saveEventCtime(long uid, long eventId, long cTime) { }
    public void updateEvents(long uid, List<EventNotification> events) { }
}
