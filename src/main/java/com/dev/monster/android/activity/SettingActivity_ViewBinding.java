/*
 * Looks up SettingActivity's views under a source view, stores them in the activity's fields and
 * gives the three clickable views one shared listener that forwards to onViewClicked. The binding
 * keeps the target and those three views so that unbind can null the activity's fields and detach
 * the listeners. unbind works once; a second call throws, because target is already null.
 */
package com.dev.monster.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.monster.android.R;

/**
 * Binds SettingActivity's views and routes its three clickable views to onViewClicked.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how unbind detects that it has already run.
   */
  private SettingActivity target;

  /**
   * Each view that got a listener is kept here, because unbind must remove its listener as well as
   * clear the matching activity field.
   */
  private View checkUpdateView;

  private View feedbackView;

  private View backView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The window's decor view is the search root, so the activity's layout must already be set;
    // BaseActivity calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", RelativeLayout.class);
    // One debouncing listener serves all three views, so onViewClicked must tell them apart by the
    // view it is passed; rapid repeated taps are filtered before doClick.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    };
    // findRequiredView throws if the layout lacks the id, and the description string becomes part
    // of that error message.
    view = Utils.findRequiredView(source, R.id.tv_check_update, "field 'tvCheckUpdate' and method 'onViewClicked'");
    target.tvCheckUpdate = Utils.castView(view, R.id.tv_check_update, "field 'tvCheckUpdate'", TextView.class);
    checkUpdateView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.tv_feedback, "field 'tvFeedback' and method 'onViewClicked'");
    target.tvFeedback = Utils.castView(view, R.id.tv_feedback, "field 'tvFeedback'", TextView.class);
    feedbackView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.image_back, "field 'imageBack' and method 'onViewClicked'");
    target.imageBack = Utils.castView(view, R.id.image_back, "field 'imageBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(listener);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTop = null;
    target.tvCheckUpdate = null;
    target.tvFeedback = null;
    target.imageBack = null;

    // Removing the listeners stops later clicks from reaching an activity whose fields are already
    // null.
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
