// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.content;

import java.util.Map;

public class CustomContent extends MessageContent {
    public void setAllValues(Map<? extends String, ? extends String> values) { }
}
