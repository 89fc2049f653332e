/*
 * Stores pedometer walks in a single SQLite table, step_record, in passometer.db, keeping every
 * value as text. One shared helper is handed out by getInstance. insert writes a StepRecord column
 * by column, and all queries go through one private method that reads rows back into StepRecords
 * ordered by id. Dates are compared as text, and the yyyy-MM-dd form keeps that comparison in
 * calendar order.
 */
package com.lorvifen.wwd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvifen.wwd.passometer.StepRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The pedometer's saved walks. record_time is "yyyy-MM-dd HH:mm:ss E", date is "yyyy-MM-dd".
 */
public class StepRecordDao extends SQLiteOpenHelper {
	private static StepRecordDao instance;
	private final Context context;

	private StepRecordDao(Context context) {
		super(context, "passometer.db", null, 1);
		this.context = context;
	}

	/** One helper for the application. */
	public static synchronized StepRecordDao getInstance(Context context) {
		// The context is compared by identity. A caller from the same application reuses the
		// helper; a different application context closes the old helper and gets a new one.
		if (instance == null || instance.context != context.getApplicationContext()) {
			if (instance != null)
				instance.close();
			// Holding the application context rather than an activity keeps the helper from
			// keeping a screen alive.
			instance = new StepRecordDao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE step_record (id INTEGER PRIMARY KEY AUTOINCREMENT, step_count TEXT,"
				+ " goal_step TEXT, count_time TEXT, speed TEXT, distance TEXT, calories TEXT,"
				+ " record_time TEXT, date TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(StepRecord record) {
		ContentValues values = new ContentValues();
		values.put("step_count", record.getStepCount());
		values.put("goal_step", record.getGoalStep());
		values.put("count_time", record.getCountTime());
		values.put("speed", record.getSpeed());
		values.put("distance", record.getDistance());
		values.put("calories", record.getCalories());
		values.put("record_time", record.getRecordTime());
		values.put("date", record.getDate());
		getWritableDatabase().insert("step_record", null, values);
	}

	/** The records of one day, in the order they were saved. */
	public List<StepRecord> queryDay(String date) {
		return query("date = ?", date);
	}

	public List<StepRecord> queryByDate(String date) {
		return queryDay(date);
	}

	/** The records from start to end, both dates included. */
	public List<StepRecord> queryRange(String start, String end) {
		// BETWEEN includes both ends, so a seven-day span returns all seven days; a start later
		// than the end returns nothing.
		return query("date BETWEEN ? AND ?", start, end);
	}

	/** Deletes the record saved at that record time, or every record of that date. */
	public void deleteByDate(String recordTimeOrDate) {
		// One argument is matched against both columns. A full record time removes that one walk,
		// a bare date removes the whole day, and a string matching neither deletes nothing.
		getWritableDatabase().delete("step_record", "record_time = ? OR date = ?",
				new String[] { recordTimeOrDate, recordTimeOrDate });
	}

	private List<StepRecord> query(String selection, String... args) {
		List<StepRecord> records = new ArrayList<StepRecord>();
		// Ordering by the autoincrement id gives save order. getColumnIndexOrThrow throws if a
		// column is missing, and the cursor is closed once every row is read.
		Cursor c = getReadableDatabase().query("step_record", null, selection, args, null, null, "id");
		while (c.moveToNext()) {
			StepRecord record = new StepRecord();
			record.setStepCount(c.getString(c.getColumnIndexOrThrow("step_count")));
			record.setGoalStep(c.getString(c.getColumnIndexOrThrow("goal_step")));
			record.setCountTime(c.getString(c.getColumnIndexOrThrow("count_time")));
			record.setSpeed(c.getString(c.getColumnIndexOrThrow("speed")));
			record.setDistance(c.getString(c.getColumnIndexOrThrow("distance")));
			record.setCalories(c.getString(c.getColumnIndexOrThrow("calories")));
			record.setRecordTime(c.getString(c.getColumnIndexOrThrow("record_time")));
			record.setDate(c.getString(c.getColumnIndexOrThrow("date")));
			records.add(record);
		}
		c.close();
		return records;
	}
}
