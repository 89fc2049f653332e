/*
 * Handles the capture activity's autofocus result: success takes a picture, while failure clears
 * the focusing flag so another focus request can start.
 */
package com.lorvifen.wwd.camera;

import android.hardware.Camera;

class AutoFocusHandler implements Camera.AutoFocusCallback {
	
    final CaptureImage owner;

    AutoFocusHandler(CaptureImage owner) {
        this.owner = owner;
    }

    public void onAutoFocus(boolean success, Camera camera) {
        if (success)
            camera.takePicture(new ShutterHandler(this), new PictureCallbackHandler(this), this.owner.pictureCallback);
        else
            this.owner.focusing = false;
    }
}
