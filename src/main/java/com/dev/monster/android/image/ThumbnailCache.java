package com.dev.monster.android.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import monster.com.lib_scrapbook.customview.layout.BitmapUtils;
import monster.com.lib_scrapbook.image.FastBlur;

/**
 * The small blurred copy of the photo that fills the square's background. The last result is kept
 * and handed out again for the same photo, size and blur.
 */
public class ThumbnailCache {
    /** Longer side of the thumbnail when no size is asked for. */
    private static final int DEFAULT_SIZE = 200;
    private int lastSize = DEFAULT_SIZE;
    private Bitmap lastSource;
    private int lastBlur = -1;
    private Bitmap lastResult;

    /**
     * size 0 takes the default thumbnail size; blur is the stack blur radius.
     */
    public Bitmap getScaledBitmap(Bitmap src, int size, int blur) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        if (size <= 0) {
            size = DEFAULT_SIZE;
        }
        if (src == lastSource && size == lastSize && blur == lastBlur && lastResult != null) {
            return lastResult;
        }
        // The longer side becomes size, the other keeps the photo's proportions.
        float scale = (float) size / Math.max(src.getWidth(), src.getHeight());
        Bitmap small = BitmapUtils.resizeBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)));
        Bitmap blurred = FastBlur.blur(small, blur, true);
        lastSource = src;
        lastSize = size;
        lastBlur = blur;
        lastResult = blurred != null ? blurred : small;
        return lastResult;
    }

    public int getLastSize() {
        return lastSize;
    }

    /** Copies the region x, y, w, h of src into a new bitmap; recycleSource frees src after. */
    public static Bitmap cropBitmap(Bitmap src, int x, int y, int w, int h, boolean recycleSource) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, new Rect(x, y, x + w, y + h), new Rect(0, 0, w, h), null);
        if (recycleSource) {
            src.recycle();
        }
        return out;
    }
}
