/*
 * Home screen that sends the user into one of three editing flows and shows a rotating promo and a
 * banner ad. A mode button stores its mode in AppConfig.selectedMode and opens the gallery with
 * empty photo slots. onActivityResult reads that mode back to start the face-change screen, or to
 * place a square or free-layout fragment into content_main. At init it registers scrapbook asset
 * paths with ScrapbookAssets, starts the promo rotation through the handler and loads the banner
 * ad. Back presses go to the fragment in content_main if there is one; otherwise an exit ad or an
 * exit dialog ends the screen.
 */
package com.dev.monster.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ads.manager.AdsCallback;
import com.ads.manager.AdsHelper;
import com.dev.monster.android.FaceChangeActivity;
import com.dev.monster.android.R;
import com.dev.monster.android.common.AppConfig;
import com.dev.monster.android.fragment.SquareFragment;
import com.dev.monster.android.image.SaveImageTask;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import monster.com.lib_gallery.GalleryActivity;
import monster.com.lib_gallery.model.PhotoModel;
import monster.com.lib_gallery.util.IntentExtras;
import monster.com.lib_scrapbook.ScrapbookAssets;
import monster.com.lib_scrapbook.customview.dialog.ExitDialog;
import monster.com.lib_scrapbook.fragment.FreeFragment;

/**
 * Acts as its own Runnable for the promo rotation, receives saved bitmaps from FreeFragment, and
 * serves as the ExitDialog confirm listener.
 */
public class LauncherActivity extends BaseActivity implements Runnable, FreeFragment.BitmapSaveListener, ExitDialog.OnExitListener {

    /**
     * Stored in AppConfig.selectedMode before the gallery opens and read back in onActivityResult
     * to choose the editor.
     */
    public static final int MODE_FACE_CHANGE = 1;
    public static final int MODE_SQUARE = 2;
    public static final int MODE_FREE_VIEW = 3;
    /**
     * Request code matched in onActivityResult, so only the gallery's result is handled there.
     */
    private static final int REQUEST_GALLERY = 1999;
    /**
     * Group counts used by initResourceMap; each group is numbered from 1 up to its count.
     */
    private static final int MAX_LAYOUT_COUNT = 9;
    private static final int MAX_BORDER_COUNT = 9;
    private static final int MAX_BACKGROUND_COUNT = 9;
    private static final int MAX_SQUARE_COUNT = 11;
    public final static String TAG = LauncherActivity.class.getSimpleName();
    /**
     * File names looked up inside each border folder, so every border group gets exactly these
     * nine paths.
     */
    public static final String[] BORDER_NAMES = new String[]{"b.png", "icon.png", "l.png", "l-b.png", "l-t.png", "r.png", "r-b.png", "r-t.png", "t.png"};
    /**
     * File names looked up inside each background folder, giving five paths per background group.
     */
    public static final String[] BACKGROUND_NAMES = new String[]{"b11.png", "b54.png", "f11.png", "f54.png", "icon.png"};
    @BindView(R.id.tv_ads)
    TextView tvAds;
    @BindView(R.id.content_main)
    LinearLayout contentMain;
    @BindView(R.id.ads_home)
    AdView mAdView;
    @BindView(R.id.btn_face_change)
    ImageView btnFaceChange;
    @BindView(R.id.btn_square)
    ImageView btnSquare;
    @BindView(R.id.btn_free_view)
    ImageView btnFreeView;
    @BindView(R.id.btn_ads)
    CircleImageView btnAds;
    @BindView(R.id.image_setting)
    ImageView imageSetting;
    @BindView(R.id.image_banner)
    ImageView imageBanner;
    private PhotoModel selectedPhoto;
    private Animation shakeAnimation = null;
    /**
     * adIcons, adNames and adPackages are parallel: one index picks the icon, label and store
     * package of one promoted app. run draws the index from adNames.length, so the other two
     * arrays must be at least that long.
     */
    private Integer[] adIcons = new Integer[]{R.drawable.ic_blurapp, R.drawable.ic_paint};
    private String[] adNames = new String[]{"Blur Image", "Paint"};
    private String[] adPackages = new String[]{"com.monster.dev.blurapp", "com.monster.dev.paint"};
    private Handler handler = new Handler();
    /**
     * Set by run and read when btn_ads is clicked, so the click opens the app that is currently
     * shown.
     */
    private int adIndex = 0;
    /**
     * Non-null photo paths from the last gallery result, in gallery order; these go to
     * FreeFragment.
     */
    private ArrayList<String> changedPaths;
    /**
     * Placeholder list sent to the gallery; openGallery creates a new one on every call.
     */
    private ArrayList<PhotoModel> selectedPhotos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void init() {
        // post defers run to the main looper, so it executes after init returns, when
        // shakeAnimation is already loaded; run then keeps rescheduling itself.
        handler.post(this);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        btnAds.startAnimation(shakeAnimation);
        // Asset paths are registered here, before any editor fragment can be opened from this
        // screen.
        initResourceMap();
        initAds();
    }


