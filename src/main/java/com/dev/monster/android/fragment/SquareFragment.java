/*
 * Places one photo on a square canvas and lets panels change the background, add effects and move
 * the photo. The inner SquareView draws its layers in a fixed order: a plain or textured
 * background, a blurred thumbnail with optional nested tiles, the photo, a frame overlay, guide
 * lines, and finally white masks around the square. The fragment and the view share the outer
 * fields. originalBitmap is the base photo, currentBitmap is what is drawn, pickedBitmap feeds the
 * thumbnail background, and effectBitmap holds the frame. Panel callbacks replace originalBitmap
 * and call resetEffectBitmap, which rebuilds currentBitmap by reapplying each effect whose flag is
 * false. loadArgumentImage must run before bindViews, because the view's constructor reads
 * currentBitmap's size.
 */
package com.dev.monster.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.monster.android.R;
import com.dev.monster.android.common.AppHelper;
import com.dev.monster.android.custom.gesture.RotationHelper;
import com.dev.monster.android.fragment.panel.AdjustFragment;
import com.dev.monster.android.fragment.frame.SquareBgFragment;
import com.dev.monster.android.fragment.frame.SquareBlurFragment;
import com.dev.monster.android.fragment.panel.CascadeFragment;
import com.dev.monster.android.fragment.panel.CropFragment;
import com.dev.monster.android.fragment.frame.EditFragment;
import com.dev.monster.android.fragment.frame.FlaresFragment;
import com.dev.monster.android.fragment.frame.PopularFragment;
import com.dev.monster.android.fragment.frame.SquareFrameFragment;
import com.dev.monster.android.image.ThumbnailCache;
import com.dev.monster.android.adapter.BackgroundAdapter;
import com.dev.monster.android.adapter.FrameAdapter;
import com.dev.monster.android.adapter.PopularAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import hu.zaldetra.android.graphics.DisplayUtils;
import hu.zaldetra.android.graphics.UriUtils;
import monster.com.lib_gallery.loader.BitmapHelper;
import monster.com.lib_scrapbook.ScrapbookAssets;
import monster.com.lib_scrapbook.bitmap.BitmapLoader;
import monster.com.lib_scrapbook.customview.dialog.ExitDialog;
import monster.com.lib_scrapbook.customview.layout.BitmapUtils;
import monster.com.lib_scrapbook.image.FastBlur;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that places a picked photo on a square canvas and lets the user
 * change its background, blur, fade, frame and cascade effects.
 */
