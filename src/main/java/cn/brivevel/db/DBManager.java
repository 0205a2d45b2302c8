/*
 * SQLite helper for the file brivevel.db at schema version 1. onCreate builds the user table,
 * keyed by UserId, when the database file is first created, and SQLiteTemplate runs its statements
 * through this helper.
 */
package cn.brivevel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database.
 */
public class DBManager extends SQLiteOpenHelper {
    private DBManager(Context context) {
        super(context, "brivevel.db", null, 1);
    }

    public static DBManager create(Context context) {
        return new DBManager(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (UserId TEXT PRIMARY KEY, UserName TEXT, Icon TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
