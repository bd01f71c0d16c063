/*
 * Looks up installed packages, launches the system installer for an APK file on disk, and checks
 * whether the top running task belongs to a given package. A null or empty package name falls back
 * to the calling app's own package, both in the lookup and in the background check. checkAppExist
 * relies on getPackageInfo returning null for a package that is not installed.
 */
package com.calneza.common.utils.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;

import java.util.List;

public final class ApkUtils {
    public static final PackageInfo getPackageInfo(Context context,
                                                   String pagekage) {
        // Stays null when the package is not installed, because NameNotFoundException is swallowed
        // below; checkAppExist reads that null as "absent".
        PackageInfo packageInfo = null;
        try {
            // A null or empty name means the app's own package, taken through the application
            // context.
            if (StringUtils.isNullorEmptyString(pagekage)) {
                packageInfo = context.getPackageManager().getPackageInfo(
                        context.getApplicationContext().getPackageName(), 0);
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(
                        pagekage, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }

    public static final boolean checkAppExist(Context context,
                                              String pageName) {
        return getPackageInfo(context, pageName) != null;
    }

    public static final boolean installApk(Context context, String apkfile, int requestCode) {
        try {
            if (FileUtils.exists(apkfile)) {
                // ACTION_VIEW with the APK MIME type hands the file to whichever activity handles
                // package archives, normally the system installer.
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.parse("file://" + apkfile), "application/vnd.android.package-archive");
                // A result comes back through onActivityResult only when the caller is an Activity
                // and requestCode is positive; the two-argument overload passes 0, so it always
                // takes the plain startActivity branch.
                if (requestCode > 0 && context instanceof Activity) {
                    ((Activity) context).startActivityForResult(install, requestCode);
                } else {
                    context.startActivity(install);
                }
                // True means the installer intent was started, not that installation finished or
                // succeeded.
                return true;
            } else {
                LoggerUtils.Console("installApk", "安装文件未找到");
            }
        } catch (Exception e) {
            // Any failure to start the intent, such as no activity able to handle it, is logged
            // and reported as false.
            LoggerUtils.Console("installApk", e.getMessage());
        }
        return false;
    }

    public static final boolean installApk(Context context, String apkfile) {
        return installApk(context, apkfile, 0);
    }

    // 监测应用程序是否在后台运行
    public static final boolean isApplicationBroughtToBackground(
            Context context) {
        return isApplicationBroughtToBackground(context, null);
    }

    // 监测应用程序是否在后台运行
    public static final boolean isApplicationBroughtToBackground(
            Context context, String pageName) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (StringUtils.isNullorEmptyString(pageName)) {
            pageName = context.getPackageName();
        }
        // Only the single top task is requested; that is enough to compare its top activity.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // A foreign package on top means "in background"; for example pageName "a.b" with top
            // activity in "x.y" gives true. A null or empty task list falls through to false.
            if (!topActivity.getPackageName().equals(pageName)) {
                return true;
            }
        }

        return false;
    }
}
