package monster.com.lib_filter.filter.border;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that skips drawing, instead of failing, when its bitmap has been recycled.
 */
public class IgnoreRecycleImageView extends ImageView {

    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) getDrawable()).getBitmap().isRecycled()) return;
        super.onDraw(canvas);
    }
}
