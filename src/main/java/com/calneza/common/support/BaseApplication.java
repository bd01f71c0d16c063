/*
 * Application base that keeps process-wide static state. This covers the running instance, a
 * release flag, version info and a device key. It also holds the subscriber id and key, cached and
 * stored through PreferenceUtils, and a map of live activities keyed by target. onCreate fills
 * these in order and calls the subclass initialize hook last. Activities add themselves with push
 * and leave with pull, and closeAll finishes every recorded one.
 */
package com.calneza.common.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.calneza.common.support.manager.CrashHandlerManager;
import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.PreferenceUtils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public abstract class BaseApplication extends Application implements
    CrashHandlerManager.OnPostReportListener {

  protected static BaseApplication mApplication;
  /**
   * Keyed by each activity's target string, so it holds at most one activity per key.
   */
  protected static Map<String, Activity> mActivityQueue;
  protected static String appRootPath;
  protected static boolean isRelease = false;
  protected static String deviceKey;
  protected static long subscriber_id;
  protected static String subscriber_Key;
  protected static String versionName = "UNDEFINED";
  protected static int versionCode;

  /**
   * Walks from the runtime class up to Object, so a Release annotation on the concrete application
   * or any superclass sets isRelease; otherwise it stays false.
   */
  protected void initRelease() {
    Class<?> myApplicationClass = getClass();
    while (myApplicationClass != Object.class) {
      if (myApplicationClass.isAnnotationPresent(Release.class)) {
        isRelease = true;
        break;
      }
      myApplicationClass = myApplicationClass.getSuperclass();
    }
  }

  public static synchronized BaseApplication getInstance() {
    return mApplication;
  }

  public static boolean isRelease() {
    return isRelease;
  }

  public static String getAppRootpath() {
    return appRootPath;
  }

  /**
   * Returns null when the package name is not found; onCreate then leaves versionName as UNDEFINED
   * and versionCode as 0.
   */
  public static PackageInfo getAPPPackageInfoFromAPP(Context ctx) {
    PackageManager manager = ctx.getPackageManager();
    PackageInfo info = null;
    try {
      info = manager.getPackageInfo(ctx.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return info;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Must be set before initDeviceUuid, which stores the key through getInstance().
    mApplication = this;
    initRelease();
    initDeviceUuid();
    if (!FileUtils.checkExternalStorage()) {
      FileUtils.setFileRoot(this.getApplicationContext());
    }

    if (isRelease) {
      Log.i("APPLICATION", "RELEASE VERSION");
      // Only release builds hand earlier crash reports to the crash handler for sending, with this
      // application as the post-report listener.
      CrashHandlerManager.getInstance(this, this).sendPreviousReportsToServer();
    } else {
      Log.i("APPLICATION", "DEBUG VERSION");
    }

    PackageInfo pinfo = getAPPPackageInfoFromAPP(this);
    if (pinfo != null) {
      versionName = pinfo.versionName;
      versionCode = pinfo.versionCode;
      Log.i("APPLICATION", String.format("VERSION:%s(%d)", pinfo.versionName, pinfo.versionCode));
    } else {
      Log.i("APPLICATION", "VERSION:UNDEFINED");
    }
    // Runs last, so subclass code sees the instance, the release flag, the device key and the
    // version fields already set.
    initialize();
  }

  /**
   * Returns the cached key when it is non-empty. Otherwise it reads preferences with an empty
   * default, so an empty key is read again on every call.
   */
  public static String getSubscriberKey() {
    if (!TextUtils.isEmpty(subscriber_Key)) {
      return subscriber_Key;
    }
    subscriber_Key = PreferenceUtils.getPrefString(getInstance(), "subscriber_Key", "");
    return subscriber_Key;
  }

  public static long getSubscriberId() {
    // Any value below 1, including the default 0, counts as unset and triggers a preference read.
    if (subscriber_id < 1) {
      subscriber_id = PreferenceUtils.getPrefLong(getInstance(), "subscriber_id", 0);
    }
    return subscriber_id;
  }

  /**
   * Sets the cache and preferences together, so later getter calls and the stored values agree.
   */
  public static void setSubscriber_Key(long id, String key) {
    subscriber_id = id;
    subscriber_Key = key;
    PreferenceUtils.setPrefLong(getInstance(), "subscriber_id", id);
    PreferenceUtils.setPrefString(getInstance(), "subscriber_Key", key);
  }

  public static String getVersionName() {
    return versionName;
  }

  public static int getVersionCode() {
    return versionCode;
  }

  public static String getDeviceKey() {
    if (!TextUtils.isEmpty(deviceKey)) {
      return deviceKey;
    }
    deviceKey = PreferenceUtils.getPrefString(getInstance(), "deviceKey", "");
    return deviceKey;
  }

  /**
   * The map is created on first use, and an existing entry for the same target is kept, so the
   * first recorded instance stays.
   */
  public static final void push(String target, Activity activity) {
    if (mActivityQueue == null) {
      mActivityQueue = new HashMap<String, Activity>();
    }
    if (!mActivityQueue.containsKey(target)) {
      mActivityQueue.put(target, activity);
    }
  }

  public static final void pull(String target, Activity activity) {
    // Only the recorded instance removes the entry, not an unrecorded second one.
    if (mActivityQueue != null && mActivityQueue.get(target) == activity) {
      mActivityQueue.remove(target);
    }
  }

  /**
   * Finishes each recorded activity but leaves the entries in the map; for the base activities, an
   * entry goes when its onDestroy calls pull.
   */
  public static void closeAll() {
    if (mActivityQueue != null) {
      Iterator<Activity> iter = mActivityQueue.values().iterator();
      while (iter.hasNext()) {
        iter.next().finish();
      }
    }
  }

  /**
   * Prefixing each source with an empty string turns a null into the text null, so hashCode does
   * not fail. The ANDROID_ID hash forms the most significant half of the UUID, and the device id
   * hash, shifted up 32 bits, is combined with the SIM serial hash for the other half.
   */
  protected void initDeviceUuid() {
    final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    final String tmDevice = "" + tm.getDeviceId();
    final String tmSerial = "" + tm.getSimSerialNumber();
    final String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
        android.provider.Settings.Secure.ANDROID_ID);
    UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
        | tmSerial.hashCode());
    deviceKey = deviceUuid.toString();
    PreferenceUtils.setPrefString(getInstance(), "deviceKey", deviceKey);
  }

  protected abstract void initialize();

  /**
   * RUNTIME retention is what lets initRelease find this marker with isAnnotationPresent.
   */
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target({ElementType.TYPE})
  public @interface Release {
  }
}