public class SquareFragment extends BaseFaceFragment implements
        View.OnClickListener,
        com.dev.monster.android.adapter.square.FrameAdapter.OnFrameSelectedListener,
        PopularAdapter.OnPopularClickListener,
        BackgroundAdapter.OnBackgroundSelectedListener,
        FrameAdapter.OnFrameClickListener,
        AdjustFragment.OnAdjustListener,
        CascadeFragment.OnCascadeListener,
        CropFragment.OnCropListener,
        EditFragment.OnSaveListener,
        FlaresFragment.FlaresListener,
        SquareBlurFragment.PreviewListener,
        ExitDialog.OnExitListener {

    public static final String TAG = SquareFragment.class.getSimpleName();

    // --- Constants ---

    private static final float DEFAULT_DEGREES = 30.0f;

    public static final int MAX_FRAMES = 6;

    public static final int MODE_FRAME_COUNT = 3;

    public static final int MODE_BLUR_COUNT = 4;

    public static final int MAX_SQUARE_SIZE = 200;

    public static final int MODE_ORIGINAL = 1;

    public static final int MIN_BORDER = 5;

    /** Blur radius used when building the background thumbnail. */
    public static int thumbnailBlur = 15;

    /**
     * Passed to startActivityForResult by both picker methods, and matched in onActivityResult to
     * recognise a gallery result.
     */
    private final int REQUEST_PICK_IMAGE = 1888;

    private final int REQUEST_CODE_UNUSED = 101;

    // --- Fields: Views ---

    private ImageView originalImageView;
    private TextView originalLabel;
    private HorizontalScrollView scrollView;
    private RelativeLayout topBar;
    private FrameLayout container;
    private AdView adView;
    private ImageView previewImageView;
    private ProgressDialog progressDialog;
    private SquareView squareView;

    // --- Fields: Bitmaps ---

    private Bitmap originalBitmap;
    /**
     * Source of the blurred thumbnail background and of the blur panel. It starts as the argument
     * image, and a gallery pick replaces it without touching the foreground photo.
     */
    private Bitmap pickedBitmap;
    /**
     * The bitmap SquareView draws through imageMatrix. Effect methods replace it with a processed
     * copy, and restoring sets it back to originalBitmap.
     */
    private Bitmap currentBitmap;
    /**
     * Frame overlay built by setBorderBitmap at currentBitmap's size, so it lines up when drawn
     * with the same imageMatrix.
     */
    private Bitmap effectBitmap;
    /**
     * Working copy for applyAdjust, resized and blurred from pickedBitmap or galleryBitmap.
     */
    private Bitmap adjustedBitmap;
    /**
     * Last photo decoded from the gallery picker. Once set, applyAdjust prefers it over
     * pickedBitmap.
     */
    private Bitmap galleryBitmap;
    /**
     * Result of SquareView.applyBlurEffect, which then becomes currentBitmap.
     */
    private Bitmap sourceBitmap;

    // --- Fields: Effects ---

    private boolean originalMode = false;
    /**
     * False means the nested copies from SquareView.applyBitmap are applied. Popular item 3
     * toggles it, and resetEffectBitmap reapplies it while false.
     */
    private boolean frameOn = true;
    /**
     * False means the inset shadow frame from applyBlurEffect is applied. Popular item 2 toggles
     * it.
     */
    private boolean blurOn = true;
    /**
     * False means the faded edges from applyFade are applied. Popular item 4 toggles it.
     */
    private boolean effectOn = true;
    /**
     * Set by onFrameClick. SquareView.onDraw draws effectBitmap only while this is true.
     */
    private boolean effectActive = false;

    // --- Fields: Sub-fragment Coordination ---

    private AppCompatSeekBar seekBar;
    private Handler handler = new Handler();
    /**
     * Added to the square's top offset in updateViewSize. It is 0 unless assigned.
     */
    private float pinchStartDistance;
    /**
     * Read after layout through scrollView.post, because the height is 0 before the view is
     * measured.
     */
    private int scrollHeight;
    /**
     * Screen width in pixels. bindViews compares it with maxSquareSize to size the square.
     */
    private int squareSize;
    /**
     * Vertical space in pixels the square may take. The smaller of this and the screen width
     * becomes the square's side.
     */
    private int maxSquareSize;
    private String imagePath;
    private DisplayMetrics displayMetrics;

    private ArrayList<Bitmap> historyBitmaps = new ArrayList<>();

    // --- Fields: Gesture State ---

    private float touchStartX;

    private float touchStartY;
    private int touchCount;
    /**
     * Subtracted from the height in SquareView's constructor to give viewHeight. It is 0 unless
     * assigned.
     */
    private float pinchOffset;

    /**
     * Created in SquareView's constructor and fed every touch event there.
     */
    private ScaleGestureDetector scaleDetector;
    /**
     * Read by computeCornerPoints and computeCenterPoint. It stays the identity unless some code
     * changes it.
     */
    private Matrix displayMatrix = new Matrix();
    /**
     * With ratioHeight, the aspect ratio updateTargetRect crops the thumbnail to. At 1:1 the tile
     * source is a centred square.
     */
    private float ratioWidth = 1.0f;
    private float ratioHeight = 1.0f;
    private boolean flagT = false;

    private boolean flagZ = true;

    private boolean flagAa = false;

    private int sizeLimit = 30;

    private OnBundleResultListener callback;

    // --- Factory ---

    public static SquareFragment newInstance(Bundle args) {
        // The bundle should hold the photo path under SQUARE_PICK_IMAGE_PATH. loadArgumentImage
        // decodes it before the view is built, and the view needs that bitmap.
        SquareFragment fragment = new SquareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Closes an open effect panel or sub menu first; with nothing open, asks whether to leave.
     */
    @Override
    public void onBackPressed() {
        // Back closes an open effect panel first, then the bottom panel. A SquareBgFragment
        // showing details first goes back to its group list. With nothing open, it shows a
        // non-cancelable exit dialog.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.square_bottombar);
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.content_square_effect) != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (fragment != null) {
            if (fragment instanceof SquareBgFragment) {
                if (((SquareBgFragment) fragment).patternSelected) {
                    ((SquareBgFragment) fragment).showIcons(((SquareBgFragment) fragment).buildIconList(), true);
                    ((SquareBgFragment) fragment).patternSelected = false;
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else {
            // The dialog gets this fragment as its OnExitListener, so confirming runs onExit,
            // which pops this fragment from the back stack.
            ExitDialog exitDialog = new ExitDialog(getActivity(), getResources().getString(R.string.exit_title_view), this);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setCancelable(false);
            exitDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // parent itself.
        return inflater.inflate(R.layout.fragment_square, parent, false);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onFragmentReady() {

    }

    /**
     * Maps the four bitmap corners through displayMatrix, using only its affine part. Returns x,y
     * pairs in the order (0,h), (w,h), (w,0), (0,0). Example: the identity matrix with a 100x50
     * bitmap gives 0,50, 100,50, 100,0, 0,0. With no matrix or no picked bitmap, all eight values
     * stay 0.
     */
    private float[] computeCornerPoints() {
        float[] corners = new float[8];
        float[] matrixValues = new float[9];
        if (displayMatrix != null && pickedBitmap != null) {
            displayMatrix.getValues(matrixValues);
            // Matrix.getValues indices 0 to 5 are scaleX, skewX, transX, skewY, scaleY and transY.
            // The perspective row is ignored.
            float a = matrixValues[0];
            float b = matrixValues[1];
            float tx = matrixValues[2];
            float c = matrixValues[3];
            float d = matrixValues[4];
            float ty = matrixValues[5];
            float x00 = 0 * a + 0 * b + tx;
            float y00 = 0 * c + 0 * d + ty;
            float x10 = pickedBitmap.getWidth() * a + 0 * b + tx;
            float y10 = pickedBitmap.getWidth() * c + 0 * d + ty;
            float x01 = 0 * a + pickedBitmap.getHeight() * b + tx;
            float y01 = 0 * c + pickedBitmap.getHeight() * d + ty;
            float x11 = pickedBitmap.getWidth() * a + pickedBitmap.getHeight() * b + tx;
            float y11 = pickedBitmap.getWidth() * c + pickedBitmap.getHeight() * d + ty;
            corners[0] = x01;
            corners[1] = y01;
            corners[2] = x11;
            corners[3] = y11;
            corners[4] = x10;
            corners[5] = y10;
            corners[6] = x00;
            corners[7] = y00;
        }
        return corners;
    }

    /**
     * Degrees in the range -180 to 180 of the direction from the first point to the second. Screen
     * y grows downward, so (0,0) to (0,1) gives 90.
     */
    public float angleBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * Rounds first and drops the sign, so -90.4 counts as 90 and 89.6 counts as 90. A value such
     * as 450 is not matched.
     */
    private boolean isRightAngle(float angle) {
        angle = Math.abs(Math.round(angle));
        return angle == 0 || angle == 90 || angle == 180 || angle == 270 || angle == 360;
    }

    /**
     * Midpoint of the diagonal from the mapped (0,0) corner to the mapped (w,h) corner. An affine
     * map keeps midpoints, so this is the mapped bitmap centre. With the identity and a 100x50
     * bitmap it is (50,25).
     */
    private float[] computeCenterPoint() {
        float[] corners = computeCornerPoints();
        float[] center = new float[2];
        center[0] = (corners[6] + corners[2]) / 2;
        center[1] = (corners[7] + corners[3]) / 2;
        return center;
    }

    /**
     * Plain Euclidean distance. The argument order does not matter.
     */
    protected float distanceBetween(float x1, float y1, float x2, float y2) {
        float deltaX = x1 - x2;
        float deltaY = y1 - y2;
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * Opens the system image picker for selecting a photo from the gallery.
     */
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The chosen image comes back in onActivityResult under REQUEST_PICK_IMAGE.
        startActivityForResult(
                Intent.createChooser(intent, getString(R.string.select_picture)),
                REQUEST_PICK_IMAGE);
    }

    @Override
    public void onBlurChanged(int blur) {
        // A blur of 0 is stored as 1, and the stored value is static, so later thumbnail loads in
        // any instance use it. Size 0 with tiled false puts the view in MODE_THUMBNAIL.
        SquareFragment.thumbnailBlur = blur == 0 ? ++blur : blur;
        squareView.loadThumbnail(0, false, thumbnailBlur);
    }

    @Override
    public void onPreviewTapped() {
        // Same chooser as openImagePicker. The picked photo replaces only the background source,
        // pickedBitmap.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(
                Intent.createChooser(intent, getString(R.string.select_picture)),
                REQUEST_PICK_IMAGE);
    }

    @Override
    public void onExit() {
        // When the fragment is already detached, getActivity() returns null. The
        // NullPointerException is caught and only printed.
        try {
            getActivity().getSupportFragmentManager().popBackStack();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setThumbnailBlur(int blur) {
        // Reuses the last thumbnail size from the cache. A blur of 0 becomes 1.
        squareView.loadThumbnail(squareView.lastSize, true, blur == 0 ? ++blur : blur);
    }

    @Override
    public void setTileCount(int count) {
        // tileCount becomes count + 1, so count must be 0 to 3 to fit the four tile rects.
        squareView.tileCount = ++count;
        squareView.postInvalidate();
    }

    @Override
    public void onBackgroundSelected(String assetPath) {
        // onDraw paints backgroundPaint only in MODE_NONE, so the mode is switched before the
        // texture is set.
        squareView.mode = SquareView.MODE_NONE;
        int maxSize = DisplayUtils.computeSizeLimit(getActivity(), 1, 400.0f);
        // decodeAssetBitmap halves the asset until its larger side is at most twice maxSize.
        // Passing 0 as the first argument selects setBackgroundBitmap's bitmap branch, since only
        // -1 resets it.
        Bitmap bitmap = decodeAssetBitmap(getActivity().getResources(), assetPath, maxSize);
        squareView.setBackgroundBitmap(0, bitmap);
    }

    @Override
    public void setFrameColor(int color) {
        // Switching to MODE_NONE makes the colour visible. setBackgroundFillColor also clears any
        // texture shader.
        squareView.mode = SquareView.MODE_NONE;
        squareView.setBackgroundFillColor(color);
        squareView.invalidate();
    }

    @Override
    public void onFrameClick(final int position) {
        // Turns on drawing of effectBitmap in onDraw. It stays on for later frames.
        effectActive = true;
        final List<String> frameList = new ArrayList<>();
        // Copies the asset paths that ScrapbookAssets.loadPaths filled in onViewCreated. position
        // must be a valid index into that list.
        List<String> temp = ScrapbookAssets.paths.get("square_frame");
        for (int i = 0; i < temp.size(); i++) {
            frameList.add(temp.get(i));
        }
        // setBorderBitmap stretches the frame to currentBitmap's size, whatever the frame's own
        // proportions.
        setBorderBitmap(BitmapLoader.loadAsset(getActivity().getResources(), frameList.get(position)));
    }

    @Override
    public void onSave(Bitmap bitmap) {
        // A new base photo from the edit panel. resetEffectBitmap lays it out again if its size
        // changed and reapplies the active effects on top of it.
        originalBitmap = bitmap;
        resetEffectBitmap();
        squareView.postInvalidate();
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap) {
        // Same handling as onSave. Any active effect is rebuilt on the new bitmap instead of being
        // lost.
        originalBitmap = bitmap;
        resetEffectBitmap();
        squareView.postInvalidate();
    }

    @Override
    public void onBitmapPreview(Bitmap bitmap) {
        // Previews also replace originalBitmap, so the view shows the preview with the current
        // effects.
        originalBitmap = bitmap;
        resetEffectBitmap();
        squareView.postInvalidate();
    }

    @Override
    public void onBitmapApplied(Bitmap bitmap) {
        // Closes the effect panel first, then installs the applied bitmap as the new base the same
        // way as a preview.
        getActivity().getSupportFragmentManager().popBackStack();
        originalBitmap = bitmap;
        resetEffectBitmap();
        squareView.postInvalidate();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the soft keyboard hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Fills ScrapbookAssets.paths, which onFrameClick reads later.
        ScrapbookAssets.loadPaths();
        // Must come before bindViews, because the SquareView constructor reads currentBitmap's
        // width and height.
        loadArgumentImage();
        bindViews();
        loadAdView();
    }

    private void bindViews() {
        originalImageView = getView().findViewById(R.id.img_square_original);
        originalLabel = getView().findViewById(R.id.tv_square);
        scrollView = getView().findViewById(R.id.square_scroll);
        topBar = getView().findViewById(R.id.square_topbar);

        getView().findViewById(R.id.btn_square_original).setOnClickListener(this);
        getView().findViewById(R.id.btn_square_popular).setOnClickListener(this);
        getView().findViewById(R.id.btn_square_blur).setOnClickListener(this);
        getView().findViewById(R.id.btn_square_bg).setOnClickListener(this);
        getView().findViewById(R.id.btn_square_cascade).setOnClickListener(this);
        getView().findViewById(R.id.btn_square_frame).setOnClickListener(this);
        getView().findViewById(R.id.btn_square_save).setOnClickListener(this);
        getView().findViewById(R.id.btn_square_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_square_flare).setOnClickListener(this);
        getView().findViewById(R.id.btn_square_adjust).setOnClickListener(this);
        getView().findViewById(R.id.btn_square_edit).setOnClickListener(this);
        getView().findViewById(R.id.btn_square_crop).setOnClickListener(this);

        container = getView().findViewById(R.id.container_square);
        // The screen height in dp minus 210, converted to pixels. Example: a 640 dp tall screen
        // allows 430 dp worth of pixels.
        maxSquareSize = DisplayUtils.dpToPx(getActivity(), DisplayUtils.getScreenHeightDp(getActivity()) - 210);

        // Below API 9 the allowance is 50 dp larger.
        if (!hasMinSdk9()) {
            maxSquareSize = DisplayUtils.dpToPx(getActivity(), DisplayUtils.getScreenHeightDp(getActivity()) - 210 + 50);
        }
        squareSize = DisplayUtils.getScreenWidth(getActivity());
        // The square's side is the smaller of the screen width and maxSquareSize. Example: 1080 px
        // wide with 1290 px allowed gives 1080 by 1080.
        if (maxSquareSize > (squareSize)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
            lp.width = (squareSize);
            lp.height = (squareSize);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
            lp.width = (maxSquareSize);
            lp.height = (maxSquareSize);
        }
        // The scroll view's height is known only after layout, so it is read in a posted runnable.
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollHeight = scrollView.getHeight();
            }
        });

        // The view is built at the container's side, so the whole square shows and is saved.
        squareView = new SquareView(getActivity(), container.getLayoutParams().width, container.getLayoutParams().height);
        // The view's size matches the container's, so the constructor's width and height equal the
        // square's side.
        container.addView(squareView);
        // The view starts in MODE_THUMBNAIL, showing a blurred copy of the photo behind it with
        // the current thumbnailBlur.
        squareView.loadThumbnail(0, false, thumbnailBlur);
    }

    /**
     * Without arguments no bitmap is loaded. The SquareView built next needs currentBitmap, so
     * arguments must be supplied through newInstance.
     */
    private void loadArgumentImage() {

        if (getArguments() != null) {
            displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            imagePath = getArguments().getString("SQUARE_PICK_IMAGE_PATH", null);
            // Decodes the file as ARGB_8888 and passes the screen width in pixels as the size
            // argument.
            pickedBitmap = hu.zaldetra.android.graphics.BitmapLoader.loadFromPath(getActivity(), imagePath, Bitmap.Config.ARGB_8888, null, displayMetrics.widthPixels, true);
            // All three fields start as the same object. Effects later replace currentBitmap, and
            // panels replace originalBitmap.
            originalBitmap = pickedBitmap;
            currentBitmap = originalBitmap;
        }

    }

    private void loadAdView() {
        adView = getView().findViewById(R.id.square_adView);
        // A default request with no targeting extras.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onPopularSelected(int position) {
        // Item 0 is a white background and item 1 the blurred thumbnail. Items 2 to 4 toggle blur
        // frame, nested copies and fade. Each toggle first resets currentBitmap to originalBitmap
        // and then reapplies the effects still on, because every effect works on whatever
        // currentBitmap holds.
        switch (position) {
            case 0:
                squareView.mode = SquareView.MODE_NONE;
                squareView.setBackgroundFillColor(Color.WHITE);
                squareView.invalidate();

                break;
            case 1:
                squareView.loadThumbnail(0, false, thumbnailBlur);
                break;
            case 2:
                // Blur is off, so it is applied first on the plain photo, then frame and fade are
                // stacked on the blurred result if they are on.
                if (blurOn) {
                    currentBitmap = originalBitmap;
                    squareView.applyBlurEffect(15, false);
                    if (!frameOn) {
                        squareView.applyBitmap(currentBitmap, false);
                    }
                    if (!effectOn) {
                        squareView.applyFade(200, false);
                    }
                    blurOn = false;
                } else {
                    // A reverse call restores originalBitmap, dropping every effect, so frame and
                    // fade are reapplied. Example: with blur and fade on, this leaves only the
                    // fade.
                    squareView.applyBlurEffect(0, true);
                    if (!frameOn) {
                        currentBitmap = originalBitmap;
                        squareView.applyBitmap(currentBitmap, false);
                    }
                    if (!effectOn) {
                        squareView.applyFade(200, false);
                    }
                    blurOn = true;
                }
                break;
            case 3:
                // Turning nested copies on: blur and fade are stacked first, and applyBitmap last
                // tiles the already processed bitmap.
                if (frameOn) {
                    currentBitmap = originalBitmap;
                    if (!blurOn) {
                        squareView.applyBlurEffect(15, false);
                    }
                    if (!effectOn) {
                        squareView.applyFade(200, false);
                    }
                    squareView.applyBitmap(currentBitmap, false);
                    frameOn = false;
                } else {
                    currentBitmap = originalBitmap;
                    // The reverse call restores the original, then blur and fade are reapplied if
                    // on.
                    squareView.applyBitmap(currentBitmap, true);
                    if (!blurOn) {
                        squareView.applyBlurEffect(15, false);
                    }
                    if (!effectOn) {
                        squareView.applyFade(200, false);
                    }
                    frameOn = true;
                }
                break;
            case 4:
                if (effectOn) {
                    currentBitmap = originalBitmap;
                    if (!frameOn) {
                        squareView.applyBitmap(currentBitmap, false);
                    }
                    if (!blurOn) {
                        squareView.applyBlurEffect(15, false);
                    }
                    // Fade is applied last, over whichever of frame and blur are on.
                    squareView.applyFade(200, false);
                    effectOn = false;
                } else {
                    currentBitmap = originalBitmap;
                    // Restores the original, then reapplies nested copies and blur in that order.
                    squareView.applyFade(200, true);
                    if (!frameOn) {
                        squareView.applyBitmap(currentBitmap, false);
                    }
                    if (!blurOn) {
                        squareView.applyBlurEffect(15, false);
                    }
                    effectOn = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Computes and logs memory-usage metrics.
     *
     * @return the estimated free memory in bytes
     */
    private double logMemoryUsage() {
        // Returns maxMemory minus used Java heap minus allocated native heap. Example: 256 MB max,
        // 100 MB used and 50 MB native gives 106 MB. It also logs the older estimate, which
        // subtracts the whole allocated heap instead of the used part.
        double heapSize = Runtime.getRuntime().maxMemory();
        double heapAllocated = Runtime.getRuntime().totalMemory();
        double nativeAllocated = Debug.getNativeHeapAllocatedSize();
        double heapFree = Runtime.getRuntime().freeMemory();
        double usedMemory = heapAllocated - heapFree;
        Log.e("heapAllocated", " " + Runtime.getRuntime().totalMemory());
        Log.e("nativeAllocated", " " + Debug.getNativeHeapAllocatedSize());
        Log.e("getNativeHeapFreeSize", " " + Debug.getNativeHeapFreeSize());
        Log.e("usedMemory", " " + usedMemory);
        double oldFreeMemory = heapSize - heapAllocated - nativeAllocated;
        Log.e("old free memory ", " " + oldFreeMemory);
        return heapSize - usedMemory - nativeAllocated;
    }

    /**
     * Divides width by the square root of size and truncates. Example: width 1000 and size 100
     * give 100.
     */
    private int computeSampleSize(int size, float width) {
        return (int) (width / Math.sqrt(size));

    }

    /**
     * Decodes an asset into a bitmap whose larger side is roughly at most twice the given size.
     */
    private Bitmap decodeAssetBitmap(Resources res, String filename,
                                     int size) {
        // The first decode reads only the bounds. The sample size then doubles while half the
        // larger side still exceeds size. Example: 3000x2000 with size 400 halves to 1500x1000 and
        // then 750x500, stops because 375 is not above 400, and decodes with sample size 4. If the
        // asset cannot be opened, the bounds stay 0, the loop is skipped, and the result is null.
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {
            InputStream in = res.getAssets().open(filename);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int sampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        while (Math.max(width, height) / 2 > size) {
            width = width / 2;
            height = height / 2;
            sampleSize *= 2;
        }

        // Fresh options, so inJustDecodeBounds is false and the second pass decodes pixels.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;

        Log.d("decodeFile ", " " + sampleSize);
        try {
            InputStream in = res.getAssets().open(filename);
            bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
            in.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    public void setBorderBitmap(Bitmap bitmap) {
        // The overlay has currentBitmap's size so it lines up with the photo under the same
        // imageMatrix. currentBitmap must be set.
        effectBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        // Scales each axis separately so the frame fills the overlay. Example: a 400x400 frame on
        // an 800x600 photo uses 2 and 1.5.
        float scaleX = (float) currentBitmap.getWidth() / bitmap.getWidth();
        float scaleY = (float) currentBitmap.getHeight() / bitmap.getHeight();
        Log.d("setBorderBitmap ", " " + scaleX + "__" + scaleY);
        matrix.reset();
        matrix.postScale(scaleX, scaleY);
        Canvas canvas = new Canvas(effectBitmap);
        canvas.drawBitmap(bitmap, matrix, paint);
        squareView.postInvalidate();
    }

    private void resetEffectBitmap() {
        currentBitmap = originalBitmap;
        // A bitmap of another size (rotated, cropped) is laid out anew, like a newly opened one,
        // and the frame overlay is stretched to it.
        if (squareView.imageWidth != originalBitmap.getWidth() || squareView.imageHeight != originalBitmap.getHeight()) {
            squareView.imageWidth = originalBitmap.getWidth();
            squareView.imageHeight = originalBitmap.getHeight();
            squareView.updateViewSize();
            if (effectBitmap != null) {
                effectBitmap = Bitmap.createScaledBitmap(effectBitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), true);
            }
        }
        // Effects are reapplied in this order: blur frame, then nested copies, then fade. Each one
        // works on the previous result.
        if (!blurOn) {
            squareView.applyBlurEffect(15, false);
        }
        if (!frameOn) {
            squareView.applyBitmap(currentBitmap, false);
        }
        if (!effectOn) {
            squareView.applyFade(200, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean hasMinSdk9() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * The first call uses pickedBitmap. Later calls use galleryBitmap once a photo has been
     * picked, and pickedBitmap otherwise.
     */
    private void applyAdjust(float amount) {
        if (adjustedBitmap == null) {
            adjustedBitmap = pickedBitmap;
        } else {
            if (galleryBitmap != null) {
                adjustedBitmap = galleryBitmap;
            } else {
                adjustedBitmap = pickedBitmap;
            }

        }
        // Passes 400 by 400 to resizeBitmap before blurring, so the blur works on a small copy.
        adjustedBitmap = BitmapUtils.resizeBitmap(adjustedBitmap, 400, 400);
        if (amount != 0.0f) {
            // Blur radius is 55 times amount, truncated. Example: 0.5 gives 27, and 0 skips the
            // blur.
            adjustedBitmap = FastBlur.blur(adjustedBitmap, (int) (55.0f * amount), true);
        }
        if (adjustedBitmap != null) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_square_original:
                // applyTransform's argument is a layout choice, not the view's mode field. 0 fits
                // the whole photo inside the square, and 1 fills the square, cropping the
                // overflow. The button icon and label show the other choice.
                if (originalMode) {
                    squareView.applyTransform(SquareView.MODE_NONE);
                    originalImageView.setImageResource(R.drawable.ic_insquare);
                    originalLabel.setText(getString(R.string.original));
                    originalMode = false;
                } else {
                    squareView.applyTransform(SquareView.MODE_THUMBNAIL);
                    originalImageView.setImageResource(R.drawable.ic_original);
                    originalLabel.setText(getString(R.string.insquare));
                    originalMode = true;
                }
                break;
            case R.id.btn_square_save:

                // Renders the square at export size into the static BitmapHelper.addFilterPhoto
                // before AddViewFragment is added over the effect area.
                BitmapHelper.addFilterPhoto = squareView.exportBitmap();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_left_exit, R.anim.
                                slide_left_enter, R.anim.slide_right_exit)
                        .add(R.id.content_square_effect, AddViewFragment.newInstance())
                        .addToBackStack(AddViewFragment.class.getSimpleName()).commit();

                break;

            case R.id.btn_square_popular:
                // The popular menu replaces whatever is in the bottom bar, while the other menus
                // are added. Each goes on the back stack so Back or the exit button can pop it.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                        .replace(R.id.square_bottombar, PopularFragment.newInstance(this))
                        .addToBackStack(PopularFragment.class.getSimpleName()).commit();
                break;
            case R.id.btn_square_exit:

                // An open bottom menu is closed first. Only with none open does the exit dialog
                // appear.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.square_bottombar) != null) {
                    getActivity().getSupportFragmentManager().popBackStack();

                } else {
                    ExitDialog exitDialog = new ExitDialog(getActivity(), getResources().getString(R.string.exit_title_view), this);
                    exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    exitDialog.setCancelable(false);
                    exitDialog.show();

                }
                break;
            case R.id.btn_square_bg:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                        .add(R.id.square_bottombar, SquareBgFragment.newInstance(this, this))
                        .addToBackStack(SquareBgFragment.class.getSimpleName()).commit();
                break;

            case R.id.btn_square_blur:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                        .add(R.id.square_bottombar, SquareBlurFragment.newInstance(this, pickedBitmap))
                        .addToBackStack(PopularFragment.class.getSimpleName()).commit();
                break;
            case R.id.btn_square_flare:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_left_exit, R.anim.
                                slide_left_enter, R.anim.slide_right_exit)
                        .add(R.id.content_square_effect, FlaresFragment.newInstance(this, originalBitmap))
                        .addToBackStack("FlaresFragment").commit();
                break;
            case R.id.btn_square_cascade:

                // Switches the view to MODE_TILED with the last thumbnail size before the menu
                // opens, so setTileCount changes are visible right away.
                squareView.loadThumbnail(squareView.lastSize, true, thumbnailBlur);

                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                        .add(R.id.square_bottombar, CascadeFragment.newInstance(this))
                        .addToBackStack(CascadeFragment.class.getSimpleName()).commit();


                break;
            case R.id.btn_square_frame:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                        .add(R.id.square_bottombar, SquareFrameFragment.newInstance(this))
                        .addToBackStack(SquareFrameFragment.class.getSimpleName()).commit();


                break;

            case R.id.btn_square_adjust:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_left_exit, R.
                                anim.slide_left_enter, R.anim.slide_right_exit)
                        .add(R.id.content_square_effect, AdjustFragment.newInstance(this, originalBitmap))
                        .addToBackStack("AdjustFragment").commit();
                break;
            case R.id.btn_square_edit:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_left_exit, R.
                                anim.slide_left_enter, R.anim.slide_right_exit)
                        .add(R.id.content_square_effect, EditFragment.newInstance(null, originalBitmap, this))
                        .addToBackStack(EditFragment.class.getSimpleName()).commit();


                break;
            case R.id.btn_square_crop:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.lidow_slide_right_enter,
                                R.anim.lidow_slide_left_exit, R.anim.lidow_slide_left_enter, R.anim.lidow_slide_left_exit)
                        .add(R.id.content_square_effect, CropFragment.newInstance(originalBitmap, this))
                        .addToBackStack(CropFragment.class.getSimpleName()).commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                // Resolves the returned content URI to a file path for the loader.
                String picturePath = UriUtils.getPath(getActivity(), data.getData());
                displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                galleryBitmap = hu.zaldetra.android.graphics.BitmapLoader.loadFromPath(getActivity(), picturePath, Bitmap.Config.ARGB_8888, null, displayMetrics.widthPixels, true);
                // Only the background source changes. originalBitmap and currentBitmap keep the
                // photo being edited.
                pickedBitmap = galleryBitmap;
                // Reloads the thumbnail at size 0 from the new photo, which also puts the view in
                // MODE_THUMBNAIL.
                squareView.loadThumbnail(0, false, thumbnailBlur);
                squareView.invalidate();
            }
        }
    }

    public interface OnBundleResultListener {
        void onResult(Bundle result);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Draws the square canvas and handles drag, pinch and rotate on the photo through imageMatrix.
     * As a non-static inner class it reads and writes the fragment's bitmap fields directly.
     */
    class SquareView extends View {

        /**
         * onDraw fills the square with backgroundPaint only in this mode.
         */
        public static final int MODE_NONE = 0;
        /**
         * The blurred thumbnail covers the whole square.
         */
        public static final int MODE_THUMBNAIL = 1;
        /**
         * Like MODE_THUMBNAIL, plus tileCount nested copies of the thumbnail's centre crop.
         */
        public static final int MODE_TILED = 2;
        public static final int NO_VALUE = -1;
        /**
         * updateViewSize makes the drawing area a square in this fit mode, or matches the photo's
         * aspect ratio in FIT_ASPECT.
         */
        public static final int FIT_SQUARE = 0;
        public static final int FIT_ASPECT = 1;
        private static final int UNSET_POINTER = -1;
        /**
         * Passed to AppHelper.clampSize to pick the export side in exportBitmap.
         */
        private static final int MAX_TEXTURE_SIZE = 2048;
        /**
         * View width in pixels, which is also the right edge of the masks.
         */
        int viewSize;
        int fullHeight;
        /**
         * offsetX and offsetY place the drawing area inside the view. All layers and masks are
         * positioned from them.
         */
        int offsetX;
        int offsetY;
        int mode = MODE_NONE;
        Paint guidePaint = new Paint();
        /**
         * Guide paths in bitmap coordinates. onDraw maps them through imageMatrix into the
         * Transformed paths.
         */
        Path verticalGuide;
        Path horizontalGuide;
        Path verticalTransformed = new Path();
        Path horizontalTransformed = new Path();
        boolean showGuides = false;
        ThumbnailCache thumbnailCache;
        float tileWidth = 120;
        float tileHeight = 120;
        /**
         * At most four nested rectangles exist, so tileCount must stay between 0 and 4.
         */
        RectF[] tileRects = new RectF[]{new RectF(), new RectF(), new RectF(), new RectF()};
        /**
         * The same array object as tileRects, so applyBitmap and onDraw in MODE_TILED overwrite
         * each other's rectangles.
         */
        RectF[] cropRects = tileRects;
        Bitmap thumbnailBitmap;
        Bitmap textureBitmap;
        Bitmap overlayBitmap;
        /**
         * scaledWidth and scaledHeight are the drawing area's size in view pixels, set by
         * updateViewSize.
         */
        int scaledWidth;
        int scaledHeight;
        float lastTouchX;
        float lastTouchY;
        /**
         * imageWidth and imageHeight are the photo size used for layout and guides.
         * resetEffectBitmap and cropTo keep them in step with the bitmap.
         */
        float imageWidth;
        float imageHeight;
        /**
         * Maps photo pixels to view pixels. Layout resets it, while drag, pinch and rotate post
         * changes onto it.
         */
        Matrix imageMatrix;
        Matrix thumbnailMatrix;
        Matrix scratchMatrix;
        Paint bitmapPaint;
        Paint highlightPaint;
        Paint backgroundPaint;
        Paint maskPaint;
        /**
         * Source crop of the thumbnail used for the nested tiles.
         */
        Rect sourceRect = new Rect();
        int viewHeight;
        int tileCount = 4;
        int fitMode = FIT_SQUARE;
        /**
         * Size the thumbnail cache reported after the last load. setThumbnailBlur and the cascade
         * button reload with it.
         */
        private int lastSize = 14;
        float[] centerCoords = new float[2];
        PointF centerPoint = new PointF();
        /**
         * Id of the pointer that drives dragging, or UNSET_POINTER between gestures.
         */
        private int activePointerId = UNSET_POINTER;
        private RectF boundsRect = new RectF();
        private RectF tempRect = new RectF();
        float[] pointBuffer = new float[2];
        Matrix tempMatrix = new Matrix();
        float[] matrixValues = new float[9];
        float scaleFactor = 1.0f;
        /**
         * Rotation in degrees already applied in the current two-finger gesture. It is reset to 0
         * when a pointer lifts.
         */
        float currentAngle = 0.0f;
        /**
         * Snap window in degrees around 0, ±90 and 180.
         */
        float snapThreshold = 4.0f;


        private RotationHelper rotationHelper;


        /**
         * Rotates the image with the gesture and snaps it to the nearest multiple of 90 degrees
         * when close enough, showing the guide lines while snapped.
         */
        RotationHelper.RotationListener rotationListener = new RotationHelper.RotationListener() {
            @Override
            public void onRotate(RotationHelper rotationHelper) {
                float newAngle = rotationHelper.getAngle();
                // getRotationDegrees reports the negated, rounded rotation. Rotating by
                // currentAngle - newAngle therefore moves the reading to startAngle - currentAngle
                // + newAngle, which each branch below compares with a target.
                float startAngle = getRotationDegrees(imageMatrix);
                // Already exactly at a right angle, with the gesture moved less than the window
                // since the last step: nothing is rotated, so the photo stays locked and only the
                // guides show.
                if ((startAngle == 0
                        || startAngle == 90
                        || startAngle == 180
                        || startAngle == -180
                        || startAngle == -90) && Math.abs(currentAngle - newAngle) < snapThreshold) {
                    showGuides = true;
                } else {
                    // The predicted reading is near 0, so the photo snaps there. Example: start 0,
                    // current 0, new 3 gives new 0 and no rotation.
                    if (Math.abs(startAngle - currentAngle + newAngle) < snapThreshold) {
                        newAngle = currentAngle - startAngle;
                        showGuides = true;
                    } else if (Math.abs(90 - (startAngle - currentAngle + newAngle)) < snapThreshold) {
                        // Example: start 87, current 10, new 12 predicts 89. newAngle becomes 13,
                        // and the rotation of -3 moves the reading to exactly 90.
                        newAngle = currentAngle + 90 - startAngle;
                        showGuides = true;
                    } else if (Math.abs(180 - (startAngle - currentAngle + newAngle)) < snapThreshold) {
                        newAngle = currentAngle + 180 - startAngle;
                        showGuides = true;
                    } else if (Math.abs(-180 - (startAngle - currentAngle + newAngle)) < snapThreshold) {
                        newAngle = currentAngle - 180 - startAngle;
                        showGuides = true;
                    } else if (Math.abs(-90 - (startAngle - currentAngle + newAngle)) < snapThreshold) {
                        newAngle = currentAngle - 90 - startAngle;
                        showGuides = true;
                    } else {
                        showGuides = false;
                    }
                    PointF centerPoint = getCenterPoint();
                    // Rotates about the photo's centre as currently shown, so it turns in place.
                    imageMatrix.postRotate(currentAngle - newAngle, centerPoint.x, centerPoint.y);
                    currentAngle = newAngle;
                    invalidate();
                }
            }
        };

        public SquareView(Context context, int width, int height) {
            super(context);
            viewSize = width;
            // The usable height excludes pinchOffset. fullHeight keeps the whole height for the
            // bottom masks.
            viewHeight = (int) (height - pinchOffset);
            fullHeight = height;
            bitmapPaint = new Paint();
            imageMatrix = new Matrix();
            scratchMatrix = new Matrix();
            bitmapPaint.setColor(Color.WHITE);

            int thumbnailViewportSize = Math.min(width, height);
            scaledHeight = scaledWidth = thumbnailViewportSize;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The fragment's currentBitmap must already be loaded here, because its size drives
            // all layout.
            imageWidth = currentBitmap.getWidth();
            imageHeight = currentBitmap.getHeight();
            Log.d("bitmapWidth ", " " + imageWidth + "__" + imageHeight);

            //the width and height may be changed if crop is used
            boundsRect.set(0, 0, imageWidth, imageHeight);

            // Guide stroke and dash length scale with the view width. Example: 1080 px gives 9 px
            // strokes with 9 px gaps.
            float s = (float) viewSize / 120;
            if (s <= 0.0f) {
                s = 5.0f;
            }
            guidePaint.setStrokeWidth(s);

            guidePaint.setPathEffect(new DashPathEffect(new float[]{s, s}, 0.0f));
            verticalGuide = new Path();
            horizontalGuide = new Path();
            // Needs the guide paths created above, because it calls updateGuides. thumbnailMatrix
            // may still be null here because no thumbnail is loaded yet.
            updateViewSize();
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            rotationHelper = new RotationHelper(rotationListener);

            maskPaint = new Paint();
            maskPaint.setColor(Color.WHITE);
            highlightPaint = new Paint();
            highlightPaint.setColor(Color.YELLOW);
            highlightPaint.setStrokeWidth(20);


            thumbnailMatrix = new Matrix();
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setColor(Color.WHITE);
            guidePaint.setColor(Color.WHITE);
            guidePaint.setStyle(Paint.Style.STROKE);
            updateGuides();
        }

        public void toggleFitMode() {
            // Switches between the two fit modes and relays out, which also resets any drag, zoom
            // or rotation.
            fitMode = fitMode == FIT_SQUARE ? FIT_ASPECT : FIT_SQUARE;
            updateViewSize();
        }

        public void updateViewSize() {

            // FIT_SQUARE uses the shorter view side. FIT_ASPECT scales the photo to fit, so the
            // area takes its proportions.
            if (fitMode == FIT_SQUARE) {

                int s = Math.min(viewSize, viewHeight);
                scaledHeight = scaledWidth = s;
            } else if (fitMode == FIT_ASPECT) {
                float newScale = Math.min(viewSize / imageWidth, viewHeight / imageHeight);
                scaledWidth = (int) (imageWidth * newScale);
                scaledHeight = (int) (imageHeight * newScale);
            }


            // Centres the area horizontally. offsetY also adds pinchStartDistance.
            offsetX = Math.abs(viewSize - scaledWidth) / 2;
            Log.d("setViewSize ", " " + offsetX + "__" + viewSize + "___" + scaledWidth);
            offsetY = (int) (pinchStartDistance + Math.abs(viewHeight - scaledHeight) / 2);

            Log.d("setViewSize ", " 11111111 " + offsetY + "__" + viewHeight + "___" + scaledHeight + "__" + pinchStartDistance);

            float scaleX = (float) scaledWidth / imageWidth;
            float scaleY = (float) scaledHeight / imageHeight;
            // Fits the whole photo inside the area, centred. Example: a 1000x1000 area with an
            // 800x600 photo gives scale 1.25 and a 125 px top margin. The matrix is reset, so
            // earlier gestures are lost.
            float scale = Math.min(scaleX, scaleY);

            float transX = offsetX + (float) (scaledWidth - (imageWidth * scale)) / 2.0f;
            float transY = offsetY + (float) (scaledHeight - (imageHeight * scale)) / 2.0f;
            imageMatrix.reset();
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate(transX, transY);
            updateGuides();

            // The thumbnail is refitted to the new area and its crop recomputed for the current
            // fit mode.
            if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
                setMatrixCenter(thumbnailMatrix, thumbnailBitmap.getWidth(), thumbnailBitmap.getHeight());
                updateSrcRect(thumbnailBitmap.getWidth(), thumbnailBitmap.getHeight());
            }
            invalidate();
        }

        public void applyBitmap(Bitmap bmp, boolean reverse) {
            if (reverse) {
                // Restores originalBitmap, which removes every effect, not just this one.
                restoreOriginal();
            } else {
                Bitmap tempResult = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tempResult);
                // Insets come from the drawing area size in view pixels but are applied to bitmap
                // pixels. Example: width 1000 gives a step of 250/6, about 41.7.
                float btWidth = scaledWidth / 4;
                float btHeight = scaledHeight / 4;
                Paint paint = new Paint();
                paint.setColor(Color.TRANSPARENT);
                paint.setAntiAlias(true);
                canvas.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), paint);
                RectF rect = new RectF();
                rect.set(0, 0, bmp.getWidth(), bmp.getHeight());
                float stepX = btWidth / 6;
                float stepY = btHeight / 6;
                // Rectangle i is inset by i steps on each side. Each copy is drawn over the
                // previous one, so the smallest ends up on top and rectangle 0 is the full bitmap.
                for (int i = 0; i < tileCount; i++) {
                    cropRects[i].set(i * stepX, i * stepY, bmp.getWidth() - i * stepX, bmp.getHeight() - i * stepY);
                }

                if (bmp != null && !bmp.isRecycled()) {
                    for (int i = 0; i < tileCount; i++) {
                        canvas.drawBitmap(bmp, null, cropRects[i], new Paint());
                    }
                }

                // The nested result becomes the drawn photo. originalBitmap keeps the untouched
                // photo.
                currentBitmap = tempResult;
                postInvalidate();
            }
        }

        /**
         * Lines through the photo's centre that extend one fifth of the size past each edge.
         * Example: 500x400 gives a vertical line from (250,-80) to (250,480).
         */
        private void updateGuides() {
            verticalGuide.reset();
            horizontalGuide.reset();
            verticalGuide.moveTo(imageWidth / 2f, -imageHeight / 5f);
            verticalGuide.lineTo(imageWidth / 2f, 6 * imageHeight / 5f);
            horizontalGuide.moveTo(-imageWidth / 5f, imageHeight / 2f);
            horizontalGuide.lineTo(6 * imageWidth / 5f, imageHeight / 2f);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Each tile inset step is derived from a quarter of the area. The float fields get
            // integer-divided values.
            tileWidth = scaledWidth / 4;
            tileHeight = scaledHeight / 4;
            // The background paint, whether color or texture, is only drawn in MODE_NONE. That is
            // why setFrameColor, onBackgroundSelected and effect 0 switch mode to 0.
            if (mode == MODE_NONE) {
                canvas.drawRect(offsetX, offsetY, offsetX + scaledWidth, offsetY + scaledHeight, backgroundPaint);
            }
            Log.d("aaaaaaaa ", " " + offsetX + "__" + offsetY + "__" + tileWidth + "___" + tileHeight + "__" + scaledWidth + "___" + scaledHeight);

            if (mode == MODE_TILED) {
                // Example: width 1000 with 4 tiles gives a 50 px step, so insets run from 50 to
                // 200 px.
                float stepX = tileWidth / (tileCount + 1);
                float stepY = tileHeight / (tileCount + 1);
                for (int i = 0; i < tileCount; i++) {
                    int step = i + 1;
                    tileRects[i].set(offsetX + step * stepX, offsetY + (step * stepY), offsetX + scaledWidth - step * stepX, offsetY + scaledHeight - step * stepY);
                }
            }
            if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled() && (mode == MODE_THUMBNAIL || mode == MODE_TILED)) {
                // Drawn first in the thumbnail modes, so it covers the area behind the photo.
                canvas.drawBitmap(thumbnailBitmap, thumbnailMatrix, bitmapPaint);
                if (mode == MODE_TILED) {
                    for (int i = 0; i < tileCount; i++) {
                        canvas.drawBitmap(thumbnailBitmap, sourceRect, tileRects[i], bitmapPaint);
                    }
                }
            }
            // The photo goes over the background, then the frame and the optional overlay go over
            // it with the same matrix.
            canvas.drawBitmap(currentBitmap, imageMatrix, bitmapPaint);

            if (effectActive) {
                canvas.drawBitmap(effectBitmap, imageMatrix, bitmapPaint);
            }
            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                canvas.drawBitmap(overlayBitmap, imageMatrix, bitmapPaint);
            }
            if (showGuides) {
                verticalGuide.transform(imageMatrix, verticalTransformed);
                horizontalGuide.transform(imageMatrix, horizontalTransformed);
                canvas.drawPath(verticalTransformed, guidePaint);
                canvas.drawPath(horizontalTransformed, guidePaint);
            }

            // mask everything outside the square area
            canvas.drawRect(0, 0, viewSize, offsetY, maskPaint);
            // maskPaint is white, so anything dragged outside the area is painted over on all four
            // sides.
            canvas.drawRect(offsetX, offsetY + scaledHeight, viewSize, fullHeight, maskPaint);
            canvas.drawRect(0, 0, offsetX, fullHeight, maskPaint);
            canvas.drawRect(offsetX + scaledWidth, offsetY, viewSize, fullHeight, maskPaint);
        }

        private Bitmap exportBitmap() {
            bitmapPaint.setAntiAlias(true);
            final float targetSize = AppHelper.clampSize(MAX_TEXTURE_SIZE);
            // Scales the area so its larger side equals the clamped size. Example: a 1000x1000
            // area and 2048 give 2048x2048.
            float exportScale = targetSize / Math.max(scaledHeight, scaledWidth);
            int w = (int) (scaledWidth * exportScale);
            int h = (int) (scaledHeight * exportScale);
            // Falls back to the on-screen size if scaling leaves a zero or negative side.
            if (w <= 0) {
                w = scaledWidth;
            }
            if (h <= 0) {
                h = scaledHeight;
            }
            Bitmap temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(temp);
            Matrix matrix = new Matrix();
            matrix.reset();
            // Moves the area's corner to the origin and then scales, so the same view coordinates
            // as onDraw land in the output.
            matrix.postTranslate(-offsetX, -offsetY);
            matrix.postScale(exportScale, exportScale);
            canvas.setMatrix(matrix);

            // Same layers as onDraw, minus guides, overlay and masks. Unlike onDraw, effectBitmap
            // is drawn whenever it exists, whether or not effectActive is set.
            if (mode == MODE_NONE) {
                canvas.drawRect(offsetX, offsetY, offsetX + scaledWidth,
                        offsetY + scaledHeight, backgroundPaint);
            }
            if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled() && (mode == MODE_THUMBNAIL || mode == MODE_TILED)) {
                canvas.drawBitmap(thumbnailBitmap, thumbnailMatrix, bitmapPaint);
                if (mode == MODE_TILED) {
                    for (int i = 0; i < tileCount; i++) {
                        canvas.drawBitmap(thumbnailBitmap, sourceRect, tileRects[i], bitmapPaint);
                    }
                }
            }
            canvas.drawBitmap(currentBitmap, imageMatrix, bitmapPaint);
            if (effectBitmap != null && !effectBitmap.isRecycled()) {
                canvas.drawBitmap(effectBitmap, imageMatrix, bitmapPaint);
            }
            adjustSize(scaledWidth);
            TextPaint textPaint = new TextPaint();
            return temp;
        }

        /**
         * Sets a tiled background from a drawable resource; -1 resets it to plain white.
         *
         * @param drawableRes the drawable resource id, or -1
         */
        void setBackgroundImage(int drawableRes) {
            // Creates the paint if needed, so this can run before the constructor's paint exists.
            if (backgroundPaint == null) {
                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                backgroundPaint.setColor(Color.WHITE);
            }
            if (drawableRes == -1) {
                backgroundPaint.setShader(null);
                backgroundPaint.setColor(Color.WHITE);
                postInvalidate();
            } else {
                // If the resource fails to decode, the previous shader stays in place.
                textureBitmap = BitmapFactory
                        .decodeResource(getResources(), drawableRes);
                if (textureBitmap != null) {
                    backgroundPaint.setShader(new BitmapShader(
                            textureBitmap,
                            Shader.TileMode.REPEAT,
                            Shader.TileMode.REPEAT));
                }
                postInvalidate();
            }
        }

        private void adjustSize(int size) {
        }

        private Matrix scaleMatrixAt(Matrix matrix, float amount) {
            // preScale on a copy keeps the translation. Adding translation × (amount − 1) then
            // scales it too, so the result equals scaling the whole matrix about view point (0,0).
            // Example: translation (100,50) and amount 2 give (200,100) with the scale doubled.
            Matrix newMatrix = new Matrix(matrix);
            float[] contents = new float[9];
            matrix.getValues(contents);
            float pivotX = contents[Matrix.MTRANS_X];
            float pivotY = contents[Matrix.MTRANS_Y];
            newMatrix.preScale(amount, amount);
            Matrix translateMatrix = new Matrix();
            translateMatrix.setTranslate(pivotX * amount - pivotX, pivotY * amount - pivotY);
            newMatrix.postConcat(translateMatrix);
            return newMatrix;
        }

        /**
         * Uses the given bitmap as a tiled background; -1 resets it to plain white.
         *
         * @param drawableRes -1 to reset, any other value to use the bitmap
         * @param bitmap      the bitmap repeated as background
         */
        void setBackgroundBitmap(int drawableRes, Bitmap bitmap) {
            if (backgroundPaint == null) {
                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                backgroundPaint.setColor(Color.WHITE);

            }
            // -1 restores plain white. Any other value uses the bitmap, and a null or recycled
            // bitmap leaves the paint and screen unchanged.
            if (drawableRes == -1) {
                backgroundPaint.setShader(null);
                backgroundPaint.setColor(Color.WHITE);
                postInvalidate();

            } else if (bitmap != null && !bitmap.isRecycled()) {
                backgroundPaint.setAntiAlias(true);
                textureBitmap = bitmap;
                // REPEAT tiles the texture in both directions, starting at the view origin.
                BitmapShader shader = new BitmapShader(textureBitmap,
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                backgroundPaint.setShader(shader);
                postInvalidate();
            }
        }

        /**
         * Sets a plain background color.
         *
         * @param color Color code
         */
        void setBackgroundFillColor(int color) {
            if (backgroundPaint == null) {

                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            // Clearing the shader matters, because a shader would override the plain colour.
            backgroundPaint.setShader(null);
            backgroundPaint.setColor(color);
            postInvalidate();
        }

        /**
         * Fades the edges of the current bitmap with linear gradients; reverse restores the original.
         *
         * @param borderWidth width of the faded border
         */
        public void applyFade(int borderWidth, boolean reverse) {
            if (reverse) {
                // Restores originalBitmap, so all effects go, not only the fade.
                restoreOriginal();
            } else {
                // Fades whatever currentBitmap holds, so it stacks on earlier effects.
                currentBitmap = createFadedBitmap(borderWidth, currentBitmap);
                postInvalidate();
            }
        }

        private Bitmap createFadedBitmap(int borderWidth, Bitmap bmp) {
            if (bmp != null && !bmp.isRecycled()) {
                Bitmap tempBmp;
                try {
                    // If allocation runs out of memory, half and then quarter size are tried. The
                    // drawing below still uses full-size coordinates.
                    tempBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                            Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    try {
                        tempBmp = Bitmap.createBitmap(bmp.getWidth() / 2, bmp.getHeight() / 2,
                                Bitmap.Config.ARGB_8888);
                    } catch (OutOfMemoryError ex) {
                        tempBmp = Bitmap.createBitmap(bmp.getWidth() / 4, bmp.getHeight() / 4,
                                Bitmap.Config.ARGB_8888);
                    }
                }

                final Canvas canvas = new Canvas(tempBmp);
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                // White is laid under the photo first, so transparent photo pixels come out white
                // before the edges fade.
                canvas.drawRect(rect, paint);
                canvas.drawBitmap(bmp, null, rect, paint);

                Paint paintShadow = new Paint();
                int w, h;
                w = bmp.getWidth();
                h = bmp.getHeight();


                // DST_IN keeps the existing pixels scaled by the gradient's alpha, which rises
                // from 0 at the edge to full at borderWidth. Example: with 200, a pixel 100 px in
                // keeps about half its alpha. Corners get two passes and fade more.
                paintShadow.setShader(new LinearGradient(0, 0, borderWidth, 0,
                        0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP));
                paintShadow
                        .setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawRect(0, 0, borderWidth, h, paintShadow);

                paintShadow.setShader(new LinearGradient(w - borderWidth, 0, w,
                        0, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
                canvas.drawRect(w - borderWidth, 0, w, h, paintShadow);

                paintShadow.setShader(new LinearGradient(0, 0, 0, borderWidth,
                        0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, w, borderWidth, paintShadow);

                paintShadow.setShader(new LinearGradient(0, h - borderWidth, 0,
                        h, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
                canvas.drawRect(0, h - borderWidth, w, h, paintShadow);
                return tempBmp;
            } else {
                return bmp;
            }
        }

        /**
         * Draws the current bitmap inset on a white frame with a soft shadow of the given radius;
         * reverse (or a radius of 0) restores the original.
         *
         * @param blurRadius shadow radius and inset
         */
        public void applyBlurEffect(int blurRadius, boolean reverse) {
            if (blurRadius > 0 && !reverse) {
                Bitmap bmp = null;
                if (bmp != null && !bmp.isRecycled()) {
                    // currentBitmap is drawn inset on a white rounded fill with a dark grey shadow
                    // whose radius equals the inset.
                    sourceBitmap = createFramedBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), 0,
                            blurRadius, 0, 0, Color.DKGRAY, Color.WHITE);
                } else {
                    // If currentBitmap is missing or recycled, sourceBitmap keeps its last value
                    // and that becomes the drawn photo.
                    if (currentBitmap != null && !currentBitmap.isRecycled()) {
                        sourceBitmap = createFramedBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), 0,
                                blurRadius, 0, 0, Color.DKGRAY, Color.WHITE);
                    }
                }

                currentBitmap = sourceBitmap;
                postInvalidate();
            } else {
                restoreOriginal();
            }

        }

        private void restoreOriginal() {

            // Every effect writes only to currentBitmap, so resetting it removes them all at once.
            currentBitmap = originalBitmap;
            postInvalidate();
        }

        private Bitmap createFramedBitmap(int w, int h,
                                          float rx, float inset,
                                          float offsetX, float offsetY,
                                          int shadowColor, int fillColor) {
            // The output keeps the input size. The photo is shrunk into the inset rectangle.
            // Example: 800x600 with inset 15 gives a rectangle from 15,15 to 785,585.
            Bitmap tempBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBmp);
            RectF rectF = new RectF(inset, inset, w - inset, h - inset);
            // Offsets shrink the rectangle by their absolute value on both sides, so either sign
            // gives the same rectangle. The signed values only shift the shadow.
            if (offsetY > 0) {
                rectF.top += offsetY;
                rectF.bottom -= offsetY;
            } else if (offsetY < 0) {
                rectF.top += Math.abs(offsetY);
                rectF.bottom -= Math.abs(offsetY);
            }
            if (offsetX > 0) {
                rectF.left += offsetX;
                rectF.right -= offsetX;
            } else if (offsetX < 0) {
                rectF.left += Math.abs(offsetX);
                rectF.right -= Math.abs(offsetX);
            }
            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setColor(fillColor);

            paint.setStyle(Paint.Style.FILL);
            // The layout editor skips the shadow layer.
            if (!isInEditMode()) {
                paint.setShadowLayer(inset, offsetX, offsetY, shadowColor);
            }

            canvas.drawRoundRect(rectF, rx, rx, paint);
            // The photo is drawn with the same paint, so it casts the shadow layer too.
            canvas.drawBitmap(currentBitmap, null, rectF, paint);
            return tempBmp;
        }

        public void loadThumbnail(int size, boolean tiled, int blur) {
            if (thumbnailCache == null) {
                thumbnailCache = new ThumbnailCache();
            }
            // The mode changes even if no thumbnail is returned.
            if (tiled) {
                mode = MODE_TILED;
            } else {
                mode = MODE_THUMBNAIL;
            }
            // The thumbnail is always made from pickedBitmap, the background source, not the
            // edited photo.
            thumbnailBitmap = thumbnailCache.getScaledBitmap(pickedBitmap, size, blur);
            lastSize = thumbnailCache.getLastSize();
            if (thumbnailBitmap != null) {
                // The thumbnail is scaled to cover the area, and the tile crop is recomputed with
                // the ratio fields.
                setMatrixCenter(thumbnailMatrix, thumbnailBitmap.getWidth(), thumbnailBitmap.getHeight());
                updateTargetRect(thumbnailBitmap.getWidth(), thumbnailBitmap.getHeight());

                postInvalidate();
            }

        }

        void updateTargetRect(float bmpWidth, float bmpHeight) {
            float cropWidth;
            float cropHeight;
            // With ratioWidth and ratioHeight both 1, this picks a centred square whose side is
            // the shorter bitmap side. Example: 400x300 gives sourceRect 50,0,350,300.
            if (((ratioWidth * bmpWidth) / ratioHeight) < bmpHeight) {
                cropHeight = ((ratioWidth * bmpWidth) / ratioHeight);
                cropWidth = bmpWidth;
            } else {
                cropWidth = ((ratioHeight * bmpHeight) / ratioWidth);
                cropHeight = bmpHeight;
            }
            int left = (int) ((bmpWidth - cropWidth) / 2.0f);
            int top = (int) ((bmpHeight - cropHeight) / 2.0f);
            sourceRect.set(left, top, (int) (cropWidth + left), (int) (cropHeight + top));
        }

        void updateSrcRect(float bmpWidth, float bmpHeight) {
            // FIT_SQUARE takes the centred square of the bitmap. FIT_ASPECT takes a centred crop
            // with the photo's aspect ratio.
            if (fitMode == FIT_SQUARE) {
                float bmpSize = Math.min(bmpWidth, bmpHeight);
                int left = (int) ((bmpWidth - bmpSize) / 2.0f);
                int top = (int) ((bmpHeight - bmpSize) / 2.0f);
                sourceRect.set(left, top, (int) (left + bmpSize), (int) (bmpSize + top));
            } else {
                int left, top, right, bottom;
                left = top = 0;
                float imageRatio = imageWidth / imageHeight;
                // bitmap wider than the image: crop left and right
                if (imageRatio < bmpWidth / bmpHeight) {
                    float cropWidth = imageRatio * bmpHeight;
                    left = (int) ((bmpWidth - cropWidth) / 2.0f);
                    right = (int) (cropWidth + left);
                    bottom = (int) bmpHeight;
                    // bitmap taller than the image: crop top and bottom
                } else {
                    // Example: an 800x600 photo on a 400x400 thumbnail gives a height of 300, so
                    // the crop is 0,50 to 400,350.
                    float cropHeight = bmpWidth / imageRatio;
                    top = (int) ((bmpHeight - cropHeight) / 2.0f);
                    right = (int) bmpWidth;
                    bottom = (int) (cropHeight + top);
                }
                sourceRect.set(left, top, right, bottom);
            }
        }

        public void cropTo(int x, int y, int right, int bottom) {
            Bitmap source = currentBitmap;
            // Right and bottom are clamped to the photo. A crop with no area left does nothing.
            if (right > imageWidth) {
                right = (int) imageWidth;
            }
            if (bottom > imageHeight) {
                bottom = (int) imageHeight;
            }
            if (right - x > 0 && bottom - y > 0) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                    currentBitmap = ThumbnailCache.cropBitmap(source, x, y,
                            right - x, bottom - y, false);
                } else {
                    currentBitmap = Bitmap.createBitmap(source, x, y,
                            right - x, bottom - y);
                }
                // createBitmap may return the source itself. The source is recycled only when a
                // separate copy was made.
                if (source != currentBitmap) {
                    source.recycle();
                }

                imageHeight = currentBitmap.getHeight();
                imageWidth = currentBitmap.getWidth();
                boundsRect.set(0, 0, imageWidth, imageHeight);

                // The cropped size drives a new layout, and then the crop is fitted inside the
                // area again.
                updateViewSize();
                updateGuides();
                applyTransform(MODE_NONE);
            }
        }

        /**
         * The argument shadows the mode field, so the background mode is untouched. 0 fits, 1
         * fills, 2 rotates 90°, 3 rotates -90°, 4 mirrors left to right and 5 flips top to bottom.
         * The last four accumulate on the current matrix around the photo's centre.
         */
        public void applyTransform(int mode) {
            PointF center = getCenterPoint();
            if (mode == 0) {
                imageMatrix.reset();
                float scaleX = (float) scaledWidth / (imageWidth);
                float scaleY = (float) scaledHeight / (imageHeight);
                final float scale = Math.min(scaleX, scaleY);

                float transX = offsetX + (float) (scaledWidth - (imageWidth * scale)) / 2.0f;
                float transY = offsetY + (float) (scaledHeight - (imageHeight * scale)) / 2.0f;
                imageMatrix.postScale(scale, scale);
                imageMatrix.postTranslate(transX, transY);
            } else if (mode == 1) {
                // Example: a 1000 px square with an 800x600 photo scales by 1.667 to about
                // 1333x1000, shifted -167 px horizontally.
                setMatrixCenter(imageMatrix, imageWidth, imageHeight);
            } else if (mode == 3) {
                imageMatrix.postRotate(-90, center.x, center.y);
            } else if (mode == 2) {
                imageMatrix.postRotate(90, center.x, center.y);
            } else if (mode == 4) {
                imageMatrix.postScale(-1f, 1f, center.x, center.y);
            } else if (mode == 5) {
                imageMatrix.postScale(1f, -1f, center.x, center.y);
            }
            postInvalidate();
        }

        void setMatrixCenter(Matrix matrix, float bmpWidth, float bmpHeight) {
            matrix.reset();
            float scaleX = (float) scaledWidth / (bmpWidth);
            float scaleY = (float) scaledHeight / (bmpHeight);
            // The larger scale makes the bitmap cover the whole area, and the overflow is centred
            // on both axes.
            float scale = Math.max(scaleX, scaleY);

            float dx = offsetX + (float) (scaledWidth - (bmpWidth * scale)) / 2.0f;
            float dy = offsetY + (float) (scaledHeight - (bmpHeight * scale)) / 2.0f;
            Log.d("setMatrixCenter ", " " + dx + "__" + dy);

            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, dy);
        }

        /**
         * Returns a shared PointF that is overwritten on the next call. Callers read it right
         * away.
         */
        PointF getCenterPoint() {
            if (centerPoint == null) {
                centerPoint = new PointF();
            }
            if (centerCoords == null) {
                centerCoords = new float[2];
            }
            float cx = imageWidth / 2f;
            float cy = imageHeight / 2f;
            centerCoords[0] = cx;
            centerCoords[1] = cy;
            imageMatrix.mapPoints(centerCoords);
            centerPoint.set(centerCoords[0], centerCoords[1]);
            return centerPoint;
        }

        public boolean containsPoint(float x, float y) {
            // Tests the axis-aligned box of the mapped photo, so a rotated photo also accepts
            // touches in the empty corners of its box.
            boundsRect.set(0, 0, imageWidth, imageHeight);
            pointBuffer[0] = x;
            pointBuffer[1] = y;
            imageMatrix.mapRect(boundsRect);
            return boundsRect.contains(x, y);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Both detectors see every event first, including a down event that is rejected below.
            scaleDetector.onTouchEvent(ev);
            rotationHelper.onTouchEvent(ev);
            int action = ev.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;

            switch (actionCode) {
                case MotionEvent.ACTION_DOWN: {
                    final float x = ev.getX();
                    final float y = ev.getY();
                    if (containsPoint(x, y)) {
                        lastTouchX = x;
                        lastTouchY = y;
                        // Returning false on a down event outside the photo means the rest of that
                        // gesture is not delivered.
                        activePointerId = ev.getPointerId(0);
                    } else {
                        // touches outside the image are not consumed
                        return false;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    showGuides = false;
                    activePointerId = UNSET_POINTER;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    try {
                        // An unset pointer id gives an invalid index. The exception is caught and
                        // that move is skipped.
                        int pointerIndex = ev.findPointerIndex(activePointerId);
                        final float x = (ev.getX(pointerIndex));
                        final float y = (ev.getY(pointerIndex));
                        float dx = (x - lastTouchX);
                        float dy = (y - lastTouchY);
                        // Drags by the active pointer's movement since the last event. This also
                        // applies during a pinch, alongside the scale.
                        imageMatrix.postTranslate(dx, dy);
                        lastTouchX = x;
                        lastTouchY = y;
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                case MotionEvent.ACTION_CANCEL: {
                    showGuides = false;
                    activePointerId = UNSET_POINTER;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    showGuides = false;
                    // Clearing the applied angle makes the next two-finger rotation start from
                    // zero.
                    currentAngle = 0.0f;
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    // the dragging pointer went up: continue the drag with the other one
                    if (pointerId == activePointerId) {
                        // With two pointers, the other one is at index 0 or 1 and takes over the
                        // drag without a jump.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        lastTouchX = ev.getX(newPointerIndex);
                        lastTouchY = ev.getY(newPointerIndex);
                        activePointerId = ev.getPointerId(newPointerIndex);
                    }
                    break;
                }
                default:
                    break;
            }

            // Every event that reaches here is consumed and triggers a redraw.
            postInvalidate();
            return true;
        }

        float getRotationDegrees(Matrix m) {
            m.getValues(matrixValues);
            // atan2 of skewX over scaleX, rounded to whole degrees. It is the negative of the
            // applied rotation. Example: after postRotate(90) it gives -90, and a left-right
            // mirror gives 180.
            return Math.round(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) *
                    (180 / Math.PI));
        }

        private class ScaleListener
                extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {

                scaleFactor = detector.getScaleFactor();
                if (detector.isInProgress()) {
                    // Each step is limited to between 0.1 and 5 times and applied around the
                    // photo's centre. Example: 1.05 grows the photo by 5%.
                    scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    PointF center = getCenterPoint();
                    imageMatrix.postScale(scaleFactor, scaleFactor, center.x, center.y);
                    invalidate();
                } else {

                    scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    PointF center = getCenterPoint();
                    imageMatrix.postScale(scaleFactor, scaleFactor, center.x, center.y);
                    invalidate();
                }
                return true;
            }
        }

        /**
         * These constructors skip the main setup, so imageMatrix, bitmapPaint and the detectors
         * stay null.
         */
        public SquareView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public SquareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }
    }
}
