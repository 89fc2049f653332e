/*
 * Builds the playable song list from the external MediaStore audio table, ordered by TITLE_KEY,
 * keeping only rows whose display name ends in one of four audio extensions. MusicActivity and
 * MusicService each call it separately. Their lists must come out in the same order because
 * activity positions are used as service indexes.
 */
package com.lorvifen.wwd.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class SongLoader {

	public static List<Song> loadSongs(Context c) {
		List<Song> songs = new ArrayList<Song>();
		ContentResolver resolver = c.getContentResolver();
		if (resolver != null) {
			Cursor cursor = resolver.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Media.TITLE_KEY);
			if (cursor == null) {
				// With no cursor it returns null rather than an empty list; a null resolver
				// instead yields an empty list.
				return null;
			}
			if (cursor.moveToFirst()) {
				do {
					Song song = new Song();
					String title = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.TITLE));
					String artist = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					if ("<unknown>".equals(artist)) {
						artist = "未知艺术家";
					}
					String album = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.ALBUM));
					long size = cursor.getLong(cursor
							.getColumnIndex(MediaStore.Audio.Media.SIZE));
					long duration = cursor.getLong(cursor
							.getColumnIndex(MediaStore.Audio.Media.DURATION));
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.DATA));
					String displayName = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
					// The last three characters are compared ignoring case: "Song.MP3" gives "MP3"
					// and is kept, while "tune.flac" gives "lac" and is skipped.
					String endTag = displayName.substring(
							displayName.length() - 3, displayName.length());

					if (endTag.equalsIgnoreCase("mp3")
							|| endTag.equalsIgnoreCase("m4a")
							|| endTag.equalsIgnoreCase("wav")
							|| endTag.equalsIgnoreCase("wma")) {
						song.setTitle(title);
						song.setArtist(artist);
						song.setAlbum(album);
						song.setSize(size);
						song.setDuration(duration);
						song.setPath(path);
						song.setDisplayName(displayName);
						songs.add(song);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return songs;

	}

}
