/*
 * Each slider reports its raw progress to onProgressChanged, which chooses the StyleCallback
 * method by the seek bar's view id. The embedded colour picker reports through onColorSelected.
 * setupViews has to tint the bars, set their ranges and preset the opacity bar before attaching
 * the listener. The opacity bar starts at the shared AddViewFragment.textAlpha minus
 * AppConfig.seekBarOffset.
 */
package com.dev.monster.android.fragment.text;

import color.picker.ui.ColorPickerFragment;
import color.picker.ui.ColorSelectListener;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.widget.SeekBar;

import butterknife.BindView;

import com.dev.monster.android.R;
import com.dev.monster.android.callback.StyleCallback;
import com.dev.monster.android.common.AppConfig;
import com.dev.monster.android.fragment.AddViewFragment;
import com.dev.monster.android.fragment.BaseFaceFragment;

/**
 * Opacity, shadow and stroke sliders plus a shadow colour picker. Each change goes straight to the
 * StyleCallback, and nothing is stored here.
 */
public class TextSettingFragment extends BaseFaceFragment implements ColorSelectListener,
    SeekBar.OnSeekBarChangeListener {
  @BindView(R.id.seekbar_text_size) AppCompatSeekBar seekbarTextSize;
  @BindView(R.id.seekbar_text_shadow) AppCompatSeekBar seekbarTextShadow;
  @BindView(R.id.seekbar_text_stroke) AppCompatSeekBar seekbarTextStroke;

  private StyleCallback listener;

  public static TextSettingFragment newInstance(StyleCallback listener) {
    Bundle args = new Bundle();
    TextSettingFragment fragment = new TextSettingFragment();
    fragment.listener = listener;
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.text_setting_fragment;
  }

  @Override
  protected void setupViews() {
    // The shadow picker is placed into container_color_shadow. That view is not bound here, but it
    // must exist in the view hierarchy when the transaction runs.
    getActivity().getSupportFragmentManager().beginTransaction()
        .replace(R.id.container_color_shadow, ColorPickerFragment.newInstance(0, false, this))
        .commit();

    // SRC_IN keeps each progress drawable's shape and replaces its colour with text_default; all
    // three bars get the same tint.
    seekbarTextSize.getProgressDrawable()
        .setColorFilter(getActivity().getResources().getColor(R.color.text_default),
            PorterDuff.Mode.SRC_IN);
    seekbarTextShadow.getProgressDrawable()
        .setColorFilter(getActivity().getResources().getColor(R.color.text_default),
            PorterDuff.Mode.SRC_IN);
    seekbarTextStroke.getProgressDrawable()
        .setColorFilter(getActivity().getResources().getColor(R.color.text_default),
            PorterDuff.Mode.SRC_IN);

    // Ranges are opacity 0–230, shadow 0–20 and stroke 0–10, and the raw progress is passed on
    // unscaled.
    seekbarTextSize.setMax(230);
    // setProgress clamps to 0..230. A textAlpha below seekBarOffset shows as 0, and one above 230
    // plus seekBarOffset shows as 230.
    seekbarTextSize.setProgress(AddViewFragment.textAlpha - AppConfig.seekBarOffset);
    seekbarTextShadow.setMax(20);
    seekbarTextStroke.setMax(10);

    // Listeners are attached last, so the initial setProgress does not fire onTextAlphaChanged.
    seekbarTextSize.setOnSeekBarChangeListener(this);
    seekbarTextShadow.setOnSeekBarChangeListener(this);
    seekbarTextStroke.setOnSeekBarChangeListener(this);
  }

  @Override
  public void onCancel() {

  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // fromUser is not checked, so setProgress calls made after setup also reach the callback. An
    // id other than these three is ignored.
    switch (seekBar.getId()) {
      case R.id.seekbar_text_size:
        if (listener != null) {
          listener.onTextAlphaChanged(progress);
        }
        break;
      case R.id.seekbar_text_shadow:
        if (listener != null) {
          listener.onTextShadowChanged(progress);
        }
        break;
      case R.id.seekbar_text_stroke:
        if (listener != null) {
          listener.onTextStrokeChanged(progress);
        }
        break;
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onColorSelected(int colorTextShadow) {
    // The picked colour is passed straight on as the shadow colour, or dropped when there is no
    // callback.
    if (listener != null) {
      listener.onShadowColorChanged(colorTextShadow);
    }
  }
}
