package com.lorvifen.wwd.music;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/** Test helper: the host's content (media store, call log, messages) as fixed rows. */
public class Rows extends ContentProvider {
	/** Every cursor handed out, so that a test can see it closed. */
	static final java.util.List<Cursor> cursors = new java.util.ArrayList<Cursor>();
	private String[] columns = {};
	private Object[][] rows = {};

	/** Serves these rows for every query to the authority. */
	static void serve(String authority, String[] columns, Object[]... rows) {
		Rows provider = Robolectric.buildContentProvider(Rows.class).create(authority).get();
		provider.columns = columns;
		provider.rows = rows;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : rows)
			cursor.addRow(row);
		cursors.add(cursor);
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
