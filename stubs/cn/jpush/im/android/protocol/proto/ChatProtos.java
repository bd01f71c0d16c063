// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.protocol.proto;

import com.google.protobuf.ByteString;

public final class ChatProtos {
    public static final class ChatMessage {
        public MessageInfo getInfo() { return null; }
        public Header getHeader() { return null; }
    }

    public static final class MessageInfo {
        public ByteString getMsgId() { return null; }
    }

    public static final class Header {
        public long getFromUid() { return 0; }
        public long getTargetUid() { return 0; }
        public int getMsgType() { return 0; }
    }
}
