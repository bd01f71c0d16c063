package com.dalberen.renlian;

/**
 * Static settings: keys for the access token request, license names for SDK initialization, and
 * the group id.
 */
public class Config {
    public static String apiKey = "YOUR_API_KEY";
    public static String secretKey = "YOUR_SECRET_KEY";

    public static String licenseID = "YOUR_LICENSE_ID"; //这里写你自己申请的授权文件名字
    public static String licenseFileName = "idl-license.face-android";

    public static String groupID = "bjz";

    // The face service (token, face registration and search); here, its replacement on this machine.
    public static String serverUrl = "http://127.0.0.1:8090/";
}
