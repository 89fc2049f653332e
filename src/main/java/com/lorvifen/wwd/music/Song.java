/*
 * Holds one audio entry's metadata as SongLoader fills it in. displayName, artist and duration
 * feed the list rows in SongAdapter, and path is parsed into the Uri that MusicService and
 * ErrorListener play.
 */
package com.lorvifen.wwd.music;

public class Song {
	private String title;
	private String artist;
	private String album;
	private String path;
	private long size;
	private long duration;
	private String displayName;

	public String getDisplayName() {
		return displayName;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getArtist() {
		return artist;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public long getDuration() {
		return duration;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
