// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.helpers.sync;

import cn.jpush.im.android.protocol.im.events.EventNotification;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

public abstract class BaseSyncHelper {
    protected boolean fromCache;

    protected abstract void handleMessages(String convKey, List<EventNotification> events, int reqId);
    protected abstract void processEvents(List<EventNotification> events, BasicCallback callback);
}
