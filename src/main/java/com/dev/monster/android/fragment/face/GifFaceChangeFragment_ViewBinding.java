/*
 * Binds GifFaceChangeFragment to its layout through ButterKnife. The three button layouts are
 * found, cast, stored in the fragment and given click listeners that forward to onViewClicked. The
 * two images and two text views are only looked up and stored, with no listener. unbind nulls all
 * seven fragment fields and removes the three listeners, and it throws if called a second time.
 */
package com.dev.monster.android.fragment.face;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.monster.android.R;

public class GifFaceChangeFragment_ViewBinding implements Unbinder {
  private GifFaceChangeFragment target;

  private View btnGifTypeView;

  private View btnGifCreateView;

  private View btnGifSpeedView;

  @UiThread
  public GifFaceChangeFragment_ViewBinding(final GifFaceChangeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_gif_type, "field 'btnGifType' and method 'onViewClicked'");
    target.btnGifType = Utils.castView(view, R.id.btn_gif_type, "field 'btnGifType'", LinearLayout.class);
    btnGifTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gif_create, "field 'btnGifCreate' and method 'onViewClicked'");
    target.btnGifCreate = Utils.castView(view, R.id.btn_gif_create, "field 'btnGifCreate'", LinearLayout.class);
    btnGifCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gif_speed, "field 'btnGifSpeed' and method 'onViewClicked'");
    target.btnGifSpeed = Utils.castView(view, R.id.btn_gif_speed, "field 'btnGifSpeed'", LinearLayout.class);
    btnGifSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These four views only display state, so this class keeps no reference of its own for them.
    // unbind needs such a reference only to remove a listener.
    target.imageGifType = Utils.findRequiredViewAsType(source, R.id.image_gif_type, "field 'imageGifType'", ImageView.class);
    target.imageSpeed = Utils.findRequiredViewAsType(source, R.id.image_speed, "field 'imageSpeed'", ImageView.class);
    target.tvGifType = Utils.findRequiredViewAsType(source, R.id.tv_gif_type, "field 'tvGifType'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GifFaceChangeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnGifType = null;
    target.btnGifCreate = null;
    target.btnGifSpeed = null;
    target.imageGifType = null;
    target.imageSpeed = null;
    target.tvGifType = null;
    target.tvSpeed = null;

    // Only the three button views carry listeners, so only those are cleared here.
    btnGifTypeView.setOnClickListener(null);
    btnGifTypeView = null;
    btnGifCreateView.setOnClickListener(null);
    btnGifCreateView = null;
    btnGifSpeedView.setOnClickListener(null);
    btnGifSpeedView = null;
  }
}
