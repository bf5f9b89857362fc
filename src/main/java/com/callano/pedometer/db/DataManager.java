/*
 * Maps StepRecord and SportTrajectoryRecord beans to rows of two SQLite tables obtained from
 * RealmHelper, column by column, and maps rows back through readStepRecord and readSportRecord.
 * Both writes use insertWithOnConflict with CONFLICT_REPLACE, so a conflicting row is removed and
 * rewritten whole from the bean, never merged. Each read opens a cursor, maps its rows and closes
 * the cursor in a finally block, even when mapping throws. The column names written here must
 * match the ones read back and the tables' schema.
 */
package com.callano.pedometer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.callano.pedometer.db.bean.SportTrajectoryRecord;
import com.callano.pedometer.db.bean.StepRecord;

import java.util.ArrayList;
import java.util.List;

/** Reads and writes the step records and the saved runs and rides in the local store. */
public class DataManager {

    /**
     * Supplies the readable and writable databases for every query and write here; closeRealm
     * closes it.
     */
    private final RealmHelper realmHelper;

    public DataManager(RealmHelper realmHelper) {
        this.realmHelper = realmHelper;
    }

    /** Closes the store; the screens call it when they are destroyed. */
    public void closeRealm() {
        realmHelper.close();
    }

    /**
     * Writes a day's step record. A record with an id replaces the stored one with that id; a
     * record whose id is null or 0 is new and gets an id of its own, which is set on the bean.
     */
    public void insertStepRecord(StepRecord record) {
        ContentValues values = new ContentValues();
        Long id = record.getId();
        // A null or 0 id is left out of the values so the store assigns one. For example, a new
        // bean with id null is inserted, and the row id returned below then becomes its id.
        if (id != null && id != 0L) {
            values.put("id", id);
        }
        values.put("master", record.getMaster());
        values.put("date_tag", record.getDateTag());
        values.put("step_number", record.getStepNumber());
        values.put("consume_step_number", record.getCconsumeStepNumber());
        values.put("daily_goal", record.getDailyGoal());
        // A null kilometre or calorie is stored as NULL, which readStepRecord turns back into
        // null.
        values.put("kilometre", record.getKilometre());
        values.put("calorie", record.getCalorie());
        values.put("create_time", record.getCreateTime());
        values.put("update_time", record.getUpdateTime());
        // CONFLICT_REPLACE makes an existing id overwrite the stored day record instead of failing
        // with a constraint error.
        long rowId = realmHelper.getWritableDatabase().insertWithOnConflict(RealmHelper.TABLE_STEP, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // A result of -1 means the insert failed, and then the bean keeps the id it came with.
        if (rowId != -1) {
            record.setId(rowId);
        }
    }

    /** The step records of a user (master) on a day (yyyy-MM-dd), oldest first. */
    public List<StepRecord> queryStepRecordList(Long master, String dateTag) {
        // Returns an empty list, never null, when no row matches, with rows ordered by ascending
        // id.
        List<StepRecord> records = new ArrayList<>();
        Cursor cursor = realmHelper.getReadableDatabase().query(RealmHelper.TABLE_STEP, null,
                "master = ? AND date_tag = ?", new String[]{String.valueOf(master), dateTag},
                null, null, "id ASC");
        try {
            while (cursor.moveToNext()) {
                records.add(readStepRecord(cursor));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /** The step record with this id, or null. */
    public StepRecord queryStepRecord(Long id) {
        Cursor cursor = realmHelper.getReadableDatabase().query(RealmHelper.TABLE_STEP, null,
                "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // Uses only the first matching row, and a cursor with no row gives null.
            return cursor.moveToFirst() ? readStepRecord(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Writes a saved run or ride; a record with the same id is replaced. */
    public void insertSportRecord(SportTrajectoryRecord record) {
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("master", record.getMaster());
        values.put("type", record.getType());
        values.put("distance", record.getDistance());
        values.put("duration", record.getDuration());
        values.put("start_time", record.getmStartTime());
        values.put("end_time", record.getmEndTime());
        values.put("start_point", record.getStratPoint());
        values.put("end_point", record.getEndPoint());
        values.put("path_line", record.getPathLine());
        values.put("calorie", record.getCalorie());
        values.put("speed", record.getSpeed());
        values.put("distribution", record.getDistribution());
        values.put("extra", record.getExtra());
        values.put("thumbnail", record.getThumbnail());
        values.put("date_tag", record.getDateTag());
        values.put("foot_number", record.getFootNumber());
        realmHelper.getWritableDatabase().insertWithOnConflict(RealmHelper.TABLE_SPORT, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The saved record of a user (master) of a type (1 ride, 2 run) with this dateTag (the
     * server's record id); the latest written one, or null when there is none.
     */
    public SportTrajectoryRecord queryRecordType(long master, int type, String dateTag) {
        // A selection argument may not be null, so a null dateTag returns null without querying.
        if (dateTag == null) {
            return null;
        }
        // Ordering by id descending with a limit of "1" picks the matching row with the highest
        // id.
        Cursor cursor = realmHelper.getReadableDatabase().query(RealmHelper.TABLE_SPORT, null,
                "master = ? AND type = ? AND date_tag = ?",
                new String[]{String.valueOf(master), String.valueOf(type), dateTag},
                null, null, "id DESC", "1");
        try {
            return cursor.moveToFirst() ? readSportRecord(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private StepRecord readStepRecord(Cursor c) {
        StepRecord record = new StepRecord();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
        // schema that does not match these names fails here.
        record.setId(c.getLong(c.getColumnIndexOrThrow("id")));
        record.setMaster(c.getLong(c.getColumnIndexOrThrow("master")));
        record.setDateTag(c.getString(c.getColumnIndexOrThrow("date_tag")));
        record.setStepNumber(c.getInt(c.getColumnIndexOrThrow("step_number")));
        record.setCconsumeStepNumber(c.getInt(c.getColumnIndexOrThrow("consume_step_number")));
        record.setDailyGoal(c.getInt(c.getColumnIndexOrThrow("daily_goal")));
        // Checks isNull first, because getFloat would turn a NULL into 0 and hide that no value
        // was stored.
        int km = c.getColumnIndexOrThrow("kilometre");
        record.setKilometre(c.isNull(km) ? null : c.getFloat(km));
        int calorie = c.getColumnIndexOrThrow("calorie");
        record.setCalorie(c.isNull(calorie) ? null : c.getFloat(calorie));
        record.setCreateTime(c.getLong(c.getColumnIndexOrThrow("create_time")));
        record.setUpdateTime(c.getLong(c.getColumnIndexOrThrow("update_time")));
        return record;
    }

    private SportTrajectoryRecord readSportRecord(Cursor c) {
        SportTrajectoryRecord record = new SportTrajectoryRecord();
        record.setId(c.getLong(c.getColumnIndexOrThrow("id")));
        record.setMaster(c.getLong(c.getColumnIndexOrThrow("master")));
        record.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        // Unlike step records, these numeric columns have no null check, so a NULL number reads
        // back as 0 and a NULL text as null.
        record.setDistance(c.getDouble(c.getColumnIndexOrThrow("distance")));
        record.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
        record.setmStartTime(c.getLong(c.getColumnIndexOrThrow("start_time")));
        record.setmEndTime(c.getLong(c.getColumnIndexOrThrow("end_time")));
        record.setStratPoint(c.getString(c.getColumnIndexOrThrow("start_point")));
        record.setEndPoint(c.getString(c.getColumnIndexOrThrow("end_point")));
        record.setPathLine(c.getString(c.getColumnIndexOrThrow("path_line")));
        record.setCalorie(c.getDouble(c.getColumnIndexOrThrow("calorie")));
        record.setSpeed(c.getDouble(c.getColumnIndexOrThrow("speed")));
        record.setDistribution(c.getDouble(c.getColumnIndexOrThrow("distribution")));
        record.setExtra(c.getString(c.getColumnIndexOrThrow("extra")));
        record.setThumbnail(c.getString(c.getColumnIndexOrThrow("thumbnail")));
        record.setDateTag(c.getString(c.getColumnIndexOrThrow("date_tag")));
        record.setFootNumber(c.getInt(c.getColumnIndexOrThrow("foot_number")));
        return record;
    }
}
