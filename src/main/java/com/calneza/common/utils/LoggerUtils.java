/*
 * Writes error messages to Logcat or standard output and appends them to size-limited text files
 * under a log directory. One shared instance lives in a static field, and both getInstance methods
 * run initLogFile on it. initLogFile fills the directory from Config when it is empty and picks a
 * file name once. LOG sends an exception through DEBUG (a console notice and stack trace) and then
 * Error, which goes to Console and writeLog2File. The static isDugger flag gates every console
 * line and stack trace but not file writing.
 */
package com.calneza.common.utils;

import android.util.Log;

import com.calneza.common.define.Config;

import java.io.File;
import java.io.FileWriter;

public final class LoggerUtils {


    /**
     * Shared by all instances; when false, Console prints nothing and DEBUG skips the stack trace,
     * while files are still written.
     */
    private static boolean isDugger = true;
    public static void setDugger(boolean dugger) {
        isDugger = dugger;
    }

    /**
     *日志文件地址
     */
    private static String logRootPath = "";

    public static String getLogRootPath() {
        return logRootPath;
    }

    public static void setLogRootPath(String logRootPath) {
        LoggerUtils.logRootPath = logRootPath;
    }

    /**
     * Chosen once by initLogFile and changed afterwards only when writeLog2File finds the current
     * file at or above MaxSize.
     */
    private String currentLogFileName = "";
    /**
     * 获取日志文件名称
     * @return
     */
    private String getLogFileName(){
        return FileUtils.getFileName("log",".log");
    }


    /**
     * 文件大小
     */
    private final long MaxSize = 5 * 1024 * 1024;
    /**
     *输出格式
     */
    private final String logFormat = "类[%s]函数[%s]于[%s]发送错误:%n%s%n-----------------------------------------------------------%n";

    /**
     * 初始化Log文件
     */
    private void initLogFile(){
        if (StringUtils.isNullorEmptyString(logRootPath)) {
            logRootPath = Config.getLogPath(true);
        }

        if (StringUtils.isNullorEmptyString(currentLogFileName)){
            //初始化
            currentLogFileName =  getLogFileName();
        }
    }

    private LoggerUtils() { }

    private static LoggerUtils Instance = null;

    /**
     * 获取实例
     */
    public static LoggerUtils getInstance() {
        // The object is created only on first use; initLogFile still runs on each call but changes
        // nothing once both fields are set.
        if (Instance == null) {
            Instance = new LoggerUtils();
        }
        Instance.initLogFile();
        return Instance;
    }


    /**
     * 写文本文件，超过大小时换新文件
     */
    private void  writeLog2File(String target,String method,String Message){
        // Nothing is written until initLogFile has chosen a file name.
        if (StringUtils.isNullorEmptyString(currentLogFileName)) {
            return;
        }
        try {
            File fileDir = new File(logRootPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File f = new File(logRootPath,currentLogFileName);
            // A file at or above 5 × 1024 × 1024 = 5,242,880 bytes gets a fresh name. The check
            // comes before writing, so a single entry can push a file past the limit.
            if (f.exists() && (f.length() >= MaxSize)) {
                currentLogFileName = getLogFileName();
            }
            // Rebuilt because the name may have just changed.
            f = new File(logRootPath,currentLogFileName);
            if (!f.exists()) {
                f.createNewFile();
            }
            // Opens in append mode; try-with-resources closes the writer even if the write fails.
            try (FileWriter fw = new FileWriter(f, true)) {
                fw.write(String.format(logFormat,target,method,DateUtils.getCurrcentTime(),Message));
                fw.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }


    protected String target;



    /**
     * The stack trace goes to the console first. After that only the message (the exception's
     * name when it has none) reaches Logcat and the file.
     */
    public void LOG(String target,String method,Exception e){
        DEBUG(target,method,e);
        Error(target,method,e.getMessage() != null ? e.getMessage() : e.toString());
    }

    public void  Error(String target,String method,String error){
        // Failures in Console or writing are swallowed here as well.
        try {
            Console(target,error,PrintEnum.ERROR);
            writeLog2File(target,method,error);
        }catch (Exception e){

        }
    }

    /**
     * 简单输出异常信息，包含文本信息
     * @param e 程序异常例如：Exception e
     */
    public void  DEBUG(String target,String method,Exception e) {
        // Prints a fixed notice via PRINT, which goes to System.out.
        Console(target,"发生错误");
        if (isDugger) {
            e.printStackTrace();
        }
    }

    /**
     * 输出类型
     */
    public enum PrintEnum{
        PRINT,
        DEBUG ,
        WORN ,
        VERBOSE,
        INFO,
        ERROR
    }

    public static void Console(String target,String message,PrintEnum printEnum){
        // When isDugger is false the whole switch is skipped. PRINT formats as [target]message;
        // the other values map to the Log call of the same level, with WORN going to Log.w.
        if (isDugger)
            switch (printEnum){
                case PRINT: {
                    System.out.printf("[%s]%s\n",target,message);
                }
                break;
                case DEBUG: {
                    Log.d(target, message);
                }
                break;
                case WORN: {
                    Log.w(target, message);
                }
                break;
                case VERBOSE: {

                    Log.v(target, message);
                }
                break;
                case INFO: {
                    Log.i(target, message);
                }
                break;
                case ERROR: {
                    Log.e(target, message);
                }
                break;
                default:{
                    Log.i(target, message);
                }
            }
    }

    public static void Console(String target,String message){
        Console(target,message,PrintEnum.PRINT);
    }


    /**
     * 获取指定类的实例
     * @param cls
     * @return
     */
    public static LoggerUtils getInstance(Class<?> cls) {
        // Unlike getInstance(), this always builds a new object and stores it in the shared field,
        // so later getInstance() calls return this one with its target and a newly chosen file
        // name.
        Instance = new LoggerUtils();
        Instance.target = cls.getName();
        Instance.initLogFile();
        return Instance;
    }

    /**
     * These overloads use the target set by getInstance(Class); it is null if the shared instance
     * came only from getInstance().
     */
    public void  DEBUG(String message, Exception e) {
        DEBUG(target, message, e);
    }

    public void  Error(String error,String message) {
        Error(target, error, message);
    }

    public void LOG(String method,Exception e){
        LOG(target,method,e);
    }
}
