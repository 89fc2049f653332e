package com.lorvifen.wwd.camera;

import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;

class PictureTakenHandler implements Camera.PictureCallback {
	
    final CaptureImage activity;

    PictureTakenHandler(CaptureImage activity) {
        this.activity = activity;
    }

    public void onPictureTaken(byte[] paramArrayOfByte, Camera paramCamera) {
        System.gc();
        this.activity.photo = BitmapFactory.decodeByteArray(paramArrayOfByte, 0, paramArrayOfByte.length);
        paramCamera.stopPreview();
        paramCamera.startPreview();
        this.activity.previewing = true;
        new Handler().postDelayed(new SavePhotoTask(this), 500L);
    }
}
