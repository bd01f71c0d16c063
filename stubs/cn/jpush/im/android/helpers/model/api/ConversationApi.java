// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.helpers.model.api;

public interface ConversationApi {
}
