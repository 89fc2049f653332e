/*
 * Recovers from a MediaPlayer error by discarding the shared static player and building a new one
 * for the song at MusicService.currentIndex. The new player is prepared and started synchronously,
 * and any exception from that setup is only printed.
 */
package com.lorvifen.wwd.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

class ErrorListener implements MediaPlayer.OnErrorListener {
	final MusicService service;

	ErrorListener(MusicService service) {
		this.service = service;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		if (MusicService.mediaPlayer != null) {
			MusicService.mediaPlayer.release();
			MusicService.mediaPlayer = null;
		}
		Song s = service.songs.get(MusicService.currentIndex);
		Uri uri = Uri.parse(s.getPath());
		MusicService.mediaPlayer = new MediaPlayer();
		MusicService.mediaPlayer.reset();
		MusicService.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			MusicService.mediaPlayer.setDataSource(service.getApplicationContext(), uri);
			MusicService.mediaPlayer.prepare();
			MusicService.mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returning false tells MediaPlayer the error was not handled. The new player gets no
		// listeners here, and the service's isPlaying flag and PLAYMUSIC broadcast are left as
		// they were.
		return false;
	}
}
