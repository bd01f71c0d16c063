/*
 * Base ContentProvider that, on creation, builds one BaseDBHelper from the string resources DBNAME
 * and DBVERSION and then lets subclasses configure it through extendCreate.
 */
package com.calneza.common.database;

import android.content.ContentProvider;
import android.text.TextUtils;

import com.calneza.common.utils.ResourceUtils;

import org.apache.log4j.Logger;

public abstract class BaseProvider extends ContentProvider {
    final Logger log = Logger.getLogger(getClass());
    /**
     * Static, so every provider in the process shares one helper: the first onCreate that finds a
     * name creates it, and later ones reuse it.
     */
    protected static BaseDBHelper dbHelper;
    @Override
    public boolean onCreate() {
        String dbname = null;
        int version = 1;
        int id = ResourceUtils.getStringId(getContext(), "DBNAME");
        // A positive id means the resource exists; without DBNAME, dbname stays null and no helper
        // is made.
        if(id > 0){
            dbname = getContext().getResources().getString(id);
        }

        id = ResourceUtils.getStringId(getContext(), "DBVERSION");
        if(id > 0){
            try {
                // A version string that is not a number is logged and leaves the version at 1.
                version = Integer.parseInt(getContext().getResources().getString(id));
            }catch (Exception ex){
                log.error("onCreate", ex.fillInStackTrace());
            }
        }

        if(!TextUtils.isEmpty(dbname) && dbHelper == null) {
            dbHelper = new BaseDBHelper(new DatabaseContext(getContext()), dbname, version);
            // Runs only for the provider that created the helper, before the database is opened.
            extendCreate(dbHelper);
        }

        return false;
    }

    protected void extendCreate(BaseDBHelper dbHelper){}
}
