/*
 * Ties the camera to the life of the preview surface: when the surface is created the preview
 * starts, and when it is destroyed the preview stops, the camera is released and the previewing
 * flag is cleared.
 */
package com.lorvifen.wwd.camera;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
	
	final CaptureImage activity;

	SurfaceCallback(CaptureImage activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		System.out.println("surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		System.out.println("surfaceCreated");
		activity.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		System.out.println("surfaceDestoryed");
		
		// Setting the camera to null lets a later surface creation open it again through
		// startPreview.
		if (activity.camera != null) {
			if (activity.previewing) {
				activity.previewing = false;
			}
			activity.camera.stopPreview();
			activity.camera.release();
			activity.camera = null;
		}
	}
}
