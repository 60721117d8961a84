package hu.zaldetra.android.graphics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.os.Debug;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Contains convenience methods to be used with loading and manipulating
 * {@link Bitmap} objects.
 */
public class BitmapLoader
{

  private static Boolean debugEnabled = Boolean.FALSE;

  private static String logTag;

  private static boolean useExif = true;

  private static boolean useMemoryLimit = true;

  static JSONObject settings = null;

  BitmapLoader()
  {}

  /**
   * Shrinks the bitmap so its longer side is at most preferable_size, keeping the aspect ratio.
   * For example, 4000x3000 with 1024 gives 1024x768. A null bitmap is returned unchanged.
   */
  private static Bitmap scaleBitmap(Bitmap decoded, Bitmap.Config config, PointF scale, int old_w, int old_h, int preferable_size)
  {
    Bitmap retBitmap = decoded;
    if (null != decoded)
    {
      boolean scaled = false;
      int decoded_w = decoded.getWidth();
      int decoded_h = decoded.getHeight();
      int w = decoded_w;
      int h = decoded_h;

      if (decoded_w > decoded_h)
      {
        // do we need to scale the image down?
        if (decoded_w > preferable_size)
        {
          // now we recompute the preferable size
          // the original bitmap is set up so that its longer side is
          // to fit with our requirements
          w = preferable_size;
          h = (int)((float)preferable_size * (float)decoded_h / (float)decoded_w);
          scaled = true;
        }
      }
      else
      {
        // do we need to scale the image down?
        if (decoded_h > preferable_size)
        {
          // now we recompute the preferable size
          // the original bitmap is set up so that its longer side is
          // to fit with our requirements
          w = (int)((float)preferable_size * (float)decoded_w / (float)decoded_h);
          h = preferable_size;
          scaled = true;
        }
      }

      if (scaled)
      {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(decoded, w, h, true);
        // The input bitmap is unusable after scaling, so callers must use only the returned one.
        decoded.recycle();

        // request a collection after recycling the original bitmap
        System.gc();

        // if the scaled bitmap is immutable or in another
        // configuration then convert it to a mutable copy
        // in the requested configuration
        if (scaledBitmap.getConfig() != config || !scaledBitmap.isMutable())
        {
          decoded = scaledBitmap.copy(config, true);
        }
        else
        {
          decoded = scaledBitmap;
        }
      }

      retBitmap = decoded;

      if (null != scale)
      {
        // The ratio is taken against old_w and old_h, so it includes any subsampling done during
        // decoding as well as this scaling.
        scale.x = (float)decoded.getWidth() / (float)old_w;
        scale.y = (float)decoded.getHeight() / ((float)old_h);
      }
    }

    return retBitmap;
  }

