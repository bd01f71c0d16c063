// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.protocol.im.events;

import com.google.protobuf.ByteString;

import java.util.List;

public class EventNotification {
    public long getEventId() { return 0; }
    public int getEventType() { return 0; }
    public int getExtra() { return 0; }
    public long getCtime() { return 0; }
    public long getGid() { return 0; }
    public long getFromGid() { return 0; }
    public long getFromUid() { return 0; }
    public List<Long> getToUidList() { return null; }
    public int getReturnCode() { return 0; }
    public ByteString getDescription() { return null; }
}
