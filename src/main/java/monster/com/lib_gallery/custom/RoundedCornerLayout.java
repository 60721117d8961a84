package monster.com.lib_gallery.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import monster.com.lib_gallery.loader.BitmapHelper;

/**
 * Clips its content to rounded corners. The content is drawn offscreen, then the corner areas are
 * cleared with a mask.
 */
public class RoundedCornerLayout extends FrameLayout {

    private static final float DEFAULT_RADIUS = 15f;

    private float cornerRadius;
    private Bitmap cornerMask;
    private Paint layerPaint;
    private Paint clearPaint;

    public RoundedCornerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        context.getResources().getDisplayMetrics();
        // The radius is fixed at 30 px and does not read attrs or screen density.
        cornerRadius = 30f;

        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Paint with which we will clear the corners
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // CLEAR removes the destination pixels wherever the mask bitmap is opaque.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }


    /**
     * A full ARGB_8888 bitmap is allocated on every draw. For example, 300x200 takes 300*200*4 =
     * 240,000 bytes.
     */
    @Override
    public void draw(Canvas canvas) {
        // Draw current layout into offscreen bitmap
        Bitmap currentLayout = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas currentLayoutCanvas = new Canvas(currentLayout);
        super.draw(currentLayoutCanvas);

        // The mask is sized from the canvas and made again when the canvas size changes.
        if (cornerMask == null || cornerMask.getWidth() != canvas.getWidth() || cornerMask.getHeight() != canvas.getHeight()) {
            cornerMask = BitmapHelper.transform(this.cornerMask);
            // Create and draw corner mask on first draw
            cornerMask = createCornerMask(canvas.getWidth(), canvas.getHeight());
        }

        // Clear corners of the layouts content surrounded by transparent mask
        currentLayoutCanvas.drawBitmap(cornerMask, 0, 0, clearPaint);

        // Draw the masked layout to the canvas
        canvas.drawBitmap(currentLayout, 0, 0, layerPaint);
    }

    /**
     * Create a transparent mask with rounded corner holes
     *
     * @param width  width of mask
     * @param height height of mask
     * @return Bitmap.ALPHA_8 Bitmap
     */
    private Bitmap createCornerMask(int width, int height) {
        // ALPHA_8 is enough because clearPaint uses only the mask's alpha.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);

        // First the whole mask is made opaque. The rounded rect below then punches a hole, so only
        // the four corners outside the 30 px arcs stay opaque.
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
        return mask;

    }

}
