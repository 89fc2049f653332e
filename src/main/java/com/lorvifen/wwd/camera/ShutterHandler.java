/*
 * Shutter callback passed to takePicture; it does nothing when the shutter fires.
 */
package com.lorvifen.wwd.camera;

import android.hardware.Camera;

class ShutterHandler implements Camera.ShutterCallback {
	
    final AutoFocusHandler focusHandler;

    ShutterHandler(AutoFocusHandler autoFocusHandler) {
        this.focusHandler = autoFocusHandler;
    }

    public void onShutter() {
    }
}
