/*
 * When a track finishes, this resets the shared player and asks the service to play the next
 * index, which playSong wraps to 0 past the end.
 */
package com.lorvifen.wwd.music;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	final MusicService service;

	CompletionListener(MusicService service) {
		this.service = service;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		MusicService.mediaPlayer.reset();

		service.playSong(++MusicService.currentIndex);

	}
}
