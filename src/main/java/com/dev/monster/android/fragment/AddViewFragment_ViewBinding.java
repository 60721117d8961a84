/*
 * Wires AddViewFragment's views and clicks. The constructor looks up each required view in source,
 * casts it into the fragment's fields, and gives the five clickable ones a debounced listener that
 * calls onViewClicked. unbind reverses this, clearing the fields and listeners, and may run only
 * once per binding.
 */
package com.dev.monster.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.monster.android.R;
import com.dev.monster.android.custom.text.CollageView;
import com.google.android.gms.ads.AdView;

public class AddViewFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the binding as already released.
   */
  private AddViewFragment target;

  /**
   * Clickable views are kept separately so unbind can detach their listeners after the fragment's
   * fields are cleared.
   */
  private View viewBlurSave;

  private View viewBtnSticker;

  private View viewBtnText;

  private View viewAddViewExit;

  private View viewBtnFilter;

  @UiThread
  public AddViewFragment_ViewBinding(final AddViewFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description string names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.blur_save, "field 'blurSave' and method 'onViewClicked'");
    target.blurSave = Utils.castView(view, R.id.blur_save, "field 'blurSave'", TextView.class);
    viewBlurSave = view;
    // DebouncingOnClickListener drops further clicks until its queued reset runs on the main
    // thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without click handling are looked up and cast in one step.
    target.imageDetail = Utils.findRequiredViewAsType(source, R.id.image_detail, "field 'imageDetail'", ImageView.class);
    target.collageView = Utils.findRequiredViewAsType(source, R.id.collage_view, "field 'collageView'", CollageView.class);
    view = Utils.findRequiredView(source, R.id.btn_sticker, "field 'btnSticker' and method 'onViewClicked'");
    target.btnSticker = Utils.castView(view, R.id.btn_sticker, "field 'btnSticker'", LinearLayout.class);
    viewBtnSticker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_text, "field 'btnText' and method 'onViewClicked'");
    target.btnText = Utils.castView(view, R.id.btn_text, "field 'btnText'", LinearLayout.class);
    viewBtnText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", RelativeLayout.class);
    target.frameCollage = Utils.findRequiredViewAsType(source, R.id.frame_collage, "field 'frameCollage'", FrameLayout.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    target.containerAddView = Utils.findRequiredViewAsType(source, R.id.container_add_view, "field 'containerAddView'", RelativeLayout.class);
    // Bound here as well as looked up again by setupAds from the fragment's root view.
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ads_adView, "field 'mAdView'", AdView.class);
    view = Utils.findRequiredView(source, R.id.add_view_exit, "field 'addViewExit' and method 'onViewClicked'");
    target.addViewExit = Utils.castView(view, R.id.add_view_exit, "field 'addViewExit'", ImageView.class);
    viewAddViewExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_filter, "field 'btnFilter' and method 'onViewClicked'");
    target.btnFilter = Utils.castView(view, R.id.btn_filter, "field 'btnFilter'", LinearLayout.class);
    viewBtnFilter = view;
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
    AddViewFragment target = this.target;
    // A second unbind throws rather than clearing an already released binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blurSave = null;
    target.imageDetail = null;
    target.collageView = null;
    target.btnSticker = null;
    target.btnText = null;
    target.layoutTop = null;
    target.frameCollage = null;
    target.layoutBottom = null;
    target.containerAddView = null;
    target.mAdView = null;
    target.addViewExit = null;
    target.btnFilter = null;

    // Removing the listeners stops the views from holding the fragment through the captured target
    // in each callback.
    viewBlurSave.setOnClickListener(null);
    viewBlurSave = null;
    viewBtnSticker.setOnClickListener(null);
    viewBtnSticker = null;
    viewBtnText.setOnClickListener(null);
    viewBtnText = null;
    viewAddViewExit.setOnClickListener(null);
    viewAddViewExit = null;
    viewBtnFilter.setOnClickListener(null);
    viewBtnFilter = null;
  }
}
