/*
 * Converts dp to pixels and pixels to dp using the display density of the context's resources, and
 * reads the screen width in pixels.
 */
package monster.com.lib_scrapbook.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimenUtils {

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, giving 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Truncates instead: 1920 px at density 2.625 is 731.4 dp, returned as 731.
        return (int) (dm.heightPixels / dm.density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
