/*
 * JPEG callback that decodes the picture into the activity's bitmap, restarts the preview and
 * posts a save task 500 ms later on the current thread's looper.
 */
package com.lorvifen.wwd.camera;

import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;

class PictureTakenHandler implements Camera.PictureCallback {
	
    final CaptureImage activity;

    PictureTakenHandler(CaptureImage activity) {
        this.activity = activity;
    }

    public void onPictureTaken(byte[] data, Camera camera) {
        System.gc();
        this.activity.photo = BitmapFactory.decodeByteArray(data, 0, data.length);
        camera.stopPreview();
        camera.startPreview();
        this.activity.previewing = true;
        new Handler().postDelayed(new SavePhotoTask(this), 500L);
    }
}
