/*
 * Checks a server for a newer app version and downloads the upgrade package for subclasses to
 * present. A subclass supplies its upgrade-info type as the generic argument and implements
 * showNoticeDialog. Instances are configured either from named string resources or from an Option,
 * which set the version suffix, server URL and download directory. checkUpdate starts a background
 * task that builds the check URL with formatUrl, creates the upgrade-info object by reflection and
 * asks it whether the local version is current. Back on the main thread an optional listener may
 * suppress the prompt. downloadApk works only after such a check has produced upgrade info.
 */
package com.calneza.common.upgrade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.calneza.common.define.Config;
import com.calneza.common.upgrade.utils.DownloadUtil;
import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.ResourceUtils;
import com.calneza.common.utils.StringUtils;
import com.calneza.common.utils.refl.GenericTypeUtils;
import com.calneza.common.utils.refl.ReflectUtils;

/**
 * 版本升级工具类
 * <p>
 * <p>
 * 下载地址：{serverurl}/{subpath}/{upgrade_fileName}{sVersionSuff}
 * <p>
 * 例如：http://upgrade.example/apkUpgrade/upgrade_dev
 */
public abstract class VersionUpgrade<T extends UpgradeInfo> {
    protected static String appRootPath;//升级包下载的路径
    // 子目录名
    protected static String subpath = "apkUpgrade";
    // 升级文件名
    protected static String upgrade_fileName = "upgrade";
    // 是否正在检测版本
    protected static boolean ischecking = false;

    /**
     * One-shot callback for a single check: it is set by checkUpdate(context, listener) and
     * cleared in onPostExecute, whatever it returns.
     */
    protected VersionUpgradeListener upgradeListener;

    // 版本升级后付文件操作监听，主要用来安装
    protected OnFileListener fileListener;

    /**
     * Appended to the upgrade file name in formatUrl, with a leading underscore added if it lacks
     * one.
     */
    protected String sVersionSuff = "";
    protected String serverurl = "";
    /**
     * Stays empty unless initSavePath receives a non-empty path.
     */
    protected String downloadStorePath = "";

    /**
     * Captured by each checkUpdate call that gets past the in-progress guard, and later used by
     * subclasses to build dialogs.
     */
    protected Context mContext;

    /**
     * Passed to the upgrade info's initUpgradeInfo along with the URL and local version code.
     */
    protected VERSION_TYPE type = VERSION_TYPE.DEBUG;

    /**
     * Created by the background check and read afterwards by downloadApk and by subclass dialogs.
     */
    protected T upgradeInfo;
    //实现类
    protected VersionUpgrade<T> versionUpgrade;

    protected VersionInfo versionInfo;

    /**
     * Creates the VersionInfo lazily on first request; both init overloads already create one, so
     * it is normally present.
     */
    public VersionInfo getVersionInfo(Context context) {
        if (versionInfo == null)
            versionInfo = new VersionInfo(context);
        return versionInfo;
    }

    public VersionUpgrade(Context context, OnFileListener fileListener) {
        init(context, fileListener);
    }

    public VersionUpgrade(Context context, Option option) {
        init(context, option);
    }

    public VersionUpgrade<?> setVersionType(VERSION_TYPE type) {
        this.type = type;
        return this;
    }

    /**
     * Tries the no-argument constructor first and falls back to ReflectUtils.createObject. The
     * finally block calls init on whatever object was obtained, so the early returns still get an
     * initialized instance. The cast in finally assumes clazz is a VersionUpgrade subclass.
     */
    public static <T> T create(Class<T> clazz, Context context, OnFileListener fileListener) {
        T object = null;
        try {
            // 如果这个接口有无参构造方法
            object = clazz.newInstance();
            if (object == null)
                return object;
        } catch (Exception ex) {
            // 使用反射强制获取对象的实例
            object = ReflectUtils.createObject(clazz);
            if (object == null)
                return object;
        } finally {
            if (object != null)
                ((VersionUpgrade<?>) object).init(context, fileListener);
        }
        return object;
    }

    /**
     * Static, so it changes the URL path for every instance.
     */
    public static void setSubPath(String subpath) {
        VersionUpgrade.subpath = subpath;
    }

