/*
 * Wraps SQLiteOpenHelper so that schema creation and upgrade are handed to a listener set through
 * setListener, which may run the script helpers on the database it is given. The instance read,
 * write and delete methods share one cached handle, mSQLiteDatabase. Each of them reopens that
 * handle through getReadableDatabase when it is null or closed. They log exceptions and report
 * failure as false or null instead of throwing. The static methods work on a bare file path: they
 * create an empty database file when the path cannot be opened read-only. close releases the
 * cached handle before the base close.
 */
package com.calneza.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.LoggerUtils;

import java.io.File;

import org.apache.log4j.Logger;

public class BaseDBHelper extends SQLiteOpenHelper {
    /**
     * The logger is keyed by the runtime class, so subclasses log under their own name.
     */
    final Logger log = Logger.getLogger(getClass());
    protected Context _context;
    /**
     * isUpgrade is false when called from onCreate and true when called from onUpgrade, so one
     * callback can build or rebuild the schema.
     */
    public interface OnInitDataBaseListener{
        void init(BaseDBHelper dbHelper, SQLiteDatabase db, boolean isUpgrade);
    }
    /**
     * When this is null, onCreate and onUpgrade do nothing and no tables are made.
     */
    OnInitDataBaseListener listener;

    public BaseDBHelper(Context context, String name, int version) {
        super(context, name, null, version);
        _context = context;
    }
    public BaseDBHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        _context = context;
    }

    public BaseDBHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        _context = context;
    }

    /**
     * For example, "user" gives "DROP TABLE IF EXISTS user".
     */
    public static String formatDropScript(String tablename){
        return String.format("DROP TABLE IF EXISTS %s",tablename);
    }
    /**
     * For example, ("user", "id INTEGER, name TEXT") gives "CREATE TABLE IF NOT EXISTS user (id
     * INTEGER, name TEXT)", so running it again on an existing table changes nothing.
     */
    public static String formatCreateScript(String tablename, String script){
        return String.format("CREATE TABLE IF NOT EXISTS %s (%s)", tablename, script);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if(listener != null){
            listener.init(this, db, false);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The listener runs only when the stored version is lower than the requested one, for
        // example 1 to 2.
        if(newVersion > oldVersion) {
            if (listener != null) {
                listener.init(this, db, true);
            }
        }
    }

    /**
     * Returns this so it can be chained after the constructor; it must be set before the database
     * is first opened, because onCreate and onUpgrade run at that first open.
     */
    public BaseDBHelper setListener(OnInitDataBaseListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Runs every statement in one transaction on the given handle. If a statement throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back the earlier statements
     * too. A null db returns before beginTransaction, and the null check in finally skips
     * endTransaction.
     */
    public void executeSctipt(SQLiteDatabase db, String ... script){
        try{
            log.debug("执行脚本");
            if(db == null)
                return;
            db.beginTransaction();
            if(script != null && script.length > 0){
                for(String s : script){
                    db.execSQL(s);
                }
            }
            db.setTransactionSuccessful();
        }catch (Exception ex){
            log.error("执行脚本失败",ex.fillInStackTrace());
        }finally {
            if(db != null)
                db.endTransaction();
        }
    }
    /**
     * This handle is shared by every instance method below; close sets it back to null.
     */
    protected SQLiteDatabase mSQLiteDatabase = null;

    /**
     * Runs one statement with its ? placeholders bound from bindArgs, without a transaction, and
     * returns true only if execSQL did not throw.
     */
    public boolean executeSctipt(String sqlScript, Object[] bindArgs) {
        if(mSQLiteDatabase==null || !mSQLiteDatabase.isOpen()){
            mSQLiteDatabase = getReadableDatabase();
        }
        boolean result = false;
        try {
            mSQLiteDatabase.execSQL(sqlScript,bindArgs);
            result = true;
        }catch (Exception ex){
            log.error("executeSctipt",ex.fillInStackTrace());
        }
        return result;
    }

    /**
     * Each argument is a table name, not a statement: "user" runs "drop table if exists user". All
     * names are dropped in one transaction.
     */
    public void dropeSctipt(SQLiteDatabase db, String ... script){
        try{
            log.debug("执行脚本");
            if(db == null)
                return;
            db.beginTransaction();
            if(script != null && script.length > 0){
                for(String s : script){
                    db.execSQL("drop table if exists "+s);
                }
            }
            db.setTransactionSuccessful();
        }catch (Exception ex){
            log.error("执行脚本失败",ex.fillInStackTrace());
        }finally {
            if(db != null)
                db.endTransaction();
        }
    }

    /**
     * The return false inside catch still runs finally, so endTransaction rolls back the single
     * statement.
     */
    public boolean executeSctiptWithTrans(String sqlScript, Object[] bindArgs) {
        if(mSQLiteDatabase==null || !mSQLiteDatabase.isOpen()){
            mSQLiteDatabase = getReadableDatabase();
        }
        try {
            mSQLiteDatabase.beginTransaction();

            mSQLiteDatabase.execSQL(sqlScript,bindArgs);

            mSQLiteDatabase.setTransactionSuccessful();
        }catch (Exception ex){
            log.error("executeSctipt",ex.fillInStackTrace());
            return false;
        }finally {
            mSQLiteDatabase.endTransaction();
        }
        return true;
    }

    /**
     * The insert returns a row id, or -1 on failure, so only a positive id gives true. A null cv
     * returns false without opening the database.
     */
    public boolean insert(String tableName,String nullColumn,ContentValues cv){
        boolean ret = false;

        if(cv!=null) {
            if(mSQLiteDatabase==null || !mSQLiteDatabase.isOpen()){
                mSQLiteDatabase = getReadableDatabase();
            }
            try {
                if(mSQLiteDatabase.insert(tableName,nullColumn,cv)>0){
                    ret = true;
                }
            }catch (Exception ex){
                log.error("insert", ex.fillInStackTrace());
            }
        }
        return ret;
    }

    /**
     * Returns true only when at least one row changed, so an update that matches no rows returns
     * false, the same as a failure.
     */
    public boolean update(String tableName,String whereClause, String[] whereArgs,ContentValues values){
        boolean ret = false;

        if(values!=null) {
            if(mSQLiteDatabase==null || !mSQLiteDatabase.isOpen()){
                mSQLiteDatabase = getReadableDatabase();
            }
            try {
                if(mSQLiteDatabase.update(tableName,values,whereClause,whereArgs)>0){
                    ret = true;
                }
            }catch (Exception ex){
                log.error("setDataUpdateDb", ex.fillInStackTrace());
            }
        }
        return ret;
    }

    /**
     * Returns null when the query throws; otherwise the caller gets an open Cursor and has to
     * close it.
     */
    public Cursor query(String tableName,String[] columns, String selection,String[] selectionArgs, String groupBy, String having,String orderBy, String limit ){
        Cursor cur = null;
        if(mSQLiteDatabase==null || !mSQLiteDatabase.isOpen()){
            mSQLiteDatabase = getReadableDatabase();
        }
        try {
            cur = mSQLiteDatabase.query(tableName,columns,selection,selectionArgs,groupBy,having,orderBy,limit);
        }catch (Exception ex){
            log.error("setDataUpdateDb", ex.fillInStackTrace());
        }
        return cur;
    }

    /**
     * selectionArgs fill the ? placeholders in sql in order.
     */
    public Cursor query(String sql,String[] selectionArgs) {
        Cursor cur=null;
        if(mSQLiteDatabase==null || !mSQLiteDatabase.isOpen()){
            mSQLiteDatabase = getReadableDatabase();
        }
        try {
            cur = mSQLiteDatabase.rawQuery(sql,selectionArgs);
        }catch (Exception ex){
            log.error("setDataUpdateDb", ex.fillInStackTrace());
        }
        return cur;
    }

    /**
     * Returns true only when at least one row was removed, so deleting from an empty table gives
     * false.
     */
    public boolean delete(String tableName,String whereClause, String[] whereArgs){
        boolean ret = false;

        if(mSQLiteDatabase==null || !mSQLiteDatabase.isOpen()){
            mSQLiteDatabase = getReadableDatabase();
        }

        try {
            if(mSQLiteDatabase.delete(tableName,whereClause,whereArgs)>0){
                ret = true;
            }
        }catch (Exception ex){
            log.error("delete", ex.fillInStackTrace());
        }
        return ret;
    }

    /**
     * 初始化数据库
     */
    public static void initDatabase(String dbFileName) {
        boolean dbExist;
        dbExist = checkDataBase(dbFileName);
        if (dbExist == false) {
            try {
                // createDataBase reports failure with an Error, which is not an Exception, so this
                // catch does not stop it and it reaches the caller.
                createDataBase(dbFileName);
            } catch (Exception e) {
            }
        }

    }

    public static void createDataBase(String dbFileName) throws Exception {
        boolean dbExist;
        // Checks again so a direct call never replaces a file that already opens as a database.
        dbExist = checkDataBase(dbFileName);
        if (!dbExist) {
            try {
                // An existing file that failed the read-only open is deleted, then a new empty
                // database is created and closed at once.
                if(FileUtils.exists(dbFileName)){
                    FileUtils.deleteFile(dbFileName);
                }
                SQLiteDatabase.openOrCreateDatabase(new File(dbFileName),null).close();
            } catch (Exception e) {
                LoggerUtils.Console(dbFileName,e.getMessage());
                throw new Error("数据库创建失败");
            }

        }
    }

    /**
     * Returns true only when the file exists and opens read-only; any failure to open, such as a
     * file that is not a database, gives false.
     */
    private static boolean checkDataBase(String dbFileName) {
        boolean checkdb = false;
        if(FileUtils.exists(dbFileName)){
            try {
                SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(dbFileName, null,SQLiteDatabase.OPEN_READONLY);
                if(checkDB != null&&checkDB.isOpen()) {
                    checkDB.close();
                }
                checkdb = true;
            }catch (Exception e) {
            }
        }
        return checkdb;
    }

    @Override
    public synchronized void close() {
        try{
            if(mSQLiteDatabase!=null){
                if(mSQLiteDatabase.isOpen()){
                    mSQLiteDatabase.close();
                }
                mSQLiteDatabase=null;
            }
            super.close();
        }catch (Exception ex){
            log.error("close", ex.fillInStackTrace());
        }
    }
}
