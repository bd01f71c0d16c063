package com.calneza.common.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.calneza.common.define.Config;

import java.io.File;

/**
 * A context whose databases live in the "database" folder under the app's path (Config) instead
 * of the system's database folder. SQLiteOpenHelper asks getDatabasePath from API 28 on, and
 * openOrCreateDatabase before that.
 */
public class DatabaseContext extends ContextWrapper {
    protected static final String DATABASE_PATH = "database";

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        return new File(Config.getAppPath(DATABASE_PATH, true), name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
