/*
 * Releases the service's bell player when playback ends and replaces it with a fresh player on the
 * bell sound, ready to start again.
 */
package com.lorvifen.ble;

import android.media.MediaPlayer;

class AlarmCompletionListener implements MediaPlayer.OnCompletionListener{
	final MycjBluetoothLeService service; 
	AlarmCompletionListener(MycjBluetoothLeService service){		
		this.service = service;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {		
		service.bellPlayer.release();
		service.bellPlayer = MediaPlayer.create(service, R.raw.s_pure_bell);				 		
	}
}
