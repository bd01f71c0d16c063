// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {
    public DownloadCompletionCallback(boolean onMainThread) { }

    public abstract void onComplete(int status, String desc, File file);
}
