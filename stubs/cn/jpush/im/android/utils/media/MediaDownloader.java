// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.utils.media;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.conversation.MessageImpl;

public class MediaDownloader {
    public void downloadThumbnail(MessageImpl message, int width, int height, String mediaId, DownloadCompletionCallback callback, boolean afterLogin) { }
    public void downloadVoice(MessageImpl message, String mediaId, DownloadCompletionCallback callback, boolean afterLogin) { }
}
