/*
 * Shows a saved image and offers ways to share it, with a banner ad and a full-screen ad. init
 * sets up both ads, reads the image path from the launching intent's extras, has the media scanner
 * index the file and loads it into detailImage with Glide. Every bound click lands in
 * onViewClicked, which goes home, closes the screen, opens the general share helper or hands the
 * path and a target package to shareImageTo. shareImageTo checks the package with isAppInstalled
 * and either sends the image only to that app or shows a toast.
 */
package com.dev.monster.android.fragment.face;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dev.monster.android.R;
import com.dev.monster.android.activity.BaseActivity;
import com.dev.monster.android.activity.LauncherActivity;
import com.dev.monster.android.common.AppConfig;
import com.dev.monster.android.common.AppHelper;
import com.dev.monster.android.image.MediaScanner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class SaveFileActivity extends BaseActivity {

  @BindView(R.id.btn_back_save) ImageView btnBackSave;

  @BindView(R.id.btn_home) ImageView btnHome;
  @BindView(R.id.detail_image) ImageView detailImage;
  @BindView(R.id.btn_messenger) ImageView btnMessenger;
  @BindView(R.id.btn_facebook) ImageView btnFacebook;
  @BindView(R.id.btn_instagram) ImageView btnInstagram;
  @BindView(R.id.btn_twitter) ImageView btnTwitter;
  @BindView(R.id.btn_snapchat) ImageView btnSnapchat;
  @BindView(R.id.btn_whatsapp) ImageView btnWhatsapp;
  @BindView(R.id.btn_line) ImageView btnLine;
  @BindView(R.id.layout_bottom) LinearLayout layoutBottom;
  @BindView(R.id.btn_more)
  ImageView btnMore;
  private AdView adView;
  /**
   * Set once in init and read by every share branch, so the click handlers depend on init having
   * run first.
   */
  private String imagePath;
  private InterstitialAd interstitialAd;

  @Override protected int getLayoutId() {
    return R.layout.activity_save;
  }

  @Override
  protected void init() {
    setupBannerAd();
    setupInterstitialAd();
    // The launching intent must carry extras, and the string under saveImgFilePathKey becomes the
    // path used both for display and for every share.
    imagePath = getIntent().getExtras().getString(AppConfig.saveImgFilePathKey);
    MediaScanner.scanFile(this, imagePath);
    // DiskCacheStrategy.SOURCE makes Glide cache the original file data rather than resized
    // results.
    Glide.with(this).load(imagePath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(detailImage);
  }

  private void setupInterstitialAd() {
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.ads_full));
    interstitialAd.loadAd(new AdRequest.Builder().build());
    interstitialAd.show();
    // The listener calls show once onAdLoaded reports that loading has finished.
    interstitialAd.setAdListener(new AdListener() {
      @Override public void onAdLoaded() {
        super.onAdLoaded();
        interstitialAd.show();
      }
    });
  }

  private void setupBannerAd() {
    adView = findViewById(R.id.adView_save);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);
  }

  @OnClick({
      R.id.btn_back_save, R.id.btn_home, R.id.detail_image, R.id.btn_messenger, R.id.btn_facebook,
      R.id.btn_instagram, R.id.btn_twitter, R.id.btn_snapchat, R.id.btn_whatsapp, R.id.btn_line,
      R.id.btn_more
  })
  public void onViewClicked(View view) {
    // Ids listed in @OnClick that have no case here, such as detail_image, do nothing when
    // clicked.
    switch (view.getId()) {
      case R.id.btn_home:
        Intent intent = new Intent(this, LauncherActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task before the
        // launcher screen starts, so Back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        break;
      case R.id.btn_messenger:
        shareImageTo(imagePath, "com.facebook.orca");
        break;


      case R.id.btn_facebook:
        shareImageTo(imagePath,"com.facebook.katana");
        break;
      case R.id.btn_instagram:
        shareImageTo(imagePath,"com.instagram.android");
        break;
      case R.id.btn_twitter:
        shareImageTo(imagePath,"com.twitter.android");
        break;
      case R.id.btn_snapchat:
        shareImageTo(imagePath,"com.snapchat.android");
        break;
      case R.id.btn_whatsapp:
        shareImageTo(imagePath,"com.whatsapp");
        break;
      case R.id.btn_line:
        shareImageTo(imagePath, "jp.naver.line.android");

        break;
      case R.id.btn_back_save:
        finish();
        break;
      case R.id.btn_more:
        // Wraps the file in a file Uri for AppHelper's share; unlike the per-app cases, no
        // installed-app check is made here.
        Uri uri = Uri.fromFile(new File(imagePath));
        AppHelper.share(this, AppHelper.fromUri(uri), true);
        break;
    }
  }
  /**
   * Sends the file as an ACTION_SEND image stream limited to packageName by setPackage, so the
   * chooser lists only that app's share targets. For example, a btn_line click passes imagePath
   * and that app's package; if it is installed the chooser opens, otherwise only the toast
   * appears.
   */
  private void shareImageTo(String file, String packageName) {
    if (isAppInstalled(packageName)) {
      File imageFile = new File(file);
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setPackage(packageName);
      intent.setType("image/*");
      intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      startActivityForResult(Intent.createChooser(intent, "Share photo"), 1);
    } else {
      Toast.makeText(this, "This app needs to be installed for sharing!", Toast.LENGTH_SHORT)
          .show();
    }
  }
  /**
   * getPackageInfo throws NameNotFoundException for a package that is not present, and the catch
   * turns that into false; any package it finds counts as installed.
   */
  private boolean isAppInstalled(String packageName) {
    boolean installed;
    PackageManager packageManager = getPackageManager();
    try {
      packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      installed = true;
    } catch (PackageManager.NameNotFoundException exception) {
      installed = false;
    }
    return installed;
  }
}
