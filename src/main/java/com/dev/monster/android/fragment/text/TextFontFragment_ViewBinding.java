/*
 * Butter Knife binder that assigns the RecyclerView with id recycler_font to the fragment when
 * constructed, throwing if it is missing or not a RecyclerView, and nulls it on unbind.
 */
package com.dev.monster.android.fragment.text;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dev.monster.android.R;

public class TextFontFragment_ViewBinding implements Unbinder {
  private TextFontFragment target;

  @UiThread
  public TextFontFragment_ViewBinding(TextFontFragment target, View source) {
    this.target = target;

    target.recyclerFont = Utils.findRequiredViewAsType(source, R.id.recycler_font, "field 'recyclerFont'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextFontFragment target = this.target;
    // A second unbind throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerFont = null;
  }
}
