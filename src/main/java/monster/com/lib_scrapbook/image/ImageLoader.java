package monster.com.lib_scrapbook.image;

import android.widget.ImageView;

/**
 * Loads asset thumbnails asynchronously through Universal Image Loader (set up by
 * BaseFragment.initImageLoader).
 */
public class ImageLoader {

    public static void displayAsset(String assetPath, ImageView view) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage("assets://" + assetPath, view);
    }
}
