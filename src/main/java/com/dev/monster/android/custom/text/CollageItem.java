package com.dev.monster.android.custom.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dev.monster.android.common.AppConfig;

/**
 * An item of a CollageView: a bitmap placed by a matrix that maps bitmap pixels to view pixels,
 * drawn with its own alpha.
 */
public abstract class CollageItem {

    public interface ItemListener {
        void onTextItemSelected(CollageItem item);

        void onItemReleased(CollageItem item);

        void onItemLongPressed(CollageItem item);

        void onItemEdit(CollageItem item, boolean shouldEdit);

        void onItemTouchEnded(CollageItem item);
    }

    public enum Type { TEXT, STICKER }

    protected Bitmap bitmap;
    protected final Matrix matrix = new Matrix();
    int alpha = AppConfig.maxAlpha;
    ItemListener listener;

    // Items are made for one view but join it only through CollageView.addItem.
    public CollageItem(CollageView view) {
    }

    public abstract Type getType();

    public Matrix getMatrix() {
        return matrix;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    // True when the view point lies on the item's bitmap.
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    // The bitmap's centre in view pixels.
    float[] center() {
        float[] p = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(p);
        return p;
    }
}
