/*
 * Binds an OpcityFragment's opacity seek bar from the inflated view with Butter Knife and clears
 * it again. The constructor fills the field, and unbind must follow it exactly once.
 */
package com.dev.monster.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dev.monster.android.R;

public class OpcityFragment_ViewBinding implements Unbinder {
  private OpcityFragment target;

  @UiThread
  public OpcityFragment_ViewBinding(OpcityFragment target, View source) {
    this.target = target;

    target.seekbarOpacity = Utils.findRequiredViewAsType(source, R.id.seekbar_opacity, "field 'seekbarOpacity'", AppCompatSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpcityFragment target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekbarOpacity = null;
  }
}
