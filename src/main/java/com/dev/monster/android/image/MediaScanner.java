package com.dev.monster.android.image;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Hands a saved file to the media scanner so the gallery lists it.
 */
public class MediaScanner {

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
