package com.calneza.common.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version of the context's package, as the package manager reports it.
 */
public class VersionInfo {
    protected Context context;

    public VersionInfo(Context context) {
        this.context = context;
    }

    /**
     * 0 when the package manager does not know the package.
     */
    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
