/*
 * Recolours a photo live from three sliders and reports each preview and the final choice to a
 * listener. Every slider move rebuilds one colour matrix from all three slider positions and
 * redraws the whole source into a fresh bitmap, so the result never depends on which slider moved.
 * The adjusted bitmap goes out as a preview on each change and as applied on save. When the view
 * goes away without a save, the untouched source is sent back as the preview.
 */
package com.dev.monster.android.fragment.panel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dev.monster.android.R;

/**
 * Brightness, contrast and saturation of the photo (sliders 0..200, 100 = unchanged), previewed on
 * the square as they move. Apply hands the result back; leaving otherwise puts the photo back.
 */
public class AdjustFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private OnAdjustListener listener;
    private Bitmap source;
    private Bitmap adjusted;
    /**
     * Only the save button sets this; onDestroyView reads it to decide whether to restore the
     * source preview.
     */
    private boolean applied = false;
    private ImageView imageView;
    private SeekBar brightness, contrast, saturation;

    public static AdjustFragment newInstance(OnAdjustListener listener, Bitmap bitmap) {
        AdjustFragment fragment = new AdjustFragment();
        fragment.listener = listener;
        fragment.source = bitmap;
        // Until a slider moves, saving hands back the source bitmap itself.
        fragment.adjusted = bitmap;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the panel has no listener, so it closes.
        if (listener == null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adjust, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.img_adjust);
        imageView.setImageBitmap(source);
        brightness = view.findViewById(R.id.adjust_brightness);
        contrast = view.findViewById(R.id.adjust_contrast);
        saturation = view.findViewById(R.id.adjust_saturation);
        brightness.setOnSeekBarChangeListener(this);
        contrast.setOnSeekBarChangeListener(this);
        saturation.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.btn_adjust_exit).setOnClickListener(this);
        view.findViewById(R.id.btn_adjust_save).setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation is applied first, because postConcat puts the contrast and brightness step
        // after it.
        matrix.setSaturation(saturation.getProgress() / 100f);
        float c = contrast.getProgress() / 100f;
        // Contrast scales about mid grey, brightness shifts by up to 255 either way.
        float shift = 128 * (1 - c) + (brightness.getProgress() - 100) * 2.55f;
        // Worked example: at contrast 150 and brightness 120, c is 1.5 and shift is 128 * (1 -
        // 1.5) + 20 * 2.55 = -64 + 51 = -13, so each colour channel becomes 1.5 * v - 13 while
        // alpha passes through unchanged.
        matrix.postConcat(new ColorMatrix(new float[]{c, 0, 0, 0, shift, 0, c, 0, 0, shift,
                0, 0, c, 0, shift, 0, 0, 0, 1, 0}));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // A new ARGB_8888 bitmap on each change leaves source untouched, so every later change
        // starts again from the original pixels.
        adjusted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(adjusted).drawBitmap(source, 0, 0, paint);
        imageView.setImageBitmap(adjusted);
        listener.onBitmapPreview(adjusted);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_adjust_save) {
            // onBitmapApplied closes this panel itself.
            applied = true;
            listener.onBitmapApplied(adjusted);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving by exit, back or the system puts the listener's preview back to the source.
        if (!applied) {
            listener.onBitmapPreview(source);
        }
    }

    /**
     * Callbacks to the host: onBitmapPreview may fire on every slider step, and onBitmapApplied
     * fires once for each save tap.
     */
    public interface OnAdjustListener {
        void onBitmapPreview(Bitmap bitmap);

        void onBitmapApplied(Bitmap bitmap);
    }
}
