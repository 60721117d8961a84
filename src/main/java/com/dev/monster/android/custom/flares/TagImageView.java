package com.dev.monster.android.custom.flares;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that tells where on it the picture is drawn.
 */
public class TagImageView extends ImageView {

    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The drawable's bounds through the image matrix, in view coordinates; empty without one. */
    public RectF getDrawImageRect() {
        RectF rect = new RectF();
        if (getDrawable() != null) {
            rect.set(getDrawable().getBounds());
            getImageMatrix().mapRect(rect);
            rect.offset(getPaddingLeft(), getPaddingTop());
        }
        return rect;
    }
}
