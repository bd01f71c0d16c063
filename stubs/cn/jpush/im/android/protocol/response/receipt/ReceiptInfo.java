// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.protocol.response.receipt;

public class ReceiptInfo {
    public long getMsgId() { return 0; }
    public int getUnreceiptCount() { return 0; }
    public long getUnreceiptMtime() { return 0; }
}