    private void initAds() {
        mAdView = findViewById(R.id.ads_home);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The listener swaps between the ad view and the static imageBanner, so after each load
        // attempt only one of them is visible.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // On failure the static banner takes the ad's place, and GONE also frees the ad
                // view's layout space.
                imageBanner.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                // When an ad loads, the ad view is shown and the fallback banner is hidden again.
                super.onAdLoaded();
                imageBanner.setVisibility(View.GONE);
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds one map of path lists keyed by prefix plus group number and hands it to
     * ScrapbookAssets in a single addPaths call. With the current counts it makes 27 put calls:
     * layout, border and background groups 1 to 9.
     */
    private void initResourceMap() {
        Map<String, List<String>> models = new HashMap<>();

        //init layouts
        for (int i = 0; i < MAX_LAYOUT_COUNT; i++) {
            models.put(ScrapbookAssets.LAYOUT_PREFIX + (i + 1), getLayoutPaths(i + 1));
        }

        //init border
        for (int i = 0; i < MAX_BORDER_COUNT; i++) {
            models.put(ScrapbookAssets.BORDER_PREFIX + (i + 1), getBorderPaths(i + 1));
        }

        //init background
        for (int i = 0; i < MAX_BACKGROUND_COUNT; i++) {
            models.put(ScrapbookAssets.BG_PREFIX + (i + 1), getBackgroundPaths(i + 1));
        }

        ScrapbookAssets.addPaths(models);
    }

    /**
     * Returns one path per BACKGROUND_NAMES entry under the group folder; for background 2 the
     * list has 5 entries, the first being "background/2/b11.png".
     */
    private ArrayList<String> getBackgroundPaths(int background) {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < BACKGROUND_NAMES.length; i++) {
            paths.add("background/" + background + "/" + BACKGROUND_NAMES[i]);
        }
        return paths;
    }

    /**
     * For border 3 this yields nine paths, from "frame/border3/b.png" to "frame/border3/t.png", in
     * BORDER_NAMES order.
     */
    private ArrayList<String> getBorderPaths(int border) {
        ArrayList<String> paths =new ArrayList<>();
        for (int i = 0; i < BORDER_NAMES.length; i++) {
            paths.add("frame/border" + border + "/" + BORDER_NAMES[i]);
        }
        return paths;
    }

    /**
     * Group 1 has three variants and groups 2 to 9 have six each, named by the spelled-out group
     * number; layout 4 gives "layout/four_square_1.png" through "layout/four_square_6.png". Any
     * other number matches no case and returns an empty list.
     */
    private ArrayList<String> getLayoutPaths(int layout) {
        ArrayList<String> paths =new ArrayList<>();
        switch (layout) {
            case 1:
                for (int i = 1; i <= 3; i++) {
                    paths.add("layout/one_square_" + i + ".png");
                }
                break;
            case 2:
                for (int i = 1; i <= 6; i++) {
                    paths.add("layout/two_square_" + i + ".png");
                }
                break;
            case 3:
                for (int i = 1; i <= 6; i++) {
                    paths.add("layout/three_square_" + i + ".png");
                }
                break;
            case 4:
                for (int i = 1; i <= 6; i++) {
                    paths.add("layout/four_square_" + i + ".png");
                }
                break;
            case 5:
                for (int i = 1; i <= 6; i++) {
                    paths.add("layout/five_square_" + i + ".png");
                }
                break;
            case 6:
                for (int i = 1; i <= 6; i++) {
                    paths.add("layout/six_square_" + i + ".png");
                }
                break;
            case 7:
                for (int i = 1; i <= 6; i++) {
                    paths.add("layout/seven_square_" + i + ".png");
                }
                break;
            case 8:
                for (int i = 1; i <= 6; i++) {
                    paths.add("layout/eight_square_" + i + ".png");
                }
                break;
            case 9:
                for (int i = 1; i <= 6; i++) {
                    paths.add("layout/nine_square_" + i + ".png");
                }
                break;
        }
        return paths;
    }

    /**
     * Face change and square ask the gallery for one photo slot and free view for nine. The mode
     * is written to AppConfig before the gallery opens because onActivityResult reads it to route
     * the result.
     */
    @OnClick({R.id.btn_face_change, R.id.btn_square, R.id.btn_free_view, R.id.btn_ads, R.id.image_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.btn_face_change:
                AppConfig.selectedMode = MODE_FACE_CHANGE;
                openGallery(0, 1);
                break;
            case R.id.btn_square:
                AppConfig.selectedMode = MODE_SQUARE;
                openGallery(0, 1);
                break;
            case R.id.btn_free_view:
                AppConfig.selectedMode = MODE_FREE_VIEW;
                openGallery(0, 9);
                break;
            case R.id.btn_ads:
                // Opens the store page of the promoted app currently shown, using the package at
                // adIndex.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + adPackages[adIndex])));
                break;
        }
    }

