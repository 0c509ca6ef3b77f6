/*
 * Stores the call log in SQLite through SQLiteOpenHelper, which runs onCreate to build the three
 * tables the first time the database is opened. Each method opens the database through the helper
 * per call and works by one key: records by NAME or _id, notes by NAME, priority contacts by ID.
 * Queries that return a cursor leave closing it to the caller, while stringFor closes its own.
 */
package com.project.future.callrecorder.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The call log: one row per recording, keyed by its file name without the extension, with notes
 * by the same key, and the priority contacts by contact _ID. The schema ships with this class.
 */
public class CallLogDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "call_log.db";
    private static final int DB_VERSION = 1;

    public CallLogDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // NAME is UNIQUE, so a second recording with the same key cannot be added; SAVED stays 0
        // until markSaved.
        db.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT UNIQUE NOT NULL,"
                + " NUMBER TEXT, START INTEGER, FILEPATH TEXT, DIRECTION TEXT, SAVED INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE notes (NAME TEXT PRIMARY KEY, NOTES TEXT)");
        db.execSQL("CREATE TABLE priority_contacts (ID TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a recording; direction "0" is incoming, "1" outgoing. Returns the new row's id.
     */
    public int addRecord(String name, String number, long start, String filePath, String direction) {
        ContentValues values = new ContentValues();
        values.put("NAME", name);
        values.put("NUMBER", number);
        values.put("START", start);
        values.put("FILEPATH", filePath);
        values.put("DIRECTION", direction);
        // insert returns -1 when the row cannot be added, a duplicate NAME included; the long row
        // id is cut to int.
        return (int) getWritableDatabase().insert("records", null, values);
    }

    public boolean hasRecord(String name) {
        // Counts matching rows instead of loading them.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "records", "NAME = ?", new String[]{name}) > 0;
    }

    public boolean isSaved(String name) {
        // False both when the record is missing and when it is not yet marked saved.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "records", "NAME = ? AND SAVED = 1", new String[]{name}) > 0;
    }

    public void markSaved(String name) {
        ContentValues values = new ContentValues();
        values.put("SAVED", 1);
        // Changes no row when the name is unknown.
        getWritableDatabase().update("records", values, "NAME = ?", new String[]{name});
    }

    public void deleteRecord(String name) {
        getWritableDatabase().delete("records", "NAME = ?", new String[]{name});
    }

    public void deleteRecord(int id) {
        getWritableDatabase().delete("records", "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The record with this id, with its NUMBER, START (ms), FILEPATH and DIRECTION columns.
     */
    public Cursor getRecord(int id) {
        // The cursor is empty when no row has this id.
        return getReadableDatabase().query("records", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
    }

    /**
     * "0" for an incoming call, "1" for an outgoing one, "" when there is no record.
     */
    public String getDirection(String name) {
        return stringFor("SELECT DIRECTION FROM records WHERE NAME = ?", name, "");
    }

    public String getNotes(String name) {
        return stringFor("SELECT NOTES FROM notes WHERE NAME = ?", name, null);
    }

    public boolean hasNotes(String name) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "notes", "NAME = ?", new String[]{name}) > 0;
    }

    public void insertNotes(String name, String notes) {
        ContentValues values = new ContentValues();
        values.put("NAME", name);
        values.put("NOTES", notes);
        // NAME is the primary key, so this adds nothing when a note already exists; updateNotes
        // changes an existing note and does nothing when there is none.
        getWritableDatabase().insert("notes", null, values);
    }

    public void updateNotes(String name, String notes) {
        ContentValues values = new ContentValues();
        values.put("NOTES", notes);
        getWritableDatabase().update("notes", values, "NAME = ?", new String[]{name});
    }

    /**
     * Every priority contact, oldest first, in an ID column holding the contact's _ID.
     */
    public Cursor getPriorityContacts() {
        return getReadableDatabase().query("priority_contacts", new String[]{"ID"}, null, null, null, null, "rowid");
    }

    public void addPriorityContact(String contactId) {
        ContentValues values = new ContentValues();
        values.put("ID", contactId);
        // A contact already in the table is not added again, because ID is the primary key.
        getWritableDatabase().insert("priority_contacts", null, values);
    }

    public void deletePriorityContact(String contactId) {
        getWritableDatabase().delete("priority_contacts", "ID = ?", new String[]{contactId});
    }

    private String stringFor(String sql, String arg, String fallback) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{arg});
        try {
            // Returns the first column of the first row, or the fallback when the query finds
            // nothing; the finally block closes the cursor on both paths.
            return cursor.moveToFirst() ? cursor.getString(0) : fallback;
        } finally {
            cursor.close();
        }
    }
}
