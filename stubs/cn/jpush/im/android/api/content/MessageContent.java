// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.Map;

public abstract class MessageContent {
    public ContentType getContentType() { return null; }
    public boolean needAutoDownloadWhenRecv() { return false; }
    public void setBooleanExtra(String key, Boolean value) { }
    public void setNumberExtra(String key, Number value) { }
    public void setStringExtra(String key, String value) { }
    public void setExtras(Map<String, String> extras) { }
}
