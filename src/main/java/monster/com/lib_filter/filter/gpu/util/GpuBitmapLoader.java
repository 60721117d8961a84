package monster.com.lib_filter.filter.gpu.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import monster.com.lib_scrapbook.bitmap.BitmapLoader;

/**
 * Asset bitmaps for stickers and text textures, decoded by the app's one asset loader.
 */
public class GpuBitmapLoader {

    public static Bitmap loadBitmapFromAsset(Context context, String path) {
        return BitmapLoader.loadAsset(context.getResources(), path);
    }

    public static Bitmap loadBitmapFromResource(Resources resources, String path) {
        return BitmapLoader.loadAsset(resources, path);
    }
}
