/*
 * A bottom panel with one seek bar that reports opacity changes to an OpacityListener, starting
 * from the alpha stored in AddViewFragment.overlayAlpha.
 */
package com.dev.monster.android.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.widget.SeekBar;

import butterknife.BindView;

import com.dev.monster.android.R;
import com.dev.monster.android.common.AppConfig;
import com.dev.monster.android.listener.OpacityListener;

public class OpcityFragment extends BaseFaceFragment implements
        SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.seekbar_opacity)
    AppCompatSeekBar seekbarOpacity;

    private OpacityListener listener;

    /**
     * The listener is kept in a field, not in the arguments Bundle; onProgressChanged checks it
     * for null before use.
     */
    public static OpcityFragment newInstance(OpacityListener listener) {
        Bundle args = new Bundle();
        OpcityFragment fragment = new OpcityFragment();
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.opacity_fragment;
    }

    @Override
    protected void setupViews() {
        // The range is 0 to 230; with the offset of 25 added back, alpha spans 25 to 255.
        seekbarOpacity.setMax(AppConfig.maxAlpha - AppConfig.seekBarOffset);
        // Progress is the sticker alpha minus the seek bar offset.
        seekbarOpacity.setProgress(AddViewFragment.overlayAlpha - AppConfig.seekBarOffset);
        seekbarOpacity.getProgressDrawable().setColorFilter(getActivity()
                .getResources().getColor(R.color.text_default),
                PorterDuff.Mode.SRC_IN);
        // Registered after setProgress, so setting the starting position does not call the
        // listener.
        seekbarOpacity.setOnSeekBarChangeListener(this);
    }

    /**
     * Forwards every change, whether user-made or not, as raw progress; the receiver adds the
     * offset.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onStickerAlphaChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onDismissed() {

    }
}
