// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.tasks;

public class JsonModels {
    public static class ContactInfoEntity {
        public String memo_name;
        public String memo_others;
    }
}
