/*
 * Stores remembered accounts in SQLite through a private helper created anew for each call.
 * try-with-resources closes the cursor and the helper when each call ends. The helper needs
 * MyEyeApplication to have run onCreate first.
 */
package com.mobile.myeye.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mobile.myeye.MyEyeApplication;

import java.util.ArrayList;
import java.util.List;

/** A cloud account remembered after a login: table user(username, password) in user.db. */
public class User {
    public String userName;
    public String password;

    public User(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public static List<String> allUsernames(String prefix) {
        List<String> names = new ArrayList<>();
        try (Db db = new Db(); Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT username FROM user WHERE username LIKE ? ORDER BY username", new String[]{prefix + "%"})) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    public static User findByUserName(String userName) {
        try (Db db = new Db(); Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT password FROM user WHERE username = ?", new String[]{userName})) {
            // Returns null when no row has that exact username.
            return c.moveToFirst() ? new User(userName, c.getString(0)) : null;
        }
    }

    public void save() {
        ContentValues values = new ContentValues();
        values.put("username", userName);
        values.put("password", password);
        try (Db db = new Db()) {
            // username is the primary key, so saving an existing name replaces its password
            // instead of adding a row.
            db.getWritableDatabase().insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private static class Db extends SQLiteOpenHelper {
        Db() {
            super(MyEyeApplication.getInstance(), "user.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE user (username TEXT PRIMARY KEY, password TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
