package monster.com.lib_filter.filter.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * List-item image that, while showBorder is on, draws a highlight border over its edges: the border
 * bitmap tinted with the border colour, or the plain colour.
 */
public class BorderImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder;
    private boolean useBitmap;
    private Bitmap borderBitmap;
    private float borderWidth = 1;

    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderColor(int color) {
        paint.setColor(color);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    public void setBorderBitmap(boolean use, Bitmap bitmap) {
        useBitmap = use;
        borderBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showBorder) {
            return;
        }
        // Four edge strips of borderWidth dp, cut from the border bitmap or filled with the colour.
        float w = borderWidth * getResources().getDisplayMetrics().density;
        int width = getWidth(), height = getHeight();
        RectF[] strips = {new RectF(0, 0, width, w), new RectF(0, height - w, width, height),
                new RectF(0, w, w, height - w), new RectF(width - w, w, width, height - w)};
        for (RectF strip : strips) {
            if (useBitmap && borderBitmap != null) {
                canvas.drawBitmap(borderBitmap, null, strip, paint);
            } else {
                canvas.drawRect(strip, paint);
            }
        }
    }
}
