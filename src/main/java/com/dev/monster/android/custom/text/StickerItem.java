package com.dev.monster.android.custom.text;

import android.graphics.Bitmap;

/**
 * A sticker image. Its bitmap is kept unchanged; the alpha is applied when it is drawn.
 */
public class StickerItem extends CollageItem {

    public StickerItem(CollageView view) {
        super(view);
    }

    @Override
    public Type getType() {
        return Type.STICKER;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getStickerAlpha() {
        return alpha;
    }

    public void setStickerAlpha(int alpha) {
        this.alpha = alpha;
    }
}
