// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.model;

public abstract class GroupInfo {
    public long getGroupID() { return 0; }
    public String getGroupName() { return null; }
    public int getNoDisturb() { return 0; }
}
