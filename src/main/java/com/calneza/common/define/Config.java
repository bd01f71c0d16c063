/*
 * Holds settings shared by the whole process: a root path from which the log, cache, media and dat
 * paths are built, a request URL, and flags for launcher mode and logging. store serializes a new,
 * empty instance to a file in the app's files directory. restore reads that file back, and reading
 * it resets the static root path and request URL. inLauncher and enableLogger are not saved, so
 * they keep their current values.
 */
package com.calneza.common.define;

import android.content.Context;
import android.text.TextUtils;

import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.ObjectDatUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * All settings are static fields, which Java serialisation skips; writeObject and readObject carry
 * the root path and request URL, so store writes them and restore sets them back.
 */
public class Config implements Serializable {
    private static final long serialVersionUID = -7512964009671575553L;
    /**
     * isInLauncher is an instance method that reads this static field, so every instance returns
     * the same value.
     */
    protected static boolean inLauncher = false;
    protected static final String MEDIA_PATH = "media";
    protected static final String LOG_PATH = "log";
    protected static final String CACHE_PATH = "cache";
    protected static final String INFO_PATH = "dat";
    protected static boolean enableLogger = true;
    /**
     * Stays null until setAppExtRootPath or restore sets it.
     */
    protected static String appExtRootPath;
    protected static String requestUrl;

    public boolean isInLauncher() {
        return inLauncher;
    }

    public static String getRequestUrl() {
        return requestUrl;
    }

    public static String getLogPath(){
        return getAppPath(LOG_PATH);
    }
    public static String getCachePath(){
        return getAppPath(CACHE_PATH);
    }
    public static String getMediaPath(){
        return getAppPath(MEDIA_PATH);
    }
    public static String getInfoPath(){
        return getAppPath(INFO_PATH);
    }

    public static String getLogPath(boolean absolute){
        return getAppPath(LOG_PATH, absolute);
    }
    public static String getCachePath(boolean absolute){
        return getAppPath(CACHE_PATH, absolute);
    }
    public static String getMediaPath(boolean absolute){
        return getAppPath(MEDIA_PATH, absolute);
    }
    public static String getInfoPath(boolean absolute){
        return getAppPath(INFO_PATH, absolute);
    }

    /**
     * A null or empty path becomes "", so the result is the root itself; for example,
     * getAppPath("log") combines the root with "log".
     */
    public static String getAppPath(String path, boolean absolute){
        if(TextUtils.isEmpty(path)){
            path = "";
        }
        return absolute? FileUtils.getAbsolutePathFileDir(FileUtils.combine(appExtRootPath,path), true): FileUtils.combine(appExtRootPath,path);
    }
    public static String getAppPath(String path){
        return getAppPath(path, false);
    }

    public static boolean loggerEnabled() {
        return enableLogger;
    }

    public static void disableLogger() {
        Config.enableLogger = false;
    }
    public static void setAppExtRootPath(String appExtRootPath) {
        Config.appExtRootPath = appExtRootPath;
    }
    public static void setRequestUrl(String requestUrl) {
        Config.requestUrl = requestUrl;
    }
    public static void setInLauncher(boolean inLauncher) {
        Config.inLauncher = inLauncher;
    }

    public static void store(Context context){
        Config cfg = new Config();
        try{
            // The file is named by the full class name, "com.calneza.common.define.Config".
            // Failures are only printed to the console.
            ObjectDatUtils.object2Dat(cfg, FileUtils.combine(context.getFilesDir().getAbsolutePath(), cfg.getClass().getName()));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // These two writes must stay in the same order as the two reads in readObject.
        out.writeObject(appExtRootPath);
        out.writeObject(requestUrl);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        appExtRootPath = (String) in.readObject();
        requestUrl = (String) in.readObject();
    }

    public static Config restore(Context context){
        // The returned object carries no data of its own; its value is that reading it ran
        // readObject, which overwrote the static root path and request URL.
        return ObjectDatUtils.dat2Object(FileUtils.combine(context.getFilesDir().getAbsolutePath(), Config.class.getName()), Config.class);
    }

}
