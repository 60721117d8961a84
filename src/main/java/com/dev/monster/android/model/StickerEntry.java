package com.dev.monster.android.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A sticker as saved: its bitmap, its matrix in photo pixels and its alpha.
 */
public class StickerEntry {
    private Bitmap bitmap;
    private Matrix matrix;
    private int alpha;

    public StickerEntry(Bitmap bitmap, Matrix matrix, int alpha) {
        this.bitmap = bitmap;
        this.matrix = matrix;
        this.alpha = alpha;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getAlpha() {
        return alpha;
    }
}
