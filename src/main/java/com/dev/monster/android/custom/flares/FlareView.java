/*
 * Renders a FlareGroup by drawing its single bitmap once per spot. Each spot's fractions are
 * scaled to the current width, height and shorter side. One shared paint carries the opacity,
 * which is set from a value of 0..100. drawFlares serves both onDraw and getFlareBitmap, so the
 * exported bitmap matches what is on screen at the view's current size. Size changes are passed on
 * to an optional listener.
 */
package com.dev.monster.android.custom.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the chosen flare group at an opacity of 0..100 and gives the drawing back as a bitmap of
 * the view's size.
 */
public class FlareView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private FlareGroup group;
    private SizeChangedListener sizeChangedListener;

    public FlareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeChangedListener(SizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    public void setFlareGroup(FlareGroup group) {
        this.group = group;
        invalidate();
    }

    public void setGroupAlpha(int alpha) {
        // Integer arithmetic maps 0..100 onto 0..255: 100 gives 255 and 50 gives 127.
        paint.setAlpha(alpha * 255 / 100);
        invalidate();
    }

    public Bitmap getFlareBitmap() {
        // Before layout the size is zero, and createBitmap rejects a zero side, so null is
        // returned instead.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawFlares(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFlares(canvas);
    }

    private void drawFlares(Canvas canvas) {
        if (group == null || group.bitmap == null) {
            return;
        }
        float side = Math.min(getWidth(), getHeight());
        // Spots are read in triples, and the i + 2 bound skips a trailing partial triple. Example:
        // the spot (0.2, 0.2, 0.35) on a 1000×600 view centres at (200, 120) with r = 210, so the
        // bitmap is stretched into a 420-pixel square.
        for (int i = 0; i + 2 < group.spots.length; i += 3) {
            float x = group.spots[i] * getWidth();
            float y = group.spots[i + 1] * getHeight();
            float r = group.spots[i + 2] * side;
            canvas.drawBitmap(group.bitmap, null, new RectF(x - r, y - r, x + r, y + r), paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public interface SizeChangedListener {
        void onSizeChanged(int w, int h, int oldW, int oldH);
    }
}
