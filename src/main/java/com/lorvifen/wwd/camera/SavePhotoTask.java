/*
 * Writes the activity's last decoded photo as a JPEG at quality 100 into DCIM/Camera on external
 * storage, names the file with the current time in milliseconds, then recycles the bitmap.
 */
package com.lorvifen.wwd.camera;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SavePhotoTask implements Runnable {
	
    final PictureTakenHandler pictureHandler;

    SavePhotoTask(PictureTakenHandler pictureHandler) {
        this.pictureHandler = pictureHandler;
    }

    public void run() {
        File filePath = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        
        if ( !filePath.exists() || !filePath.isDirectory())
            filePath.mkdirs();
        
        String fileName = System.currentTimeMillis() + ".jpg";
        
        File imageFile = new File(filePath, fileName);
        
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            this.pictureHandler.activity.photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // Recycling frees the bitmap's pixels, so the photo field can't be drawn or saved
            // again afterwards.
            this.pictureHandler.activity.photo.recycle();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
