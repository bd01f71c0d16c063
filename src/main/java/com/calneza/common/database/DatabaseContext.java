package com.calneza.common.database;

import android.content.Context;
import android.content.ContextWrapper;

import com.calneza.common.define.Config;

import java.io.File;

/**
 * A context whose databases live in the "database" folder under the app's path (Config) instead
 * of the system's database folder.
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
}
