/*
 * Lets the user pick a rectangle of a bitmap and returns that region as a new bitmap. CropView
 * keeps the rectangle in bitmap pixel coordinates, plus a view-to-bitmap matrix and its inverse,
 * which it rebuilds on each size change. Touches are mapped into bitmap space before hit-testing
 * and dragging, and drawing maps the rectangle back to the screen. On save the fragment rounds the
 * rectangle to whole pixels and cuts that region from the bitmap; both buttons then pop the panel.
 */
package com.dev.monster.android.fragment.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dev.monster.android.R;

/**
 * The photo with a crop rectangle: drag inside it to move it, drag a corner to resize it. Apply
 * hands back the cropped bitmap and closes.
 */
public class CropFragment extends Fragment implements View.OnClickListener {
    private Bitmap bitmap;
    private OnCropListener listener;
    private CropView cropView;

    public static CropFragment newInstance(Bitmap bitmap, OnCropListener listener) {
        CropFragment fragment = new CropFragment();
        fragment.bitmap = bitmap;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the panel has no picture, so it closes.
        if (bitmap == null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning no view for a recreated panel means onViewCreated is not called, so CropView
        // is never built with a null bitmap.
        return bitmap == null ? null : inflater.inflate(R.layout.fragment_crop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cropView = new CropView(getActivity(), bitmap);
        ((FrameLayout) view.findViewById(R.id.crop_container)).addView(cropView);
        view.findViewById(R.id.btn_crop_exit).setOnClickListener(this);
        view.findViewById(R.id.btn_crop_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_crop_save) {
            Rect r = new Rect();
            // Rounding keeps the region inside the bitmap, because drag clamps every edge to
            // 0..width and 0..height.
            cropView.crop.round(r);
            listener.onBitmapChanged(Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height()));
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public interface OnCropListener {
        void onBitmapChanged(Bitmap bitmap);
    }

    /** Shows the bitmap fitted and centred; crop is kept in bitmap pixels, starting 1/8 inset. */
    static class CropView extends View {
        final RectF crop;
        private final Bitmap bitmap;
        private final Matrix matrix = new Matrix();
        private final Matrix inverse = new Matrix();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float[] point = new float[2];
        /** 0..3: the corner being dragged (left-top, right-top, right-bottom, left-bottom), 4: move. */
        private int handle = -1;
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            crop = new RectF(w / 8, h / 8, w * 7 / 8, h * 7 / 8);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Fit-centre scaling uses the smaller ratio so the whole bitmap stays visible. For
            // example, a 1000x500 bitmap in a 500x500 view gets scale 0.5, is drawn at 500x250 and
            // is moved down by 125.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            matrix.invert(inverse);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, null);
            RectF r = new RectF();
            matrix.mapRect(r, crop);
            // The dimming covers only the drawn bitmap area, as four bands around the crop
            // rectangle, so the rectangle itself stays undimmed.
            RectF all = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(all);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawRect(all.left, all.top, all.right, r.top, paint);
            canvas.drawRect(all.left, r.bottom, all.right, all.bottom, paint);
            canvas.drawRect(all.left, r.top, r.left, r.bottom, paint);
            canvas.drawRect(r.right, r.top, all.right, r.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(Color.WHITE);
            canvas.drawRect(r, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            point[0] = event.getX();
            point[1] = event.getY();
            inverse.mapPoints(point);
            float x = point[0], y = point[1];
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A corner is caught within 24 dp of the finger.
                float slop = inverse.mapRadius(24 * getResources().getDisplayMetrics().density);
                float[] corners = {crop.left, crop.top, crop.right, crop.top, crop.right, crop.bottom, crop.left, crop.bottom};
                // A touch inside the rectangle means move, but a corner hit overrides it; when
                // several corners match, the last one in order wins.
                handle = crop.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    // slop is a distance in bitmap pixels, so the catch zone keeps its on-screen
                    // size at any fit scale; the test checks a square around the corner, not a
                    // circle.
                    if (Math.abs(corners[2 * i] - x) < slop && Math.abs(corners[2 * i + 1] - y) < slop) {
                        handle = i;
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && handle >= 0) {
                // A move applies the delta from the previous event in bitmap pixels. lastX and
                // lastY are updated on every event, including DOWN, so the first move starts from
                // the touch point.
                drag(x - lastX, y - lastY);
                invalidate();
            }
            lastX = x;
            lastY = y;
            // Returning false on a DOWN that hit nothing leaves the gesture to other views, and
            // the rest of that gesture does not arrive here.
            return handle >= 0;
        }

        private void drag(float dx, float dy) {
            // min keeps each side at least a tenth of the bitmap's shorter side; for example, a
            // 1000x600 bitmap keeps the crop at least 60 pixels wide and 60 pixels tall.
            float w = bitmap.getWidth(), h = bitmap.getHeight(), min = Math.min(w, h) / 10;
            if (handle == 4) {
                // A move is clamped as a whole so the rectangle keeps its size: dx is held between
                // -left and width - right, and dy likewise.
                crop.offset(Math.max(-crop.left, Math.min(dx, w - crop.right)), Math.max(-crop.top, Math.min(dy, h - crop.bottom)));
                return;
            }
            // Each corner moves its two edges, and every edge stays inside the bitmap and at least
            // min away from the opposite edge.
            if (handle == 0 || handle == 3) crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - min));
            if (handle == 1 || handle == 2) crop.right = Math.min(w, Math.max(crop.right + dx, crop.left + min));
            if (handle == 0 || handle == 1) crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - min));
            if (handle == 2 || handle == 3) crop.bottom = Math.min(h, Math.max(crop.bottom + dy, crop.top + min));
        }
    }
}
