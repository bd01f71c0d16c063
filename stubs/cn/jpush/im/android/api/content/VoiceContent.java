// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.content;

import java.io.File;

public class VoiceContent extends MessageContent {
    public VoiceContent(File file, int duration) { }

    public String getMediaID() { return null; }
    public void setLocalPath(String path) { }
}
