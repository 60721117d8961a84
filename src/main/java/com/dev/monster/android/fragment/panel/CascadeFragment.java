/*
 * Sends a cascade background's blur and tile count to a listener from two sliders. The count
 * slider reports on every progress change, while the blur slider reports only when a drag ends.
 * Blur starts from SquareFragment.thumbnailBlur, and count starts at its top position.
 */
package com.dev.monster.android.fragment.panel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dev.monster.android.R;
import com.dev.monster.android.fragment.SquareFragment;

/**
 * Bottom panel of the cascade background: the blur of the tiled thumbnail (sent when the drag
 * ends) and the count of nested squares, 0..3 for one to four tiles.
 */
public class CascadeFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private OnCascadeListener listener;
    private SeekBar blurSeekBar;
    private SeekBar countSeekBar;

    public static CascadeFragment newInstance(OnCascadeListener listener) {
        CascadeFragment fragment = new CascadeFragment();
        fragment.listener = listener;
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
        return inflater.inflate(R.layout.fragment_cascade, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        blurSeekBar = view.findViewById(R.id.cascade_blur_seekbar);
        countSeekBar = view.findViewById(R.id.cascade_count_seekbar);
        // Initial values are set before the listeners are attached, so they are not reported back
        // to the host.
        blurSeekBar.setProgress(SquareFragment.thumbnailBlur);
        countSeekBar.setProgress(3);
        blurSeekBar.setOnSeekBarChangeListener(this);
        countSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The listener check guards the callback when the panel was recreated without a listener
        // and has not closed yet.
        if (seekBar == countSeekBar && listener != null) {
            listener.setTileCount(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reading the value only on release means the host hears one blur value per drag, not
        // every intermediate step.
        if (seekBar == blurSeekBar && listener != null) {
            listener.setThumbnailBlur(seekBar.getProgress());
        }
    }

    /**
     * setTileCount receives the raw slider position 0..3, and setThumbnailBlur receives the blur
     * slider's progress.
     */
    public interface OnCascadeListener {
        void setThumbnailBlur(int blur);

        void setTileCount(int count);
    }
}
