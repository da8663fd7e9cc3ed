/*
 * Reads and writes typed app settings in one private SharedPreferences file through a shared
 * instance. The getters return the stored value or the given default. Each setter writes one key
 * with apply, which updates memory at once so a following get sees the value, while the disk write
 * happens in the background.
 */
package com.mobile.myeye.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, in SharedPreferences "myeye". */
public class SPUtil {
    private static SPUtil sInstance;
    private final Context mContext;
    private final SharedPreferences mSp;

    private SPUtil(Context context) {
        mContext = context;
        mSp = context.getSharedPreferences("myeye", Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance(Context context) {
        // Only the application context is kept, so the static instance never holds an activity; a
        // different application context replaces the instance.
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new SPUtil(app);
        }
        return sInstance;
    }

    public String getSettingParam(String key, String def) {
        return mSp.getString(key, def);
    }

    public int getSettingParam(String key, int def) {
        return mSp.getInt(key, def);
    }

    public boolean getSettingParam(String key, boolean def) {
        return mSp.getBoolean(key, def);
    }

    public void setSettingParam(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void setSettingParam(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void setSettingParam(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }
}
