// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.content;

import java.io.File;

public class ImageContent extends MessageContent {
    public ImageContent(File file) { }

    public int getWidth() { return 0; }
    public int getHeight() { return 0; }
    public String getMediaID() { return null; }
    public void setLocalThumbnailPath(String path) { }
}
