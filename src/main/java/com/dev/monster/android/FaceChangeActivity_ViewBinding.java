/*
 * Wires the FaceChangeActivity layout to the activity's fields. The constructor looks up each view
 * by id under a source view and casts it into the matching activity field. For seven clickable
 * views it also installs a debounced listener that forwards to the single onViewClicked method.
 * The binding keeps its own references to those seven views so unbind can detach their listeners
 * later. Construction must happen after the activity's content view is set, and unbind works once;
 * after it, the bound activity fields are null again.
 */
package com.dev.monster.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FaceChangeActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private FaceChangeActivity target;

  /**
   * Kept apart from the activity field so unbind can still remove this view's listener after the
   * activity fields are nulled.
   */
  private View viewImageFaceBack;

  private View viewImageFaceSave;

  private View viewBtnChangePhoto;

  private View viewBtnMove;

  private View viewBtnGift;

  private View viewBtnReset;

  private View viewBtnAdjust;

  @UiThread
  public FaceChangeActivity_ViewBinding(FaceChangeActivity target) {
    // Searches from the window's decor view, so every id below must exist somewhere in the
    // activity's window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceChangeActivity_ViewBinding(final FaceChangeActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at bind time when the id is absent or the view has another type; the
    // quoted text names the field in that error.
    target.editor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'editor'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.image_face_back, "field 'imageFaceBack' and method 'onViewClicked'");
    target.imageFaceBack = Utils.castView(view, R.id.image_face_back, "field 'imageFaceBack'", ImageView.class);
    viewImageFaceBack = view;
    // Debouncing drops repeat clicks that arrive while an earlier one is still pending. Every
    // listener here passes the clicked view to onViewClicked, which must tell the views apart by
    // their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_face_save, "field 'imageFaceSave' and method 'onViewClicked'");
    target.imageFaceSave = Utils.castView(view, R.id.image_face_save, "field 'imageFaceSave'", ImageView.class);
    viewImageFaceSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_change_photo, "field 'btnChangePhoto' and method 'onViewClicked'");
    target.btnChangePhoto = Utils.castView(view, R.id.btn_change_photo, "field 'btnChangePhoto'", LinearLayout.class);
    viewBtnChangePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_move, "field 'btnMove' and method 'onViewClicked'");
    target.btnMove = Utils.castView(view, R.id.btn_move, "field 'btnMove'", LinearLayout.class);
    viewBtnMove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gift, "field 'btnGift' and method 'onViewClicked'");
    target.btnGift = Utils.castView(view, R.id.btn_gift, "field 'btnGift'", LinearLayout.class);
    viewBtnGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'onViewClicked'");
    target.btnReset = Utils.castView(view, R.id.btn_reset, "field 'btnReset'", LinearLayout.class);
    viewBtnReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The layout id is btn_adjust while the activity field is btnAjust; the field must be referred
    // to under that spelling here.
    view = Utils.findRequiredView(source, R.id.btn_adjust, "field 'btnAjust' and method 'onViewClicked'");
    target.btnAjust = Utils.castView(view, R.id.btn_adjust, "field 'btnAjust'", LinearLayout.class);
    viewBtnAdjust = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceChangeActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding keeps no reference to the activity once
    // this returns.
    this.target = null;

    target.editor = null;
    target.imageFaceBack = null;
    target.imageFaceSave = null;
    target.layoutTop = null;
    target.btnChangePhoto = null;
    target.btnMove = null;
    target.btnGift = null;
    target.btnReset = null;
    target.btnAjust = null;
    target.layoutBottom = null;

    // Each anonymous listener captures target, so removing the listeners breaks the link from
    // these views back to the activity.
    viewImageFaceBack.setOnClickListener(null);
    viewImageFaceBack = null;
    viewImageFaceSave.setOnClickListener(null);
    viewImageFaceSave = null;
    viewBtnChangePhoto.setOnClickListener(null);
    viewBtnChangePhoto = null;
    viewBtnMove.setOnClickListener(null);
    viewBtnMove = null;
    viewBtnGift.setOnClickListener(null);
    viewBtnGift = null;
    viewBtnReset.setOnClickListener(null);
    viewBtnReset = null;
    viewBtnAdjust.setOnClickListener(null);
    viewBtnAdjust = null;
  }
}
