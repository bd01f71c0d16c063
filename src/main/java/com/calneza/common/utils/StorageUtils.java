/*
 * Wraps one named SharedPreferences file opened in private mode, with a single Editor created in
 * the constructor. The store, remove and clear methods only stage changes on that editor and
 * return this for chaining. Nothing is saved until apply or commit is called.
 */
package com.calneza.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

@SuppressLint("CommitPrefEdits")
public final class StorageUtils {
    protected Context mContext;
    protected SharedPreferences mPreferences;
    protected SharedPreferences.Editor mEditor;

    public StorageUtils(Context context, String identifier) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences(identifier ,Context.MODE_PRIVATE);
        // This editor is reused for the object's whole lifetime, so staged edits accumulate across
        // calls until they are applied or committed.
        mEditor = mPreferences.edit();
    }

    public StorageUtils store(String key ,boolean value){
        mEditor.putBoolean(key,value);
        return this;
    }

    public StorageUtils store(String key, int value){
        mEditor.putInt(key,value);
        return this;
    }

    public StorageUtils store(String key, long value){
        mEditor.putLong(key,value);
        return this;
    }
    public StorageUtils store(String key, float value){
        mEditor.putFloat(key,value);
        return this;
    }
    public StorageUtils store(String key, String value){
        mEditor.putString(key,value);
        return this;
    }

    public StorageUtils store(String key, Set<String> value){
        mEditor.putStringSet(key,value);
        return this;
    }

    /**
     * 异步提交，
     */
    public void apply(){
        mEditor.apply();
    }

    /**
     * 同步修改，不建议在主线程中操作
     */
    public boolean commit(){
        // Returns whether the write succeeded, which apply does not report.
        return mEditor.commit();
    }

    /**
     * 清空所负责的记录
     * @return this
     */
    public StorageUtils clear(){
        // On commit or apply, SharedPreferences runs clear before the puts staged in the same
        // batch, so those puts are kept.
        mEditor.clear();
        return this;
    }

    /**
     * 移除键的所有记录
     * @param key
     * @return this
     */
    public StorageUtils remove(String key){
        mEditor.remove(key);
        return this;
    }
}
