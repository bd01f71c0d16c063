// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.content;

import java.io.File;

public class FileContent extends MessageContent {
    public FileContent(File file, String fileName) { }
}