    public static void setUpgradeileName(String fileName) {
        VersionUpgrade.upgrade_fileName = fileName;
    }

    public VersionUpgrade<T> setFileListener(OnFileListener fileListener) {
        this.fileListener = fileListener;
        return this;
    }

    /**
     * With a null option only VersionInfo is set, leaving the suffix, server URL and store path at
     * their defaults.
     */
    public VersionUpgrade<T> init(Context context, Option option) {
        versionUpgrade = this;
        versionInfo = new VersionInfo(context);
        if (option != null) {
            this.sVersionSuff = option.sVersionSuff;
            this.serverurl = option.serverurl;
            this.initSavePath(option.downloadStorePath);
            setFileListener(option.fileListener);
        }
        return this;
    }

    /**
     * Each value is read only when a string resource with that name exists (an id greater than
     * zero). Otherwise the field keeps its default; for example, an empty serverurl makes
     * checkUpdate return without checking.
     */
    public VersionUpgrade<T> init(Context context, OnFileListener fileListener) {
        versionUpgrade = this;
        int result = ResourceUtils.getStringId(context, "APP_UPGRADE_SUFF");
        if (result > 0) {
            this.sVersionSuff = context.getResources().getString(result);
        }
        result = ResourceUtils.getStringId(context, "APP_UPGRADE_URL");
        if (result > 0) {
            this.serverurl = context.getResources().getString(result);
        }
        result = ResourceUtils.getStringId(context, "APP_UPGRADE_DIR");
        if (result > 0) {
            this.initSavePath(context.getResources().getString(result));
        }
        versionInfo = new VersionInfo(context);
        setFileListener(fileListener);
        return this;
    }

    protected void initSavePath(String path) {
        LoggerUtils.Console("VersionUpgrade", "initSavePath");
        // A null or empty path leaves the previous downloadStorePath untouched.
        if (StringUtils.isNullorEmptyString(path)) return;
        this.downloadStorePath = FileUtils.getPathFileDir(path, true);
        LoggerUtils.Console("VersionUpgrade", "PATH:" + this.downloadStorePath);
    }


    /**
     * Falls back to 0 when no VersionInfo exists.
     */
    protected int getLocalVersionCode() {
        return versionInfo != null ? versionInfo.getVersionCode() : 0;
    }

    public final void checkUpdate(Context context) {
        this.checkUpdate(context, this.getLocalVersionCode());
    }

    public final void checkUpdate(Context context, VersionUpgradeListener versionUpgradeListener) {
        this.upgradeListener = versionUpgradeListener;
        checkUpdate(context, this.getLocalVersionCode());
    }

    /**
     * 检查版本更新
     */
    protected final void checkUpdate(Context context, int versionCode) {
        // ischecking is static, so only one check runs at a time across all instances until
        // onPostExecute clears it.
        if (ischecking) return;
        mContext = context;

        // Returns before setting the flag, so a missing server URL never blocks later checks.
        if (StringUtils.isNullorEmptyString(this.serverurl)) return;
        ischecking = true;

        LoggerUtils.Console("VersionUpgrade", "start checkUpdate ");
        UploadTask uploadTask = new UploadTask();
        // The version code becomes params[0] in doInBackground and is compared by isLatestVersion.
        uploadTask.execute(versionCode);
    }

    // 格式化地址
    protected String formatUrl(String url) {
        return (StringUtils.isNullorEmptyString(url) || (!url.startsWith("http://") && !url.startsWith("https://")) ? ("http://" + url)
                : url) + "/" + subpath + "/" + upgrade_fileName + (this.sVersionSuff.startsWith("_") ? this.sVersionSuff : ("_" + this.sVersionSuff));
    }

