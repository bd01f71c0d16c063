// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.conversation.MessageImpl;

public abstract class CompoundContent extends MessageContent {
    public void autoDownloadWhenMsgReceived(MessageImpl message, DownloadCompletionCallback callback) { }
}
