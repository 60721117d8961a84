/*
 * Binds six required LinearLayout children of a fragment's root view to the fragment's btnFace1 to
 * btnFace6 fields. A click on any of them goes to the fragment's single onViewClicked(View), which
 * must tell them apart by view id. The constructor looks up, casts, stores and wires each view in
 * turn, and unbind undoes those steps. Construct it once on the UI thread with the fragment's root
 * view, then call unbind at most once.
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

public class MenuFaceFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, where it is set to null; a null value marks the
   * bindings as cleared and makes a second unbind throw.
   */
  private MenuFaceFragment target;

  /**
   * Each faceNView holds the same view as the matching btnFaceN field, so unbind can still detach
   * its listener after it has nulled that field on the fragment.
   */
  private View face1View;
  private View face2View;
  private View face3View;
  private View face4View;
  private View face5View;
  private View face6View;

  @UiThread
  public MenuFaceFragment_ViewBinding(final MenuFaceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, with this description in the message, if
    // btn_face_1 is absent, and castView throws if the view is not a LinearLayout, so a layout
    // mismatch fails here at bind time.
    view = Utils.findRequiredView(source, R.id.btn_face_1, "field 'btnFace1' and method 'onViewClicked'");
    target.btnFace1 = Utils.castView(view, R.id.btn_face_1, "field 'btnFace1'", LinearLayout.class);
    face1View = view;
    // The debouncing listener drops a click that arrives before an earlier debounced click has
    // been handled, then passes the clicked view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Buttons 2 through 6 repeat the same lookup, cast, store and listener steps; only the id and
    // the target field change.
    view = Utils.findRequiredView(source, R.id.btn_face_2, "field 'btnFace2' and method 'onViewClicked'");
    target.btnFace2 = Utils.castView(view, R.id.btn_face_2, "field 'btnFace2'", LinearLayout.class);
    face2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_face_3, "field 'btnFace3' and method 'onViewClicked'");
    target.btnFace3 = Utils.castView(view, R.id.btn_face_3, "field 'btnFace3'", LinearLayout.class);
    face3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_face_4, "field 'btnFace4' and method 'onViewClicked'");
    target.btnFace4 = Utils.castView(view, R.id.btn_face_4, "field 'btnFace4'", LinearLayout.class);
    face4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_face_5, "field 'btnFace5' and method 'onViewClicked'");
    target.btnFace5 = Utils.castView(view, R.id.btn_face_5, "field 'btnFace5'", LinearLayout.class);
    face5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_face_6, "field 'btnFace6' and method 'onViewClicked'");
    target.btnFace6 = Utils.castView(view, R.id.btn_face_6, "field 'btnFace6'", LinearLayout.class);
    face6View = view;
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
    // Copied into a local before the field is cleared, so the fragment's fields can still be
    // reached and nulled below.
    MenuFaceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work so that a repeat call fails at the check above instead of
    // calling setOnClickListener on views this method has already nulled.
    this.target = null;

    target.btnFace1 = null;
    target.btnFace2 = null;
    target.btnFace3 = null;
    target.btnFace4 = null;
    target.btnFace5 = null;
    target.btnFace6 = null;

    // Removing each listener drops the anonymous listener that captures the fragment, so the views
    // no longer keep it reachable or call onViewClicked on it after unbind.
    face1View.setOnClickListener(null);
    face1View = null;
    face2View.setOnClickListener(null);
    face2View = null;
    face3View.setOnClickListener(null);
    face3View = null;
    face4View.setOnClickListener(null);
    face4View = null;
    face5View.setOnClickListener(null);
    face5View = null;
    face6View.setOnClickListener(null);
    face6View = null;
  }
}
