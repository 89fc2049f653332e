/*
 * Shows a full-screen camera preview and takes photos when the on-screen button is pressed or a
 * take-photo broadcast arrives. Once the surface exists, its callback calls startPreview; when the
 * surface is destroyed, the callback releases the camera. A focus request goes to the autofocus
 * handler, which takes the picture; the picture callbacks then decode it, restart the preview and
 * schedule the save. The previewing and focusing flags are shared with these helper classes and
 * stop the camera from being opened twice or focus requests from overlapping.
 */
package com.lorvifen.wwd.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.lorvifen.ble.MycjBluetoothLeService;
import com.lorvifen.ble.R;

public class CaptureImage extends Activity {

	//显示预览图像的控件
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private ImageButton captureButton;
	private int previewWidth;
	private int previewHeight;
	
	/**
	 * Opened in startPreview, then released and set to null by the surface-destroyed callback or
	 * onDestroy, so every use checks for null first.
	 */
	Camera camera;
	
	Bitmap photo;
	
	boolean previewing = false;
	/**
	 * Set when a focus request is issued and cleared by the raw picture callback or a failed
	 * focus; while it is true, further capture requests are ignored.
	 */
	boolean focusing = false;

	Camera.AutoFocusCallback autoFocusCallback = new AutoFocusHandler(this);
	Camera.PictureCallback pictureCallback = new PictureTakenHandler(this);
	BroadcastReceiver cameraReceiver = new CaptureReceiver(this);
	
	/**
	 * Opens camera 0 only when no preview is running, then sets the preview and picture sizes to
	 * the screen size, a preview fps range of (4, 10) and JPEG quality 85; previewing is set to
	 * true even if the parameter or display calls throw.
	 */
	final void startPreview() {
		if (!previewing) {
			this.camera = Camera.open(0);
			this.camera.setDisplayOrientation(90);
		}
		if ((camera != null) && (!previewing)) {
			try {
				Camera.Parameters params = this.camera.getParameters();
				params.setPreviewSize(this.previewWidth, this.previewHeight);
				params.setPreviewFpsRange(4, 10);
				params.setPictureFormat(ImageFormat.JPEG);
				params.set("jpeg-quality", 85);
				params.setPictureSize(this.previewWidth, this.previewHeight);
				this.camera.setParameters(params);
				
				this.camera.setPreviewDisplay(this.surfaceHolder);
				this.camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.previewing = true;
		}
	}

	public void requestAutoFocus() {
		if ((camera != null) && (!focusing)) {
			camera.autoFocus(autoFocusCallback);
		}
		focusing = true;
	}

	/**
	 * Click handler for the capture button; it follows the same steps as requestAutoFocus.
	 */
	public void capture(View view) {

		if ((this.camera != null) && (!this.focusing)) {
			this.camera.autoFocus(this.autoFocusCallback);
		}
        this.focusing = true;
    }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MycjBluetoothLeService.cameraShowing = true;
		
		System.out.println( "启动照相的结果 : " + MycjBluetoothLeService.cameraShowing );
		
		IntentFilter filter = new IntentFilter();
		
		filter.addAction("com.lorvifen.wwd.BLE_CONNECT_STATE");
		
		filter.addAction("TAKEPHOTO");
		filter.addAction("QUITCAMERA");
		this.registerReceiver(cameraReceiver, filter);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_capture_image);

		Display display = getWindowManager().getDefaultDisplay();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		
		display.getMetrics(displayMetrics);
		
		// Preview and picture sizes both come from the screen's pixel size, for example 1080 by
		// 1920 on such a display.
		this.previewWidth = displayMetrics.widthPixels;
		this.previewHeight = displayMetrics.heightPixels;
		
		this.surfaceView = ((SurfaceView) this.findViewById(R.id.sView));
		this.captureButton = ((ImageButton) this.findViewById(R.id.ib_capture_image));
		this.surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.surfaceHolder = this.surfaceView.getHolder();
		this.surfaceHolder.addCallback(new SurfaceCallback(this));
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		MycjBluetoothLeService.cameraShowing = false;
		
		System.out.println( "照相结束后的结果 : " + MycjBluetoothLeService.cameraShowing );
		this.unregisterReceiver(this.cameraReceiver);
		if (this.camera != null) {
			if (this.previewing) {
				this.previewing = false;
			}
			this.camera.stopPreview();
			this.camera.release();
			this.camera = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
