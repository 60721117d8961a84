/*
 * Binds ChangePhotoFragment's two button layouts through ButterKnife. The constructor looks up
 * each view, casts it to LinearLayout, stores it in the fragment and routes its clicks to
 * onViewClicked. unbind clears those fields and listeners, and calling it a second time throws
 * IllegalStateException.
 */
package com.dev.monster.android.fragment.face;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.monster.android.R;

public class ChangePhotoFragment_ViewBinding implements Unbinder {
  private ChangePhotoFragment target;

  private View btnShowGellaryView;

  private View btnShowCameraView;

  @UiThread
  public ChangePhotoFragment_ViewBinding(final ChangePhotoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_show_gellary, "field 'btnShowGellary' and method 'onViewClicked'");
    target.btnShowGellary = Utils.castView(view, R.id.btn_show_gellary, "field 'btnShowGellary'", LinearLayout.class);
    btnShowGellaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_camera, "field 'btnShowCamera' and method 'onViewClicked'");
    target.btnShowCamera = Utils.castView(view, R.id.btn_show_camera, "field 'btnShowCamera'", LinearLayout.class);
    btnShowCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnShowGellary = null;
    target.btnShowCamera = null;

    // The listeners are removed through the views kept in this class, because the fragment's
    // fields were nulled just above.
    btnShowGellaryView.setOnClickListener(null);
    btnShowGellaryView = null;
    btnShowCameraView.setOnClickListener(null);
    btnShowCameraView = null;
  }
}
