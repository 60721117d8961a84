/*
 * Converts dp values to pixels and reads the default display's width and height in pixels.
 */
package monster.com.lib_gallery.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    public static int dpToPx(Context context, final int dp) {
        return Math.round(dp * getDensity(context));
    }

    private static float getDensity(Context context) {
        // Divides the horizontal dots per inch by the 160 baseline. For example, with an xdpi of
        // 320, 10 dp becomes 20 px.
        return context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static int[] getScreenSize(Context context) {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics m = new DisplayMetrics();
        display.getMetrics(m);
        return new int[]{m.widthPixels, m.heightPixels};

    }
}
