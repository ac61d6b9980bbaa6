/*
 * Wraps a SQLite table named notes, with one row per saved workout. Callers construct it with a
 * Context, call open before any other method, and call close when they are done. The KEY_
 * constants name the columns and are shared with the activities that read its cursors.
 */
package com.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import unnamed.NotesDbHelper;

public class DataBaseHelper {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_DISTANCE = "distance";
	public static final String KEY_RITMO = "ritmo";
	public static final String KEY_CAL = "calorias";
	public static final String KEY_PATH = "path";
	public static final String KEY_DATE = "day";
	public static final String KEY_DIV = "divisiones";

	private final Context context;
	private NotesDbHelper openHelper;
	private SQLiteDatabase database;

	public DataBaseHelper(Context context) {
		this.context = context;
	}

	
	/**
	 * Builds the open helper and a writable database, then returns this so construction and
	 * opening can be chained.
	 */
	public DataBaseHelper open() {
		openHelper = new NotesDbHelper(context);
		database = openHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Valid only after open, because openHelper stays null until then.
	 */
	public void close() {
		openHelper.close();
	}

	public long createNote(String duration, String distance,
			String ritmo, String calorias, String path,
			String date, String div) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DURATION, duration);
		initialValues.put(KEY_DISTANCE, distance);
		initialValues.put(KEY_RITMO, ritmo);
		initialValues.put(KEY_CAL, calorias);
		initialValues.put(KEY_PATH, path);
		initialValues.put(KEY_DATE, date);
		initialValues.put(KEY_DIV, div);
		// Returns the new row id, or -1 if the insert failed.
		return database.insert("notes", null, initialValues);
	}

	/**
	 * True only if at least one row matched the id.
	 */
	public boolean deleteNote(long rowId) {
		return database.delete("notes", KEY_ROWID + "="
				+ rowId, null) > 0;
	}

	/**
	 * Orders by descending _id, so the newest rows come first.
	 */
	public Cursor fetchAllNotes() {
		return database.query("notes", new String[] {
				KEY_ROWID, KEY_DURATION, KEY_DISTANCE, KEY_RITMO, KEY_CAL,
				KEY_PATH, KEY_DATE,KEY_DIV }, null, null, null, null,
				KEY_ROWID + " DESC");
	}

	/**
	 * The cursor is moved to its first row so callers can read columns directly; with no matching
	 * row it is empty and those reads fail.
	 */
	public Cursor fetchNote(long rowId) {
		Cursor mCursor = database.query(true, "notes",
				new String[] { KEY_ROWID, KEY_DURATION, KEY_DISTANCE, KEY_RITMO,
						KEY_CAL, KEY_DATE, KEY_PATH,KEY_DIV }, KEY_ROWID + "=" + rowId,
				null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
