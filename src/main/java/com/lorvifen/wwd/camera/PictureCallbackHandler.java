/*
 * Raw-picture callback passed to takePicture; it ignores the data and only clears the activity's
 * focusing flag so another capture can be requested.
 */
package com.lorvifen.wwd.camera;

import android.hardware.Camera;

class PictureCallbackHandler implements Camera.PictureCallback {
	
    final AutoFocusHandler focusHandler;

    PictureCallbackHandler(AutoFocusHandler autoFocusHandler) {
        this.focusHandler = autoFocusHandler;
    }

    public void onPictureTaken(byte[] data, Camera camera) {
        this.focusHandler.owner.focusing = false;
    }
}
