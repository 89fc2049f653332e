/*
 * Holds a base directory path: a fixed subfolder under the root of external storage.
 */
package com.lorvifen.wwd.sleep;

import android.os.Environment;

public class StorageConfig {
	private static final String baseDir = Environment.getExternalStorageDirectory() + "/yueqiu/";
	
}
