package com.calneza.common.support.manager;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * The uncaught-exception handler: saves each crash's stack trace as a file in the app's "crash"
 * folder, then hands on to the handler that was there before. sendPreviousReportsToServer hands
 * each saved report to the listener and deletes it.
 */
public class CrashHandlerManager implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandlerManager";
    private static CrashHandlerManager instance;

    protected final File crashDir;
    protected final OnPostReportListener listener;
    protected final Thread.UncaughtExceptionHandler defaultHandler;

    protected CrashHandlerManager(Context context, OnPostReportListener listener) {
        this.crashDir = new File(context.getFilesDir(), "crash");
        this.listener = listener;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized CrashHandlerManager getInstance(Context context, OnPostReportListener listener) {
        if (instance == null) {
            instance = new CrashHandlerManager(context, listener);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveReport(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Writes the stack trace to crash-<time>.log; returns the file, or null when it can't be written.
     */
    protected File saveReport(Throwable ex) {
        crashDir.mkdirs();
        File file = new File(crashDir, "crash-" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            ex.printStackTrace(writer);
            return file;
        } catch (Exception e) {
            Log.e(TAG, "saveReport", e);
            return null;
        }
    }

    public void sendPreviousReportsToServer() {
        File[] reports = crashDir.listFiles();
        if (reports == null || listener == null) {
            return;
        }
        for (File report : reports) {
            listener.postReport(report);
            report.delete();
        }
    }

    public interface OnPostReportListener {
        void postReport(File file);
    }
}
