/*
 * Connects AdjustFaceChangeFragment to its inflated layout through ButterKnife. The constructor
 * finds each of the six image views in the source view, stores it in the fragment's field and
 * installs a click listener that forwards to onViewClicked. unbind reverses this: it clears the
 * fragment's fields and removes each listener. The per-view fields keep the views so that unbind
 * can still reach them after the fragment's own references are cleared. A second unbind on the
 * same object throws.
 */
package com.dev.monster.android.fragment.face;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.monster.android.R;

public class AdjustFaceChangeFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, and the check at the top of unbind uses that to reject a second call.
   */
  private AdjustFaceChangeFragment target;

  /**
   * Kept apart from target.imageSize1 so that unbind can remove the listener after the fragment
   * field has been nulled.
   */
  private View imageSize1View;

  private View imageSize2View;

  private View imageSize3View;

  private View imageHardness1View;

  private View imageHardness2View;

  private View imageHardness3View;

  @UiThread
  public AdjustFaceChangeFragment_ViewBinding(final AdjustFaceChangeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.image_size_1, "field 'imageSize1' and method 'onViewClicked'");
    target.imageSize1 = Utils.castView(view, R.id.image_size_1, "field 'imageSize1'", ImageView.class);
    imageSize1View = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    // The clicked view is passed on so the fragment can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_size_2, "field 'imageSize2' and method 'onViewClicked'");
    target.imageSize2 = Utils.castView(view, R.id.image_size_2, "field 'imageSize2'", ImageView.class);
    imageSize2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_size_3, "field 'imageSize3' and method 'onViewClicked'");
    target.imageSize3 = Utils.castView(view, R.id.image_size_3, "field 'imageSize3'", ImageView.class);
    imageSize3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_hardness_1, "field 'imageHardness1' and method 'onViewClicked'");
    target.imageHardness1 = Utils.castView(view, R.id.image_hardness_1, "field 'imageHardness1'", ImageView.class);
    imageHardness1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_hardness_2, "field 'imageHardness2' and method 'onViewClicked'");
    target.imageHardness2 = Utils.castView(view, R.id.image_hardness_2, "field 'imageHardness2'", ImageView.class);
    imageHardness2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_hardness_3, "field 'imageHardness3' and method 'onViewClicked'");
    target.imageHardness3 = Utils.castView(view, R.id.image_hardness_3, "field 'imageHardness3'", ImageView.class);
    imageHardness3View = view;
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
    // Copying target to a local and nulling the field first marks the binding as cleared before
    // any other field is touched.
    AdjustFaceChangeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageSize1 = null;
    target.imageSize2 = null;
    target.imageSize3 = null;
    target.imageHardness1 = null;
    target.imageHardness2 = null;
    target.imageHardness3 = null;

    // Removing each listener keeps the anonymous classes, which hold the fragment, from keeping it
    // reachable through views that outlive it.
    imageSize1View.setOnClickListener(null);
    imageSize1View = null;
    imageSize2View.setOnClickListener(null);
    imageSize2View = null;
    imageSize3View.setOnClickListener(null);
    imageSize3View = null;
    imageHardness1View.setOnClickListener(null);
    imageHardness1View = null;
    imageHardness2View.setOnClickListener(null);
    imageHardness2View = null;
    imageHardness3View.setOnClickListener(null);
    imageHardness3View = null;
  }
}