    /**
     * 判断版本
     */
    protected final class UploadTask extends AsyncTask<Integer, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Integer... params) {
            // Walks up from the concrete class to the one whose direct superclass is
            // VersionUpgrade, because that class carries the generic argument. For
            // StandardVersionUpgrade it stops immediately and reads UpgradeInfo.
            Class<?> classType = versionUpgrade.getClass();
            while (classType != Object.class && !classType.getSuperclass().equals(VersionUpgrade.class)) {
                classType = classType.getSuperclass();
            }
            try {
                // 获取泛型类型
                upgradeInfo = ((Class<T>) GenericTypeUtils.getGenericType(classType, 0)).newInstance();
            } catch (Exception e) {
                LoggerUtils.Console("VersionUpgrade-UploadTask", e.getMessage());
            } catch (Throwable e) {

            }
            // If instantiation failed and upgradeInfo is still null, the method returns true, so
            // the app is treated as up to date and no prompt appears.
            if (upgradeInfo != null) {
                upgradeInfo.initUpgradeInfo(formatUrl(serverurl), type, getLocalVersionCode());
                return upgradeInfo.isLatestVersion(params[0]);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isLatestVersion) {
            super.onPostExecute(isLatestVersion);
            // Runs on the main thread, so the guard is released only after the whole check has
            // finished.
            ischecking = false;
            if (upgradeListener != null) {
                // A false return from the listener suppresses the notice dialog. The listener is
                // dropped in either branch, so it fires once per check.
                if (!upgradeListener.checkLatestVersion(isLatestVersion, upgradeInfo)) {
                    upgradeListener = null;
                    return;
                }
                upgradeListener = null;
            }

            // Only a version that is not the latest opens the subclass's prompt.
            if (!isLatestVersion)
                showNoticeDialog();
        }
    }

    /**
     * 正式包：RELEASE
     */
    public enum VERSION_TYPE {
        DEBUG, RELEASE
    }

    /**
     * 下载apk
     */
    @SuppressLint("DefaultLocale")
    protected final void downloadApk(DownloadUtil.OnDownloadListener pOnDownloadListener) {
        // Does nothing until a completed check has produced upgrade info.
        if (upgradeInfo != null) {
            String appName = upgradeInfo.AppName();
            if (!StringUtils.isNullorEmptyString(appName)) {
                // The extension test ignores case: "MyApp" becomes "MyApp.apk" and "MyApp.APK"
                // stays as it is. A null or empty name is passed on unchanged.
                if (!appName.toLowerCase().endsWith(".apk"))
                    appName += ".apk";
            }
            DownloadUtil.downLoad(getRealDownLoadUrl(upgradeInfo.DownLoadURL()), downloadStorePath, appName,
                    pOnDownloadListener);
            LoggerUtils.Console("VersionUpgrade", "downloadApk ");
        }
    }

    /**
     * 获取真实的下载路径
     */
    protected String getRealDownLoadUrl(String url) {
        // Hook for subclasses that must rewrite the download URL; by default it returns the URL
        // unchanged.
        return url;
    }

    protected void cancelDownLoad() {
        DownloadUtil.cancel();
    }

    /**
     * 提示对话框
     */
    protected abstract void showNoticeDialog();

    /**
     * Alternative to resource-based configuration, consumed by init(context, option).
     */
    public static class Option {
        protected String sVersionSuff;
        protected String serverurl;
        protected String downloadStorePath;
        protected OnFileListener fileListener;

        public Option(String sVersionSuff, String serverurl, String downloadStorePath, OnFileListener fileListener) {
            super();
            this.sVersionSuff = sVersionSuff;
            this.serverurl = serverurl;
            // The directory is resolved through Config.getAppPath when the Option is built, before
            // initSavePath sees it.
            this.downloadStorePath = Config.getAppPath(downloadStorePath, true);
            this.fileListener = fileListener;
        }

        /**
         * Leaves fileListener null, so init(context, option) clears any listener already set.
         */
        public Option(String sVersionSuff, String serverurl, String downloadStorePath) {
            super();
            this.sVersionSuff = sVersionSuff;
            this.serverurl = serverurl;
            this.downloadStorePath = Config.getAppPath(downloadStorePath, true);
        }
    }

    /**
     * 版本升级后文件的处理
     */
    public interface OnFileListener {
        /**
         * Receives the absolute path of the downloaded file.
         */
        void install(Context mContext, String apkFilePath);

        void fileNotFound(Exception exception);
    }
}
