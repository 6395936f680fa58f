package com.torranex.bloodglucosetracker.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.reading.Measurement;
import app.reading.Note;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stores the readings (table records) and the users (table users) of this app.
 */
public class BloodPressureDatabase extends SQLiteOpenHelper {

    /**
     * One column per Measurement field, in the order of its seventeen-value constructor. The
     * right flag goes under "rightside", since RIGHT is an SQL keyword.
     */
    private static final String[] COLUMNS = {"id", "pulse", "systolic", "diastolic", "datetime",
            "level", "extra", "weight", "weightunit", "description", "oral", "armpit", "rightside",
            "ear", "sitting", "syncstate", "uploadstate"};
    private static final String[] USER_COLUMNS = {"id", "name", "dob", "diabetic", "detail"};

    public BloodPressureDatabase(Context context) {
        super(context, "bloodglucose.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, pulse TEXT, systolic TEXT,"
                + " diastolic TEXT, datetime TEXT, level TEXT, extra TEXT, weight TEXT, weightunit TEXT,"
                + " description TEXT, oral TEXT, armpit TEXT, rightside TEXT, ear TEXT, sitting TEXT,"
                + " syncstate TEXT, uploadstate TEXT)");
        db.execSQL("CREATE TABLE users (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, dob TEXT, diabetic TEXT, detail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists so far.
    }

    // Every field but the id; a null field is stored as "".
    private static ContentValues values(Measurement m) {
        String[] v = {m.getPulse(), m.getSystolic(), m.getDiastolic(), m.getDatetime(), m.getLevel(),
                m.getExtra(), m.getWeight(), m.getWeightUnit(), m.getDescription(), m.getOral(),
                m.getArmpit(), m.getRight(), m.getEar(), m.getSitting(), m.getSyncState(), m.getUploadState()};
        ContentValues cv = new ContentValues();
        for (int i = 0; i < v.length; i++) {
            cv.put(COLUMNS[i + 1], v[i] == null ? "" : v[i]);
        }
        return cv;
    }

    // Reads the row under the cursor, whose columns are COLUMNS in order.
    private static Measurement measurement(Cursor c) {
        return new Measurement(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
                c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13),
                c.getString(14), c.getString(15), c.getString(16));
    }

    public void addMeasurement(Measurement m) {
        getWritableDatabase().insert("records", null, values(m));
    }

    // A recordId of 0 means the measurement is not stored yet.
    public void saveMeasurement(Measurement m) {
        if (m.getRecordId() == 0) {
            addMeasurement(m);
        } else {
            getWritableDatabase().update("records", values(m), "id = ?",
                    new String[]{String.valueOf(m.getRecordId())});
        }
    }

    public void remove(Measurement m) {
        getWritableDatabase().delete("records", "id = ?", new String[]{String.valueOf(m.getRecordId())});
    }

    public void removeAll() {
        getWritableDatabase().delete("records", null, null);
    }

    // Newest first.
    public List<Measurement> getAllRecords() {
        List<Measurement> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("records", COLUMNS, null, null, null, null, "id DESC");
        while (c.moveToNext()) {
            list.add(measurement(c));
        }
        c.close();
        return list;
    }

    public Measurement getMinimum() {
        return summary("MIN");
    }

    public Measurement getMaximum() {
        return summary("MAX");
    }

    public Measurement getAverage() {
        return summary("AVG");
    }

    /**
     * Applies an SQL aggregate to systolic, diastolic and pulse as numbers. Minimum and maximum
     * print like "120" or "7.4", the average with one decimal like "118.5".
     */
    private Measurement summary(String function) {
        String sql = "SELECT %1$s(CAST(systolic AS REAL)), %1$s(CAST(diastolic AS REAL)), %1$s(CAST(pulse AS REAL)) FROM records";
        Cursor c = getReadableDatabase().rawQuery(String.format(sql, function), null);
        c.moveToFirst();
        String[] s = new String[3];
        for (int i = 0; i < 3; i++) {
            double v = c.getDouble(i);
            if (function.equals("AVG")) {
                s[i] = String.format(Locale.US, "%.1f", v);
            } else {
                s[i] = v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
            }
        }
        c.close();
        return new Measurement(s[2], s[0], s[1], "", "");
    }

    public void addUser(Note user) {
        ContentValues cv = new ContentValues();
        cv.put("name", user.getTitle());
        cv.put("dob", user.getValue());
        cv.put("diabetic", user.getUnit());
        cv.put("detail", user.getDetail());
        getWritableDatabase().insert("users", null, cv);
    }

    // In the order added.
    public List<Note> getAllUsers() {
        return users("id", null);
    }

    // The last user added, with its row id as position.
    public Note getLastUser() {
        return users("id DESC", "1").get(0);
    }

    private List<Note> users(String order, String limit) {
        List<Note> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("users", USER_COLUMNS, null, null, null, null, order, limit);
        while (c.moveToNext()) {
            Note n = new Note(c.getString(1), c.getString(2), c.getString(3), c.getString(4));
            n.setPosition(c.getInt(0));
            list.add(n);
        }
        c.close();
        return list;
    }
}
