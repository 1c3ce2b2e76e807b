/*
 * Keeps a SQLite table of show reminders, where each row holds an auto-incremented id and a show
 * id. insertAlarm adds a row and returns its id. getAlarm, getAllAlarms and deleteAlarmByShow find
 * or remove rows by show id. Both reads go through query, which turns each row into an Alarm in id
 * order and closes its cursor.
 */
package com.selriro.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selriro.android.database.model.Alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the show reminders the user switched on, one row a show.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "alarms_db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ALARMS = "alarms";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_SHOW_ID = "show_id";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ALARMS + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SHOW_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so every stored reminder is lost whenever DATABASE_VERSION
        // is raised.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARMS);
        onCreate(db);
    }

    /**
     * Returns the new row's id, which the alarm uses as its request code.
     */
    public long insertAlarm(String showId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SHOW_ID, showId);
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted.
        return getWritableDatabase().insert(TABLE_ALARMS, null, values);
    }

    /**
     * The show's alarm, or null when none is stored.
     */
    public Alarm getAlarm(String showId) {
        List<Alarm> alarms = query(COLUMN_SHOW_ID + " = ?", new String[]{showId});
        // Nothing keeps show ids unique. If several rows share one, the row with the lowest id is
        // returned, since query sorts by id.
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    public List<Alarm> getAllAlarms() {
        return query(null, null);
    }

    public void deleteAlarmByShow(String showId) {
        getWritableDatabase().delete(TABLE_ALARMS, COLUMN_SHOW_ID + " = ?", new String[]{showId});
    }

    private List<Alarm> query(String selection, String[] selectionArgs) {
        List<Alarm> alarms = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_ALARMS, new String[]{COLUMN_ID, COLUMN_SHOW_ID},
                selection, selectionArgs, null, null, COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                // Columns are read by position, in the projection's order: id, then show id.
                alarms.add(new Alarm(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            // The cursor is closed in finally, so it is freed even if reading a row throws.
            cursor.close();
        }
        return alarms;
    }
}
