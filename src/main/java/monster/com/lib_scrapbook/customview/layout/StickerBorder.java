package monster.com.lib_scrapbook.customview.layout;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

import monster.com.lib_scrapbook.bitmap.BitmapLoader;

/**
 * The eight pieces of one border set, in the asset order b, icon, l, l-b, l-t, r, r-b, r-t, t,
 * drawn round a w x h photo: corners outside the photo's corners, edges stretched along its sides.
 */
public class StickerBorder extends BorderItem {
    private final Bitmap[] pieces = new Bitmap[9];
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public StickerBorder(Resources res, List<String> paths) {
        for (int i = 0; i < 9; i++) {
            pieces[i] = BitmapLoader.loadAsset(res, paths.get(i));
        }
    }

    /** Draws in the photo's own coordinates; the border is 4% of the longer side thick. */
    public void draw(Canvas canvas, float w, float h) {
        float t = Math.max(w, h) * 0.04f;
        piece(canvas, 0, 0, h, w, h + t);
        piece(canvas, 2, -t, 0, 0, h);
        piece(canvas, 3, -t, h, 0, h + t);
        piece(canvas, 4, -t, -t, 0, 0);
        piece(canvas, 5, w, 0, w + t, h);
        piece(canvas, 6, w, h, w + t, h + t);
        piece(canvas, 7, w, -t, w + t, 0);
        piece(canvas, 8, 0, -t, w, 0);
    }

    private void piece(Canvas canvas, int i, float l, float t, float r, float b) {
        if (pieces[i] != null) canvas.drawBitmap(pieces[i], null, new RectF(l, t, r, b), paint);
    }
}
