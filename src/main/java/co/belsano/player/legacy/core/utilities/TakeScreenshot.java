/*
 * Captures the screen into one shared file on external storage and then shrinks and recompresses
 * that file. There are two capture paths: running screencap through a root shell, or drawing a
 * View onto a bitmap. Both write to the path from getScreenshotFilePath, and deleteScreenshot
 * removes that file. compressImage deletes the file and writes the scaled version back to the same
 * path. SystemCapture returns a Bitmap decoded from the rewritten file, while getBitmapFromView
 * only reports success and leaves the image on disk.
 */
package co.belsano.player.legacy.core.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import co.belsano.player.model.storage.FileName;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * Take screenshots using two different ways:
 * SystemCapture and getBitmapFromView.
 *
 */
public class TakeScreenshot {

	private static Logger logger = Logger.getLogger(TakeScreenshot.class);

	/**
	 * The path is the external storage root plus FileName.SCREENSHOT's file name. Every method
	 * here reads or writes this one path, so each capture overwrites the previous one.
	 */
	public static String getScreenshotFilePath() {
		return Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ FileName.SCREENSHOT.getFileName();
	}


	/**
	 *
	 * Method to take a screenshot of the display.
	 * This method uses the Shell to accomplish this.
	 * But the device must be rooted otherwise it will not work. 
	 * 
	 */
	public static Bitmap SystemCapture(int resizePercentage, int compressPercentage) {
		Bitmap screenshot = null;
		try {
			String saveImagePath = getScreenshotFilePath();
			// The command is written to the shell's standard input rather than passed as an
			// argument. Closing the stream ends the input so the shell exits, and waitFor blocks
			// until then, so the file is complete before it is decoded.
			Process sh = Runtime.getRuntime().exec("su", null,null);
			OutputStream os = sh.getOutputStream();
			os.write(("/system/bin/screencap -p " + saveImagePath).getBytes("ASCII"));
			os.flush();
			os.close();
			sh.waitFor();
			
			screenshot =  BitmapFactory.decodeFile(saveImagePath);
	    	// Integer math multiplies before dividing. For example, 1920x1080 at 50 gives 960x540,
	    	// and a height of 1080 at 33 gives 35640/100 = 356.
	    	int resizeWidth = screenshot.getWidth() * resizePercentage/100;
	    	int resizeHeight = screenshot.getHeight() * resizePercentage/100;
	    	// The first decode is only needed for its dimensions. It is recycled before
	    	// compressImage decodes the file again at the smaller size.
	    	screenshot.recycle();
	    	
	    	compressImage(saveImagePath, resizeWidth, resizeHeight, compressPercentage);
	    	
			screenshot = BitmapFactory.decodeFile(saveImagePath);
		} catch (Exception error) {
			logger.error("SystemCapture", error);
		}
		return screenshot;
	}
	
	public static void deleteScreenshot() {
		File screenshotFile = new File(TakeScreenshot.getScreenshotFilePath());
    	if (screenshotFile.exists()) {
    		screenshotFile.delete();
    	}
	}
	
	private static void compressImage(String imagePath, int width, int height, int compressPercentage) {

    	
    	// The file is decoded via ScalingUtilities with FIT logic. A second scaling pass runs only
    	// if the decoded bitmap still exceeds the target width or height.
    	Bitmap screenshot = ScalingUtilities.decodeFile(imagePath, width, height, ScalingUtilities.ScalingLogic.FIT);
    	Bitmap scaledBitmap = screenshot;
    	if (screenshot.getWidth() > width || screenshot.getHeight() > height) {
    		scaledBitmap = ScalingUtilities.createScaledBitmap(screenshot, width, height, ScalingUtilities.ScalingLogic.FIT);
    	}
    	FileOutputStream stream = null;
    	// The source file is removed before the scaled bitmap is written back to the same path.
    	deleteScreenshot();
    	try {
			stream = new FileOutputStream(imagePath);
			scaledBitmap.compress(Bitmap.CompressFormat.PNG, compressPercentage, stream);
		}
		catch (Exception error) {
			logger.error("", error);
		}
    	finally {
    		if (stream != null) {
    			try {
    				// The decoded bitmap is recycled only when the output stream was opened.
    				// Errors while closing are ignored.
    				screenshot.recycle();
    				stream.close();
    			} catch (Throwable error){}
    		}
    	}


    	
    }

	
	/**
	 *
	 * Method to take a screenshot of the display.
	 * This method uses the current view and builds a bitmap 
	 * from the view.  The view represents the screen as the 
	 * user sees it. 
	 * 
	 */
	@SuppressWarnings("deprecation")
	public static boolean getBitmapFromView(View view, int resizePercentage, int compressPercentage) {

		try {
			
			// layout uses whatever measured width and height the view already has, because no
			// measure call is made here.
			view.setLayoutParams(new ViewGroup.LayoutParams(
			        ViewGroup.LayoutParams.WRAP_CONTENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT));
		
			view.layout(0, 0,
						view.getMeasuredWidth(),
	                    view.getMeasuredHeight());
		
	        // RGB_565 stores 2 bytes per pixel and has no alpha channel.
	        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
	                        view.getMeasuredHeight(), Bitmap.Config.RGB_565);
	        Canvas canvas = new Canvas(returnedBitmap);
	        view.draw(canvas);
			
			File screenshot = new File(getScreenshotFilePath());
			// createNewFile only creates the file if it is absent. The FileOutputStream below
			// truncates any existing contents anyway.
			screenshot.createNewFile();
			

			int resizeWidth = returnedBitmap.getWidth() * resizePercentage/100;
			int resizeHeight = returnedBitmap.getHeight() * resizePercentage/100;

			// Passing false for the filter gives unfiltered, nearest-neighbour scaling.
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(returnedBitmap, resizeWidth, resizeHeight, false);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			// The image is encoded as JPEG into memory with quality compressPercentage (0 to 100),
			// then written to the file in a single write.
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, compressPercentage, bos);
			
			byte[] bitmapdata = bos.toByteArray();
			
			FileOutputStream fos = new FileOutputStream(screenshot);
			try {
				fos.write(bitmapdata);
				fos.flush();
			} finally {
				fos.close();
			}

			returnedBitmap.recycle();
			
			return true;
		}
		catch(Exception error) {
			logger.error("", error);
		}
		// Reached only after an exception has been logged.
		return false;
	}
	


}
