/*
 * Builds the app's SQLite schema through SQLiteOpenHelper. The constructor only records the name
 * and version. The file is created or opened on the first getReadableDatabase or
 * getWritableDatabase call, and onCreate runs once, when no database file exists yet. Each table
 * gets one index for its lookups.
 */
package com.callano.pedometer.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callano.pedometer.MApp;

/**
 * The app's local store, kept under its old name but on Android's SQLite: one table for the
 * days' step records and one for the saved runs and rides.
 */
public class RealmHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "pedometer.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when an existing file has a lower version; onUpgrade here
     * is empty, so raising this number alone alters no table.
     */
    static final int DB_VERSION = 1;
    static final String TABLE_STEP = "step_record";
    static final String TABLE_SPORT = "sport_trajectory_record";

    public RealmHelper() {
        super(MApp.getInstance(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_STEP + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "master INTEGER,"
                + "date_tag TEXT,"
                + "step_number INTEGER,"
                + "consume_step_number INTEGER,"
                + "daily_goal INTEGER,"
                + "kilometre REAL,"
                + "calorie REAL,"
                + "create_time INTEGER,"
                + "update_time INTEGER)");
        // Serves queries that filter by master, or by master and date_tag together.
        db.execSQL("CREATE INDEX idx_step_master_date ON " + TABLE_STEP + " (master, date_tag)");
        // Unlike the step table, id has no AUTOINCREMENT, so SQLite may reuse the id of a deleted
        // last row.
        db.execSQL("CREATE TABLE " + TABLE_SPORT + " ("
                + "id INTEGER PRIMARY KEY,"
                + "master INTEGER,"
                + "type INTEGER,"
                + "distance REAL,"
                + "duration INTEGER,"
                + "start_time INTEGER,"
                + "end_time INTEGER,"
                + "start_point TEXT,"
                + "end_point TEXT,"
                + "path_line TEXT,"
                + "calorie REAL,"
                + "speed REAL,"
                + "distribution REAL,"
                + "extra TEXT,"
                + "thumbnail TEXT,"
                + "date_tag TEXT,"
                + "foot_number INTEGER)");
        db.execSQL("CREATE INDEX idx_sport_master_type_date ON " + TABLE_SPORT + " (master, type, date_tag)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
