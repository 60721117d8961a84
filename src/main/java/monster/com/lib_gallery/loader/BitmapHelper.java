package monster.com.lib_gallery.loader;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the gallery, plus the picture handed from the square editor to AddViewFragment.
 */
public class BitmapHelper {

    public static Bitmap addFilterPhoto;

    /**
     * Crops the centre square out of the bitmap, for square thumbnails. Null gives null; a bitmap
     * that is already square is returned as it is.
     */
    public static Bitmap transform(Bitmap source) {
        if (source == null || source.getWidth() == source.getHeight()) {
            return source;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        return Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
    }
}
