package hu.zaldetra.android.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtils
{
  /**
   * This value is used to determine the length of an inch in pixels.
   */
  private static final float DENSITY_BASE = 160f;

  private static final float DENSITY_ALT = 30f;

  private DisplayUtils()
  {}//private DisplayUtils()

  /**
   * Converts density independent pixels to pixels.
   * @param context the context currently used to get the resources
   * @param dps the density independent pixels to convert to pixels
   * @return the value of the passed dps as pixels
   */
  public static int dpToPx(Context context, int dps)
  {
    return Math.round(dps * getDensity(context));
  }//dpToPx(Context, int)

  public static int pxToDp(Context context, int px)
  {
    return Math.round(px / getDensity(context));
  }//pxToDp(Context, int)

  private static float getDensity(Context context)
  {
    // Uses the physical horizontal dpi divided by 160, not the system density. For example, xdpi
    // 320 gives 2, so 10 dp becomes 20 px.
    return context.getResources().getDisplayMetrics().xdpi / DENSITY_BASE;
  }//getDensity(Context)

  /**
   * Queries and returns the display metric for the specified unit and value
   * @param unit the value unit to be converted to pixels (e.g. dp, sp)
   * @param value the value to calculate
   * @return The resulting value as pixel.
   */
  public static int applyDimension(int unit, float value)
  {
    return (int)TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
  }//applyDimension(int, float)

  /**
   * Gets the width of the application current window.
   * @param activity the activity to determine the window width for
   * @return the current window width in pixels
   */
  public static int getWindowWidth(Activity activity)
  {
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    return metrics.widthPixels;
  }//getWindowWidth()

  // Returns the screen height in density independent pixels.
  public static int getScreenHeightDp(Context context)
  {
    return pxToDp(context, context.getResources().getDisplayMetrics().heightPixels);
  }
  
  // Returns the screen width in pixels.
  public static int getScreenWidth(Context context)
  {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int computeSizeLimit(Context context, int count, float width)
  {
    // Devices up to Honeycomb divide by 160, and newer ones divide by 30.
    float dpi = Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB ? DENSITY_BASE : DENSITY_ALT;
    // count must be positive. Negative free memory makes the square root NaN, which casts to 0 and
    // triggers the fallback.
    int limit = (int)Math.sqrt(BitmapLoader.getFreeMemory() / (count * dpi));

    if (limit <= 0)
      limit = scaleBySqrt(count, width);

    // The result never exceeds width / sqrt(count). For example, width 1080 and count 4 give at
    // most 540.
    return Math.min(limit, scaleBySqrt(count, width));
  }

  private static int scaleBySqrt(int count, float width)
  {
    return (int)(width / Math.sqrt(count));
  }
}//class DisplayUtils
