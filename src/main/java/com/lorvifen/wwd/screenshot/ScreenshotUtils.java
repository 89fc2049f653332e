/*
 * Saves a screenshot of an activity's window as a PNG under MyWatch/screenshot on external
 * storage, and opens a share chooser for text with an optional image. captureScreen reads the
 * window's drawing cache, crops off the status bar and returns the written file, or null on an I/O
 * error, and that result can go straight into shareContent as its file.
 */
package com.lorvifen.wwd.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotUtils {
	
	/**
	 * 截取当前窗口画面
	 * @param context
	 * @return 截图文件，写入失败时为null
	 */
	public static File captureScreen(Context context){
		
		// The context must be an Activity, because it is cast to one to get the window manager and
		// the window.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		
		// 获取屏幕的宽高
		DisplayMetrics displayMetrics = new DisplayMetrics();
		
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		
		System.out.println( "width:" + width + " height:" + height );
		
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		
		int statusBarHeight = frame.top;
		System.out.println( "statusBarHeight:" + statusBarHeight );
		
		
		
		// 将当前屏幕保存到bitmap
		Bitmap bitmap = null;
		View view = ((Activity) context).getWindow().getDecorView();
		// The drawing cache holds a bitmap of the whole decor view; it is disabled and destroyed
		// in the finally block, but only if the output stream was opened.
		view.buildDrawingCache();
		view.setDrawingCacheEnabled(true);
		
		bitmap = view.getDrawingCache();
		
		String screenshotDir = Environment.getExternalStorageDirectory().toString()+File.separator+"MyWatch"+File.separator+"screenshot";
		
	  	// Crops from just below the status bar to the bottom of the screen: with width 1080,
	  	// height 1920 and a frame top of 72, the result is 1080 by 1848 starting at row 72.
	  	Bitmap bmp = Bitmap.createBitmap( bitmap, 0, statusBarHeight, width, height - statusBarHeight );
	  	
		File file = new File(screenshotDir);
		
		if( !file.exists() || ( file.exists() && !file.isDirectory() ) ){
			file.mkdirs();
		}
		
		long currentTimeMillis = System.currentTimeMillis();
	  	
	  	String imagePath = screenshotDir+File.separator+currentTimeMillis+".png";
	  	
	  	
	  	System.out.println( "imagePath:" + imagePath );
	  	
		
		
		File imageFile = new File( imagePath );
		
		FileOutputStream fos = null;
		
		
		try {
			
			if( !imageFile.exists() || ( imageFile.exists() && !imageFile.isFile() ) ){
				imageFile.createNewFile();
			}
			
			fos = new FileOutputStream(imageFile);
		
			if (null != fos) {
				bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Returning null tells the caller that writing failed.
			imageFile = null;
		} finally{
			try {
				if( fos != null ) {
					fos.close();
					view.setDrawingCacheEnabled(false);
					view.destroyDrawingCache();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	  	
	  	
	  	return imageFile;
	}
	
	/**
	 * 调用第三方应用程序分享文本信息
	 * @param context
	 * @param subject
	 * @param text
	 * @param file
	 */
	public static void shareContent(Context context, String subject, String text, File file ){
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		intent.setType("text/plain");

		// The intent starts as plain text and switches to image/png with the file attached as a
		// file URI when one is given; the subject and text are added in both cases.
		if (file != null) {
			intent.setType("image/png");
			
			Uri uri = Uri.fromFile(file);
			
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);

		context.startActivity(Intent.createChooser(intent, "选择分享项"));
	}
}
