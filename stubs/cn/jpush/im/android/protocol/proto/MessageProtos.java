// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.protocol.proto;

import com.google.protobuf.ByteString;

public final class MessageProtos {
    public static final class PushMessage {
        public ByteString getMsgId() { return null; }
    }
}