    /**
     * Every caller passes selectedIndex 0, so the range check passes. selectedPhotos was just
     * recreated, so it is always empty here and gets count null slots (nine nulls for free view),
     * which go to the gallery along with the index and count extras. For any selectedIndex other
     * than 0, nothing is started.
     */
    private void openGallery(int selectedIndex, int count) {
        selectedPhotos = new ArrayList<>();
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra(IntentExtras.EXTRA_CURRENT_INDEX_SELECTED, selectedIndex);
        intent.putExtra(IntentExtras.EXTRA_NUM_OF_PHOTOS, count);
        if (selectedIndex < 1 && selectedIndex >= 0) {
            if (selectedPhotos.isEmpty()) {
                fillPhotoPlaceholders(count);
            }
            intent.putParcelableArrayListExtra(IntentExtras.EXTRA_PHOTO_MODEL_LIST, selectedPhotos);
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    private void fillPhotoPlaceholders(int numOfPhotos) {
        for (int i = 0; i < numOfPhotos; i++) {
            selectedPhotos.add(null);
        }
    }

    /**
     * Ignores cancelled results and other request codes. The returned list can hold nulls for
     * unfilled slots: changedPaths keeps only the non-null paths, while face change and square use
     * just the first entry and do nothing when it is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GALLERY) {
            changedPaths = new ArrayList<>();
            ArrayList<PhotoModel> list = data.getParcelableArrayListExtra(IntentExtras.EXTRA_CHANGED_PHOTOS);
            for (int i = 0; i < list.size(); i++) {
                PhotoModel model = list.get(i);
                if (model != null) {
                    changedPaths.add(model.path);
                }
            }
                switch (AppConfig.selectedMode) {
                    case MODE_FACE_CHANGE:
                        selectedPhoto = list.get(0);
                        if (selectedPhoto != null) {
                            FaceChangeActivity.start(this, selectedPhoto.path);
                        }
                        break;
                    case MODE_SQUARE:
                        Bundle args = new Bundle();
                        selectedPhoto = list.get(0);
                        if (selectedPhoto != null) {
                            args.putString("SQUARE_PICK_IMAGE_PATH", selectedPhoto.path);
                            // Replacing content_main and adding the transaction to the back stack
                            // puts the editor over the home layout. commitAllowingStateLoss lets
                            // the commit go through even if state was saved while the gallery was
                            // in front.
                            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, SquareFragment.newInstance(args)).addToBackStack(SquareFragment.class.getSimpleName()).commitAllowingStateLoss();
                        }
                        break;
                    case MODE_FREE_VIEW:
                        // FreeFragment gets every picked path and this activity as its
                        // BitmapSaveListener, so its saves arrive in onBitmapSaved.
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_main, FreeFragment.newInstance(null, changedPaths, this)).addToBackStack(FreeFragment.class.getSimpleName()).commitAllowingStateLoss();
                        break;
                }
            }
        }
    }

    @Override
    public void onBitmapSaved(Bitmap bitmap) {
        // The bitmap from FreeFragment is written out by SaveImageTask, started with execute.
        new SaveImageTask(this, bitmap).execute();
    }

    @Override
    public void onBackPressed() {
        // While an editor fragment occupies content_main, back is handed to it, and this method
        // neither pops the stack nor finishes; a fragment of any other type makes back do nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
        if (fragment != null) {
            if (fragment instanceof FreeFragment) {
                ((FreeFragment) fragment).onRefresh();
            } else if (fragment instanceof SquareFragment) {
                ((SquareFragment) fragment).onBackPressed();
            }
        } else {
            // On the home screen an exit ad is requested first. If AdsHelper reports no ad loaded,
            // the non-cancelable dialog asks instead, and its onExit finishes through
            // super.onBackPressed.
            exitWithAd();
            if (!AdsHelper.isAdLoaded(this)) {
                ExitDialog exitDialog = new ExitDialog(this, getResources().getString(R.string.exit_title_app), this);
                exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                exitDialog.setCancelable(false);
                exitDialog.show();
            }
        }
    }

    /**
     * The numeric settings are passed to AdsHelper as given. On dismissal the callback calls the
     * superclass back handling directly, because calling onBackPressed would re-enter the override
     * above and request another ad.
     */
    private void exitWithAd() {
        AdsHelper.with(this)
                .setType(0)
                .setMode(1)
                .setDelay(99)
                .setEnabled(true)
                .setRandom(false)
                .setCallback(new AdsCallback() {
                    @Override
                    public void onAdDismissed(int types) {
                        LauncherActivity.super.onBackPressed();
                    }
                })
                .show();
    }

    @Override
    public void onExit() {
        // Uses the superclass for the same reason as the ad callback: this class's onBackPressed
        // would show the dialog again.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // run reposts itself every 7 s; a finished screen stops that.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Picks a random promo (0 or 1 with two names), shows its label and icon, replays the
        // shake and queues the next pick 7000 ms later.
        adIndex = new Random().nextInt(adNames.length);
        tvAds.setText(adNames[adIndex]);
        btnAds.setImageResource(adIcons[adIndex]);
        btnAds.startAnimation(shakeAnimation);
        handler.postDelayed(this, 7000);
    }
}
