/*
 * Decodes images from the media store at a reduced size and resolves media ids to file paths.
 * getBitmap reads an image's dimensions first, picks a power-free integer sample size from them
 * and the requested resolution, and then decodes the pixels. getAbsolutePath builds a file name
 * from the id and its stored extension and returns a path only when the file exists.
 */
package co.belsano.player.legacy.core.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import co.belsano.player.legacy.core.utilities.PlatformUtilities;
import co.belsano.player.model.storage.FolderName;
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository;
import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.storage.DefaultFileRepository;

import java.io.File;

public class MediaDecoder {

  /**
   * Returns null when MediaManager gives an empty path for the id.
   */
  public static Bitmap getBitmap(Context context, String path, Point deviceResolution) {
    String mediaPath = MediaManager.getInstance(context).getPath(path);
    Bitmap btMap = null;
    if (!mediaPath.equals("")) {
      File file = new File(MediaManager.getInstance(context).getPath(path));
      final BitmapFactory.Options options = new BitmapFactory.Options();
      // This first pass reads only the image size into outWidth and outHeight, without allocating
      // pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(file.getAbsolutePath(), options);
      options.inSampleSize = calculateInSampleSize(context, options, deviceResolution.x, deviceResolution.y);
      options.inTargetDensity = 1;
      options.inJustDecodeBounds = false;
      btMap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
    return btMap;
  }

  /**
   * Returns null when no file exists for the id under the media folder of the storage root.
   */
  public static String getAbsolutePath(Context context, String resourceId) {
    MediaManager mediaManager = MediaManager.getInstance(context);

    String extension = mediaManager.getMediaExtension(resourceId).trim();

    // A blank extension falls back to ".mp4", so an id with no stored extension resolves to a
    // video file name.
    if (extension.isEmpty())
      extension = ".mp4";

    AppStateRepository appStateRepository = AppStatePreferenceRepository.getInstance(context);

    String fileName = resourceId + extension;
    File mediaFile = DefaultFileRepository.getInstance(context)
        .getFileBySource(appStateRepository.getStorageRootPath(), FolderName.MEDIA, fileName);
    if (mediaFile.exists()) {
      return mediaFile.getAbsolutePath();
    } else {
      return null;
    }
  }

  /**
   * Leaves the sample size at 1 unless a side of the image exceeds the display's longer side and a
   * side also exceeds the requested size.
   */
  private static int calculateInSampleSize(Context context, BitmapFactory.Options options, int reqWidth, int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    Point deviceResolution = PlatformUtilities.getDisplayRealSize(context);

    // The limit is the longer side of the real display size, read here instead of from reqWidth
    // and reqHeight.
    int imgMax = deviceResolution.x > deviceResolution.y ? deviceResolution.x : deviceResolution.y;

    if (height > imgMax || width > imgMax) {

      if (height > reqHeight || width > reqWidth) {

        // Calculate ratios of height and width to requested height and width
        final int heightRatio = (int) Math.floor((float) height / reqHeight);
        // The ratio is taken on the shorter side and rounded down. For example, a 4000 by 3000
        // image with a requested 1920 by 1080 on a 1920-wide display gives heightRatio
        // floor(3000/1080) = 2, so the image decodes at 2000 by 1500.
        final int widthRatio = (int) Math.floor((float) width / reqWidth);

        // Use the ratio of the shorter side as inSampleSize value
        inSampleSize = width > height ? heightRatio : widthRatio;
      }
    }

    return inSampleSize;
  }
}
