/*
 * Connects LauncherActivity's annotated fields to views in its layout and routes clicks on five of
 * them to onViewClicked. Every lookup is required, so a missing id or a wrong view type fails
 * during binding instead of leaving a null field. The clickable views are also kept here so unbind
 * can detach their listeners and clear every field it set.
 */
package com.dev.monster.android.activity;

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
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  /**
   * These five view fields exist only so unbind can remove the click listeners set in the
   * constructor.
   */
  private View faceChangeView;

  private View squareView;

  private View freeViewView;

  private View adsView;

  private View settingView;

  /**
   * Binds against the window's decor view, so any view in the activity's content can be found by
   * id.
   */
  @UiThread
  public LauncherActivity_ViewBinding(LauncherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Runs on the UI thread. It assigns target's fields directly from this class, so those fields
   * cannot be private.
   */
  @UiThread
  public LauncherActivity_ViewBinding(final LauncherActivity target, View source) {
    this.target = target;

    View view;
    target.tvAds = Utils.findRequiredViewAsType(source, R.id.tv_ads, "field 'tvAds'", TextView.class);
    target.contentMain = Utils.findRequiredViewAsType(source, R.id.content_main, "field 'contentMain'", LinearLayout.class);
    // The description string appears in the error if the view is missing. The same view is then
    // cast under its own field name for the type check.
    view = Utils.findRequiredView(source, R.id.btn_face_change, "field 'btnFaceChange' and method 'onViewClicked'");
    target.btnFaceChange = Utils.castView(view, R.id.btn_face_change, "field 'btnFaceChange'", ImageView.class);
    faceChangeView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the re-enable
    // step it posts after the first click has run, so a fast double tap calls onViewClicked only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_square, "field 'btnSquare' and method 'onViewClicked'");
    target.btnSquare = Utils.castView(view, R.id.btn_square, "field 'btnSquare'", ImageView.class);
    squareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_free_view, "field 'btnFreeView' and method 'onViewClicked'");
    target.btnFreeView = Utils.castView(view, R.id.btn_free_view, "field 'btnFreeView'", ImageView.class);
    freeViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ads, "field 'btnAds' and method 'onViewClicked'");
    target.btnAds = Utils.castView(view, R.id.btn_ads, "field 'btnAds'", CircleImageView.class);
    adsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_setting, "field 'imageSetting' and method 'onViewClicked'");
    target.imageSetting = Utils.castView(view, R.id.image_setting, "field 'imageSetting'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imageBanner = Utils.findRequiredViewAsType(source, R.id.image_banner, "field 'imageBanner'", ImageView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ads_home, "field 'mAdView'", AdView.class);
  }

  /**
   * A second call throws, because target is cleared first. Nulling the fields and removing the
   * listeners leaves the views holding no reference to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    LauncherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAds = null;
    target.contentMain = null;
    target.btnFaceChange = null;
    target.btnSquare = null;
    target.btnFreeView = null;
    target.btnAds = null;
    target.imageSetting = null;
    target.imageBanner = null;
    target.mAdView = null;

    faceChangeView.setOnClickListener(null);
    faceChangeView = null;
    squareView.setOnClickListener(null);
    squareView = null;
    freeViewView.setOnClickListener(null);
    freeViewView = null;
    adsView.setOnClickListener(null);
    adsView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
