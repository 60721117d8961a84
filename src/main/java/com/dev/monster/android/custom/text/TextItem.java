package com.dev.monster.android.custom.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.dev.monster.android.common.AppConfig;

/**
 * A typed text. Its bitmap holds the text at full opacity, with its fill (colour or pattern),
 * outline and shadow; the text alpha is kept in the paint colour and applied when drawn.
 */
public class TextItem extends CollageItem {
    private static final float shadowRadius = 2f;

    private final StringBuilder text = new StringBuilder();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int strokeWidth;
    private int strokeColor;
    private int shadowOffset;
    private int shadowColor;
    private float padding;

    public TextItem(CollageView view) {
        super(view);
        paint.setTextSize(32 * view.getResources().getDisplayMetrics().density);
        render();
    }

    @Override
    public Type getType() {
        return Type.TEXT;
    }

    public void setTextColor(int color) {
        // Picker colours are opaque, so the text alpha is put back.
        paint.setColor(color);
        paint.setAlpha(alpha);
        render();
    }

    public int getTextAlpha() {
        return alpha;
    }

    public void setTextAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public float getTextPadding() {
        return padding;
    }

    public TextPaint getTextPaint() {
        return paint;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        render();
    }

    public void setShader(Shader shader) {
        paint.setShader(shader);
        render();
    }

    public void setShadow(int offset, int color) {
        shadowOffset = offset;
        shadowColor = color;
        render();
    }

    public void setStroke(int width, int color) {
        strokeWidth = width;
        strokeColor = color;
        render();
    }

    // Removes the last delete characters, then appends add (typed by the keyboard).
    void edit(CharSequence add, int delete) {
        text.delete(Math.max(0, text.length() - delete), text.length());
        if (add != null) text.append(add);
        render();
    }

    private void render() {
        String[] lines = text.toString().split("\n", -1);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        padding = paint.getTextSize() / 4 + strokeWidth + Math.abs(shadowOffset) + shadowRadius;
        // An empty text keeps a small width so it stays visible when selected and can be touched.
        float width = paint.getTextSize() / 2;
        for (String line : lines) width = Math.max(width, paint.measureText(line));
        int w = (int) Math.ceil(width + 2 * padding);
        int h = (int) Math.ceil(lineHeight * lines.length + 2 * padding);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        TextPaint fill = new TextPaint(paint);
        fill.setAlpha(AppConfig.maxAlpha);
        if (shadowOffset != 0) fill.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
        TextPaint stroke = new TextPaint(fill);
        stroke.setShader(null);
        stroke.setColor(strokeColor);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeJoin(Paint.Join.ROUND);
        stroke.setStrokeWidth(strokeWidth);
        for (int i = 0; i < lines.length; i++) {
            float y = padding - fm.ascent + i * lineHeight;
            if (strokeWidth > 0) canvas.drawText(lines[i], padding, y, stroke);
            canvas.drawText(lines[i], padding, y, fill);
        }
        // Keeps the item's centre where it was when the size changes.
        if (bitmap != null) matrix.preTranslate((bitmap.getWidth() - w) / 2f, (bitmap.getHeight() - h) / 2f);
        bitmap = result;
    }
}
