/*
 * Butter Knife binder for TextBackgroundFragment. The constructor looks up the two frame layouts
 * and the pattern grid by id in source and assigns them to the fragment's fields, failing if a
 * view is missing or has the wrong type. unbind nulls those fields and the stored target, so the
 * views are not held after teardown.
 */
package com.dev.monster.android.fragment.text;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dev.monster.android.R;

public class TextBackgroundFragment_ViewBinding implements Unbinder {
  private TextBackgroundFragment target;

  @UiThread
  public TextBackgroundFragment_ViewBinding(TextBackgroundFragment target, View source) {
    this.target = target;

    target.containerColor = Utils.findRequiredViewAsType(source, R.id.container_color, "field 'containerColor'", FrameLayout.class);
    target.gridViewPattenr = Utils.findRequiredViewAsType(source, R.id.grid_view_pattenr, "field 'gridViewPattenr'", GridView.class);
    target.containerPattenr = Utils.findRequiredViewAsType(source, R.id.container_pattenr, "field 'containerPattenr'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextBackgroundFragment target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerColor = null;
    target.gridViewPattenr = null;
    target.containerPattenr = null;
  }
}