  /**
   * Loads a bitmap from the phone's storage, scaling it down to the preferable size.
   * @param context the activity used to open the internal file
   * @param path relative or absolute path to a graphic file, or "/internal" for the internal image
   * @param config in preferred bitmap configuration
   * @param imageDimensions receives the ratio between the returned and the decoded bitmap's size
   * @return the loaded bitmap
   */
  public static Bitmap loadFromPath(Activity context, String path, Bitmap.Config config, PointF imageDimensions, int preferableSize, boolean readOrientationMeta)
  {
    // Matched case-insensitively. If opening the stored image fails, the path is decoded as an
    // ordinary file below.
    if (0 == path.compareToIgnoreCase("/internal"))
    {
      try
      {
        Context packageContext = context.createPackageContext("hu.zaldetra.android", 0);
        try (InputStream is = packageContext.openFileInput("PhotoWarp.jpg"))
        {
          return decodeStream(is, config, imageDimensions, preferableSize);
        }
      }
      catch (Exception e1)
      {
        e1.printStackTrace();
      }
    }

    int deg = 0;
    // read orientation
    if (readOrientationMeta)
    {
      try
      {
        ExifInterface exif = new ExifInterface(path);
        // Only the three rotations are applied. Mirrored and undefined orientations leave the
        // image as it is.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
          deg = 180;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
          deg = 270;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
          deg = 90;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }

    BitmapFactory.Options opts = new BitmapFactory.Options();
    // This bounds-only pass fills outWidth and outHeight without allocating pixels.
    opts.inJustDecodeBounds = true;
    opts.inPreferredConfig = config;
    // just decode the bounds
    BitmapFactory.decodeFile(path, opts);
    if (opts.outWidth > opts.outHeight)
    {
      // Subsampling starts only above twice the preferable size and uses integer division, for
      // example 5000 / 1024 = 4. scaleBitmap does the final exact fit.
      if (opts.outWidth > preferableSize * 2)
        opts.inSampleSize = opts.outWidth / preferableSize;
    }
    else
    {
      if (opts.outHeight > preferableSize * 2)
        opts.inSampleSize = opts.outHeight / preferableSize;
    }
    // done, now decode the bitmap for reals
    opts.inJustDecodeBounds = false;
    // Returns null when the file cannot be decoded.
    Bitmap result = BitmapFactory.decodeFile(path, opts);

    result = scaleBitmap(result, config, imageDimensions, opts.outWidth, opts.outHeight, preferableSize);
    if (deg != 0 && result != null)
    {
      Matrix m = new Matrix();
      m.setRotate(deg);
      // Rotation comes after scaling, so imageDimensions describes the unrotated image.
      result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), m, true);
    }
    return result;

  }//loadFromPath

  static Bitmap decodeStream(InputStream is, Bitmap.Config config, PointF imageDimensions, int preferableSize)
  {
    Bitmap result = null;
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inJustDecodeBounds = true;
    opts.inPreferredConfig = config;
    // The bounds pass reads from the stream, so it is buffered and marked to be read again.
    is = new BufferedInputStream(is);
    is.mark(Integer.MAX_VALUE);
    // just decode the bounds
    BitmapFactory.decodeStream(is, null, opts);
    // Only the width decides subsampling here.
    if (opts.outWidth > preferableSize * 2)
      opts.inSampleSize = opts.outWidth / preferableSize;
    // done, now decode the bitmap for reals
    opts.inJustDecodeBounds = false;
    try
    {
      is.reset();
    }
    catch (IOException e)
    {
      return null;
    }
    result = BitmapFactory.decodeStream(is, null, opts);

    if (null != result)
      result = scaleBitmap(result, config, imageDimensions, opts.outWidth, opts.outHeight, preferableSize);
    return result;

  }//decodeStream

  /**
   * Returns a size limit computed from the free memory, capped at the given width.
   * @param widthOfScreen the upper bound of the result
   * @return the size limit
   */
  public static int getSampleSize(float widthOfScreen)
  {
    // Divides by 60, so 60 MiB free gives 1024. A non-positive result falls back to the screen
    // width.
    int result = (int)Math.sqrt(BitmapLoader.getFreeMemory() / (3 * 4 * 5));
    if (0 < result)
      result = (int)Math.min(result, widthOfScreen);
    else
      result = (int)widthOfScreen;
    return result;
  }

  /**
   * Returns an estimate of the free memory in bytes: the maximum heap minus
   * the used heap and the allocated native heap.
   */
  public static double getFreeMemory()
  {
    // The estimate can be negative when native allocations are large. Every call writes five
    // error-level log lines.
    double maxHeap = Runtime.getRuntime().maxMemory();
    double heapUsed = Runtime.getRuntime().totalMemory();

    double nativeAllocated = Debug.getNativeHeapAllocatedSize();

    double heapUsedMemory = heapUsed - Runtime.getRuntime().freeMemory();
    Log.e("heapAllocated", " " + Runtime.getRuntime().totalMemory());
    Log.e("nativeAllocated", " " + Debug.getNativeHeapAllocatedSize());
    Log.e("getNativeHeapFreeSize", " " + Debug.getNativeHeapFreeSize());
    Log.e("usedMemory", " " + heapUsedMemory);
    Log.e("old free memory ", " " + (maxHeap - heapUsed - nativeAllocated));

    return (maxHeap - heapUsedMemory - nativeAllocated);

  }
}
// class BitmapLoader
