/*
 * Binds the save screen's views to SaveFileActivity's fields and sends clicks on eleven of them to
 * the activity's onViewClicked(View). The constructor finds each required view under a root, casts
 * it to ImageView, keeps a private reference and attaches a debouncing listener. layoutBottom is
 * bound last, with no listener. unbind nulls the activity's twelve bound fields, then detaches and
 * drops each listener-bearing view. Construct it once on the UI thread after the content view is
 * set, and call unbind at most once.
 */
package com.dev.monster.android.fragment.face;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.monster.android.R;

public class SaveFileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as cleared.
   */
  private SaveFileActivity target;

  /**
   * Each of these holds the same view as the matching activity field, so unbind can remove the
   * listener after nulling that field. layoutBottom has no entry here because it never gets a
   * listener.
   */
  private View btnBackSaveView;
  private View btnHomeView;
  private View detailImageView;
  private View btnMessengerView;
  private View btnFacebookView;
  private View btnInstagramView;
  private View btnTwitterView;
  private View btnSnapchatView;
  private View btnWhatsappView;
  private View btnLineView;
  private View btnMoreView;

  @UiThread
  public SaveFileActivity_ViewBinding(SaveFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaveFileActivity_ViewBinding(final SaveFileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, with this description in the message, if
    // btn_back_save is absent, and castView throws if it is not an ImageView, so any mismatch
    // fails during construction.
    view = Utils.findRequiredView(source, R.id.btn_back_save, "field 'btnBackSave' and method 'onViewClicked'");
    target.btnBackSave = Utils.castView(view, R.id.btn_back_save, "field 'btnBackSave'", ImageView.class);
    btnBackSaveView = view;
    // The debouncing listener drops a click that arrives before an earlier debounced click has
    // been handled, then passes the clicked view, whose id onViewClicked switches on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_home, "field 'btnHome' and method 'onViewClicked'");
    target.btnHome = Utils.castView(view, R.id.btn_home, "field 'btnHome'", ImageView.class);
    btnHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The image gets a listener like the buttons, but onViewClicked has no case for detail_image,
    // so a tap on it is delivered and has no effect.
    view = Utils.findRequiredView(source, R.id.detail_image, "field 'detailImage' and method 'onViewClicked'");
    target.detailImage = Utils.castView(view, R.id.detail_image, "field 'detailImage'", ImageView.class);
    detailImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The share buttons from messenger through more repeat the same lookup, cast, store and
    // listener steps; only the id and the field change.
    view = Utils.findRequiredView(source, R.id.btn_messenger, "field 'btnMessenger' and method 'onViewClicked'");
    target.btnMessenger = Utils.castView(view, R.id.btn_messenger, "field 'btnMessenger'", ImageView.class);
    btnMessengerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_facebook, "field 'btnFacebook' and method 'onViewClicked'");
    target.btnFacebook = Utils.castView(view, R.id.btn_facebook, "field 'btnFacebook'", ImageView.class);
    btnFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_instagram, "field 'btnInstagram' and method 'onViewClicked'");
    target.btnInstagram = Utils.castView(view, R.id.btn_instagram, "field 'btnInstagram'", ImageView.class);
    btnInstagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_twitter, "field 'btnTwitter' and method 'onViewClicked'");
    target.btnTwitter = Utils.castView(view, R.id.btn_twitter, "field 'btnTwitter'", ImageView.class);
    btnTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_snapchat, "field 'btnSnapchat' and method 'onViewClicked'");
    target.btnSnapchat = Utils.castView(view, R.id.btn_snapchat, "field 'btnSnapchat'", ImageView.class);
    btnSnapchatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_whatsapp, "field 'btnWhatsapp' and method 'onViewClicked'");
    target.btnWhatsapp = Utils.castView(view, R.id.btn_whatsapp, "field 'btnWhatsapp'", ImageView.class);
    btnWhatsappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_line, "field 'btnLine' and method 'onViewClicked'");
    target.btnLine = Utils.castView(view, R.id.btn_line, "field 'btnLine'", ImageView.class);
    btnLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'onViewClicked'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", ImageView.class);
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType does the lookup and cast in one call. No listener is set, matching
    // the absence of layout_bottom from the activity's @OnClick list.
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local before the field is cleared, so the activity's fields can still be
    // nulled below.
    SaveFileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeat call fails at the check above rather than calling
    // setOnClickListener on views this method has already nulled.
    this.target = null;

    target.btnBackSave = null;
    target.btnHome = null;
    target.detailImage = null;
    target.btnMessenger = null;
    target.btnFacebook = null;
    target.btnInstagram = null;
    target.btnTwitter = null;
    target.btnSnapchat = null;
    target.btnWhatsapp = null;
    target.btnLine = null;
    target.btnMore = null;
    target.layoutBottom = null;

    // Detaching each listener drops the anonymous listener that captures the activity, so the
    // views stop holding it and stop calling back into it after unbind.
    btnBackSaveView.setOnClickListener(null);
    btnBackSaveView = null;
    btnHomeView.setOnClickListener(null);
    btnHomeView = null;
    detailImageView.setOnClickListener(null);
    detailImageView = null;
    btnMessengerView.setOnClickListener(null);
    btnMessengerView = null;
    btnFacebookView.setOnClickListener(null);
    btnFacebookView = null;
    btnInstagramView.setOnClickListener(null);
    btnInstagramView = null;
    btnTwitterView.setOnClickListener(null);
    btnTwitterView = null;
    btnSnapchatView.setOnClickListener(null);
    btnSnapchatView = null;
    btnWhatsappView.setOnClickListener(null);
    btnWhatsappView = null;
    btnLineView.setOnClickListener(null);
    btnLineView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
  }
}
