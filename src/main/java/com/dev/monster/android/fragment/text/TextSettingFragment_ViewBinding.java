/*
 * Butter Knife binder for TextSettingFragment. The constructor finds the opacity, shadow and
 * stroke seek bars by id in source and assigns them to the fragment, failing if one is missing or
 * is not an AppCompatSeekBar. unbind nulls all three and the target.
 */
package com.dev.monster.android.fragment.text;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dev.monster.android.R;

public class TextSettingFragment_ViewBinding implements Unbinder {
  private TextSettingFragment target;

  @UiThread
  public TextSettingFragment_ViewBinding(TextSettingFragment target, View source) {
    this.target = target;

    target.seekbarTextSize = Utils.findRequiredViewAsType(source, R.id.seekbar_text_size, "field 'seekbarTextSize'", AppCompatSeekBar.class);
    target.seekbarTextShadow = Utils.findRequiredViewAsType(source, R.id.seekbar_text_shadow, "field 'seekbarTextShadow'", AppCompatSeekBar.class);
    target.seekbarTextStroke = Utils.findRequiredViewAsType(source, R.id.seekbar_text_stroke, "field 'seekbarTextStroke'", AppCompatSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextSettingFragment target = this.target;
    // Throws on a second unbind, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekbarTextSize = null;
    target.seekbarTextShadow = null;
    target.seekbarTextStroke = null;
  }
}
