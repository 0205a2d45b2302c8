/*
 * Runs queries, inserts and raw statements on a DBManager's database, taking a readable or
 * writable handle on each call.
 */
package cn.brivevel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Small helpers over a DBManager's database.
 */
public class SQLiteTemplate {
    private final DBManager dbManager;

    private SQLiteTemplate(DBManager dbManager) {
        this.dbManager = dbManager;
    }

    public static SQLiteTemplate getInstance(DBManager dbManager) {
        return new SQLiteTemplate(dbManager);
    }

    /**
     * Turns the row under the cursor into an object; it must copy out what it needs before
     * returning, because the cursor is closed right after.
     */
    public interface RowMapper<T> {
        T mapRow(Cursor cursor, int rowNum);
    }

    /**
     * The first row mapped, or null when the query finds none.
     */
    public <T> T queryForObject(RowMapper<T> rowMapper, String sql, String[] args) {
        Cursor cursor = dbManager.getReadableDatabase().rawQuery(sql, args);
        try {
            // Only the first row is mapped, so rowNum is always 0 and any further rows are
            // ignored.
            return cursor.moveToFirst() ? rowMapper.mapRow(cursor, 0) : null;
        } finally {
            cursor.close();
        }
    }

    public boolean isExistsByField(String table, String field, String value) {
        // The value is bound as a ? argument, while the table and column names go into the SQL
        // text exactly as given.
        Cursor cursor = dbManager.getReadableDatabase().query(table, new String[]{field},
                field + " = ?", new String[]{value}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public long insert(String table, ContentValues values) {
        // SQLite's insert returns the new row id, or -1 when the row is refused, for example a
        // second row with an existing UserId.
        return dbManager.getWritableDatabase().insert(table, null, values);
    }

    public void execSQL(String sql, Object[] args) {
        SQLiteDatabase db = dbManager.getWritableDatabase();
        db.execSQL(sql, args);
    }
}
