/*
 * Shows the square picture with a blur slider and reports to PreviewListener: the slider value
 * once a drag ends, and a tap on the preview image. The slider starts from the shared
 * SquareFragment.thumbnailBlur; this class only reads that value, and any change reaches the
 * caller through onBlurChanged. The picture and listener come from newInstance and are held only
 * in fields.
 */
package com.dev.monster.android.fragment.frame;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dev.monster.android.R;
import com.dev.monster.android.fragment.SquareFragment;

public class SquareBlurFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private AppCompatSeekBar seekBar;
    private ImageView previewView;

    private PreviewListener listener;
    private Bitmap bitmap;

    public static SquareBlurFragment newInstance(PreviewListener callback, Bitmap bitmap) {
        SquareBlurFragment fragment = new SquareBlurFragment();
        fragment.listener = callback;
        fragment.bitmap = bitmap;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the panel has no picture, so it closes.
        if (bitmap == null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sblur, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        seekBar = getView().findViewById(R.id.square_blur_seekbar);
        previewView = getView().findViewById(R.id.img_square_preview);
        previewView.setImageBitmap(bitmap);
        seekBar.getProgressDrawable().setColorFilter(getActivity().getResources().getColor(R.color.text_default), PorterDuff.Mode.SRC_IN);
        // Starts from the shared static SquareFragment.thumbnailBlur. Setting the progress in code
        // reports nothing to the listener.
        seekBar.setProgress(SquareFragment.thumbnailBlur);
        seekBar.setOnSeekBarChangeListener(this);
        previewView.setOnClickListener(this);
    }


    /**
     * Values during a drag are ignored; the blur is reported only in onStopTrackingTouch, so one
     * drag sends one value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the final slider value; with no listener the change is dropped.
        if (listener != null)
            listener.onBlurChanged(seekBar.getProgress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_square_preview:
                // Only the preview image registers this class as its click listener in setupViews,
                // so this case carries every tap the class handles.
                if (listener != null) listener.onPreviewTapped();

                break;
            default:
                break;
        }
    }

    /**
     * Callbacks the caller supplies to newInstance; the blur argument is the raw slider progress.
     */
    public interface PreviewListener {
        void onPreviewTapped();

        void onBlurChanged(int blur);
    }
}
