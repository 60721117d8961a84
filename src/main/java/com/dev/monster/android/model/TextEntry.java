package com.dev.monster.android.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A text as saved: its rendered bitmap, its matrix in photo pixels and its paint (colour alpha).
 */
public class TextEntry {
    private Bitmap bitmap;
    private Matrix matrix;
    private Paint paint;

    public TextEntry(Bitmap bitmap, Matrix matrix, Paint paint) {
        this.bitmap = bitmap;
        this.matrix = matrix;
        this.paint = paint;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }
}
