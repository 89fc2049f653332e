/*
 * Robolectric tests for the CaptureImage camera screen, run with native graphics so Bitmap can
 * really encode JPEG. JpegCamera replaces the camera shadow so that taking a picture delivers real
 * JPEG bytes and parameters behave as copies. openCamera builds the screen and fires the surface
 * callbacks that start the preview, and photos lists what was saved under DCIM/Camera. Pictures
 * are taken from the capture button and from a wristband frame, and the screen is closed by a
 * frame or a dropped link.
 */
package com.lorvifen.wwd.camera;

import static com.lorvifen.ble.Link.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorvifen.ble.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
	/**
	 * The host's camera, which here also delivers a real JPEG when it takes a picture and, like a
	 * device, hands out a copy of its parameters that counts only once setParameters takes it.
	 */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		@RealObject
		Camera camera;

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A blank 16 by 16 bitmap compressed at quality 90 gives a small but valid JPEG.
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			// The callbacks run at once and in device order (shutter, then raw, then jpeg), with
			// the raw one getting no data.
			shutter.onShutter();
			raw.onPictureTaken(null, camera);
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}

		@Implementation
		@Override
		protected Camera.Parameters getParameters() {
			// Parameters has no public constructor, so one is built by reflection and filled from
			// the flattened string of the shadow's own parameters. Edits to the returned object
			// therefore count only after setParameters.
			Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
					ReflectionHelpers.ClassParameter.from(Camera.class, camera));
			copy.unflatten(super.getParameters().flatten());
			return copy;
		}
	}

	@After
	public void tearDown() {
		stop();
	}

	private static CaptureImage openCamera(ActivityController<CaptureImage> controller) {
		CaptureImage activity = controller.setup().get();
		SurfaceView view = (SurfaceView) activity.findViewById(R.id.sView);
		// The shadow's surface holder does not call surfaceCreated itself; calling every
		// registered callback is what makes the screen start its preview.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(view.getHolder());
		return activity;
	}

	private static File[] photos() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
		// listFiles gives null while the folder does not exist yet, so that case counts as no
		// photos.
		return files == null ? new File[0] : files;
	}

	@Test
	public void theCameraScreenPreviewsOnItsSurface() {
		CaptureImage activity = openCamera(Robolectric.buildActivity(CaptureImage.class));
		assertTrue(shadowOf(activity.camera).isPreviewing());
		assertNotNull(shadowOf(activity.camera).getPreviewDisplay());
		Camera.Parameters params = activity.camera.getParameters();
		android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		// Because of the copying shadow, these read back only what the screen passed to
		// setParameters.
		assertEquals(screen.widthPixels, params.getPreviewSize().width);
		assertEquals(screen.heightPixels, params.getPictureSize().height);
		assertEquals(android.graphics.ImageFormat.JPEG, params.getPictureFormat());
		assertEquals(85, params.getJpegQuality());
	}

	@Test
	public void theCaptureButtonAndTheWristbandTakePicturesAsJpeg() throws Exception {
		connected();
		CaptureImage activity = openCamera(Robolectric.buildActivity(CaptureImage.class));
		activity.findViewById(R.id.ib_capture_image).performClick();
		// The focus callback is fired by hand with success, and the 500 ms idle lets the photo be
		// written before the files are counted.
		shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
		idleFor(500);
		assertEquals(1, photos().length);
		byte[] jpeg = Files.readAllBytes(photos()[0].toPath());
		// A JPEG starts with the bytes FF D8: (0xFF << 8) | 0xD8 gives 0xFFD8.
		assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));

		wristband.send("F500000000000000");
		idle();
		// With the camera screen already showing, the frame starts no new screen and instead
		// requests focus on the open camera.
		assertNull(shadowOf(service).getNextStartedActivity());
		assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());
		shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
		idleFor(500);
		assertEquals(2, photos().length);
	}

	@Test
	public void quitFromTheWristbandAndADropCloseTheCamera() {
		connected();
		ActivityController<CaptureImage> controller = Robolectric.buildActivity(CaptureImage.class);
		CaptureImage activity = openCamera(controller);
		Camera camera = activity.camera;
		wristband.send("F501000000000000");
		idle();
		assertTrue(activity.isFinishing());
		// The frame only finishes the screen; pause, stop and destroy must run before the camera
		// is released.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());

		activity = openCamera(Robolectric.buildActivity(CaptureImage.class));
		wristband.drop();
		idle();
		assertTrue(activity.isFinishing());
	}
}
