package com.lorvifen.wwd.camera;

import android.hardware.Camera;

class AutoFocusHandler implements Camera.AutoFocusCallback {
	
    final CaptureImage owner;

    AutoFocusHandler(CaptureImage paramMainActivity) {
        this.owner = paramMainActivity;
    }

    public void onAutoFocus(boolean success, Camera paramCamera) {
        if (success)
            paramCamera.takePicture(new ShutterHandler(this), new PictureCallbackHandler(this), this.owner.pictureCallback);
        else
            this.owner.focusing = false;
    }
}
