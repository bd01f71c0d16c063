// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.model;

public abstract class UserInfo {
    public enum Gender { male, female, unknown }

    public long getUserID() { return 0; }
    public int getNoDisturb() { return 0; }
    public int getmTime() { return 0; }
}
