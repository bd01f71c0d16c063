// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.content;

public class LocationContent extends MessageContent {
    public LocationContent(double latitude, double longitude, int scale, String address) { }
}
