/*
 * Runs a photo-warping editor. It loads the image path from the launching intent, fits the image
 * into a mutable ARGB_8888 bitmap no longer than maxSize on its long side, and gives it to a
 * CLiquifyC engine drawn by a PreviewView. Touch events are mapped from view coordinates to
 * work-bitmap pixels and passed to the engine as warps, pinch zoom and pan, all while holding the
 * view's drawLock. The bottom-bar buttons swap fragments into layout_bottom, and those fragments
 * call back through the listener interfaces to set the mode, brush, strength, GIF speed and loop
 * style, or to pick a new photo. saveGif renders morph frames on a background thread into
 * temp.gif, copies that file to a timestamped name and opens SaveFileActivity.
 */
package com.dev.monster.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dev.monster.android.activity.BaseActivity;
import com.dev.monster.android.common.AppConfig;
import com.dev.monster.android.image.SaveImageTask;
import com.dev.monster.android.listener.FaceAdjustListener;
import com.dev.monster.android.listener.PhotoPickListener;
import com.dev.monster.android.listener.BrushSizeListener;
import com.dev.monster.android.listener.MenuFaceListener;
import com.dev.monster.android.fragment.face.AdjustFaceChangeFragment;
import com.dev.monster.android.fragment.face.ChangePhotoFragment;
import com.dev.monster.android.fragment.face.GifFaceChangeFragment;
import com.dev.monster.android.fragment.face.MenuFaceFragment;
import com.dev.monster.android.fragment.face.SaveFileActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import hu.zaldetra.android.CLiquifyC;
import hu.zaldetra.android.GifEncoder;
import hu.zaldetra.android.PreviewView;
import hu.zaldetra.android.Vector2;
import hu.zaldetra.android.graphics.BitmapLoader;
import hu.zaldetra.android.graphics.UriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

import monster.com.lib_filter.filter.FilterFragment;
import monster.com.lib_gallery.GalleryActivity;
import monster.com.lib_gallery.model.PhotoModel;
import monster.com.lib_gallery.util.IntentExtras;
import monster.com.lib_scrapbook.customview.dialog.ExitDialog;

import static android.graphics.Bitmap.Config.ARGB_8888;

/**
 * Implements the fragment and dialog listener interfaces so that fragments created with
 * newInstance(this) can drive this activity directly. Every mode, brush and strength setter does
 * nothing while liquify is null.
 */
public class FaceChangeActivity extends BaseActivity implements View.OnTouchListener, FaceAdjustListener, PhotoPickListener, BrushSizeListener, MenuFaceListener, FilterFragment.FilterListener, ExitDialog.OnExitListener {
    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult.
     */
    static private final int REQUEST_CAMERA = 1888;
    private static final int REQUEST_GALLERY = 1994;

    /**
     * The engine built by setupLiquify. It is null until an image has been set up, and it is
     * released and replaced whenever a new photo or filtered bitmap arrives.
     */
    public CLiquifyC liquify;

    @BindView(R.id.btn_adjust)
    LinearLayout btnAjust;
    @BindView(R.id.btn_change_photo)
    LinearLayout btnChangePhoto;
    @BindView(R.id.btn_gift)
    LinearLayout btnGift;
    @BindView(R.id.btn_move)
    LinearLayout btnMove;
    @BindView(R.id.btn_reset)
    LinearLayout btnReset;
    @BindView(R.id.editor)
    RelativeLayout editor;

    static {
        // Loads the native library when the class loads. An UnsatisfiedLinkError is caught and
        // dropped here, so the class still loads if the library is absent.
        try {
            System.loadLibrary("liqufy");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    @BindView(R.id.image_face_back)
    ImageView imageFaceBack;
    @BindView(R.id.image_face_save)
    ImageView imageFaceSave;
    private RelativeLayout editorContainer;
    /**
     * Surface that shows the engine's work bitmap. It also holds drawRect, the on-screen rectangle
     * of the image used to map touches, and drawLock, which onTouch and the GIF dismiss listener
     * synchronize on.
     */
    private PreviewView liquifyView;
    /**
     * Set to true by any touch warp that lands inside the image. buildGifPath clears it.
     */
    public boolean edited = false;
    /**
     * Holds the history size of the current MotionEvent. It is only read within the same onTouch
     * call that sets it.
     */
    private int historySize;
    @BindView(R.id.layout_bottom)
    RelativeLayout layoutBottom;
    @BindView(R.id.layout_top)
    RelativeLayout layoutTop;

    /**
     * Puts the image path under facePickImagePathKey, which is the key init reads back.
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, FaceChangeActivity.class);
        intent.putExtra(AppConfig.facePickImagePathKey, url);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        initAdView();
        // The image path extra must be present, as start sets it. With an empty path no preview
        // view or liquify is created, so liquifyView stays null.
        Bundle bundle = getIntent().getExtras();
        String imagePath = bundle.getString(AppConfig.facePickImagePathKey);
        if(!imagePath.isEmpty()) {
            loadImage(imagePath);
            editorContainer = findViewById(R.id.editor);
            liquifyView = new PreviewView(this);
            // The surface is placed on top of the window and given a transparent pixel format, so
            // any area it does not paint shows the layout behind it.
            liquifyView.setZOrderOnTop(true);
            liquifyView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            editorContainer.addView(liquifyView, 0);
            // bitmap was just filled by loadImage. setupLiquify must run after liquifyView exists,
            // because it passes the view to the engine and calls setBitmap on it.
            setupLiquify(bitmap);
            liquifyView.setOnTouchListener(this);
        }
    }
    private AdView adView;

    /**
     * The banner is made visible only after an ad loads and is hidden if loading fails. The other
     * callbacks only call super.
     */
    private void initAdView() {
        adView = findViewById(R.id.face_adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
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
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
    private DisplayMetrics displayMetrics;

    /**
     * Decodes the file into the bitmap field, using the screen width in pixels as the size hint
     * for BitmapLoader. Every caller follows this with setupLiquify(bitmap), which builds the
     * engine from the result.
     */
    private void loadImage(final String  pt_file) {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        bitmap = BitmapLoader.loadFromPath(this, pt_file, ARGB_8888, null, displayMetrics.widthPixels, true);
    }

    /**
     * When true, a horizontal drag scrubs the morph with setMorph instead of warping the image.
     */
    boolean scrollMode = false;
    /**
     * Set as soon as a second pointer appears. While it is set, single-finger drags are ignored
     * and the lift warp is skipped. The next UP or OUTSIDE event clears it.
     */
    private boolean multiTouch = false;
    /**
     * Finger spacing at the previous pinch event. It holds -1 until a second pointer goes down and
     * sets a baseline.
     */
    private float lastPinchDistance = -1.0f;
    /**
     * Longest side allowed for the working bitmap. setupLiquify scales larger images down to this
     * size while keeping the aspect ratio.
     */
    public int maxSize = 1280;
    private Bitmap bitmap = null;
    /**
     * Releases any previous engine before building a new one, so only one engine holds bitmap
     * memory at a time. Example: a 4000x3000 image has f = 1.333 and is scaled to 1280x960. A
     * 3000x4000 image has f = 0.75 and becomes 960x1280. A square image takes the else branch.
     */
    private void setupLiquify(Bitmap pt_bitmap)
    {
        // A null bitmap leaves everything unchanged, including the current engine.
        if(pt_bitmap != null) {
            if (liquify != null)
                liquify.release();
            liquify = null;
            System.gc();

            int w = pt_bitmap.getWidth();
            int h = pt_bitmap.getHeight();
            float f = (float) w / (float) h;
            if (w > h) {
                if (w > maxSize)
                    pt_bitmap = Bitmap.createScaledBitmap(pt_bitmap, maxSize, (int) (maxSize / f), true);
                // The engine is always given a mutable ARGB_8888 bitmap. Any other config, or an
                // immutable bitmap, is copied, and the source is recycled once the copy exists.
                if (pt_bitmap.getConfig() != ARGB_8888 || !pt_bitmap.isMutable()) {
                    Bitmap temp = pt_bitmap.copy(ARGB_8888, true);
                    pt_bitmap.recycle();
                    System.gc();
                    pt_bitmap = temp;
                }
            } else {
                if (h > maxSize)
                    pt_bitmap = Bitmap.createScaledBitmap(pt_bitmap, (int) (maxSize * f), maxSize, true);
                if (pt_bitmap.getConfig() != ARGB_8888 || !pt_bitmap.isMutable()) {
                    Bitmap temp = pt_bitmap.copy(ARGB_8888, true);
                    pt_bitmap.recycle();
                    pt_bitmap = temp;
                    System.gc();
                }
            }

            // The view is then pointed at the engine's work bitmap, so later drawFrame calls show
            // the engine's output.
            liquify = new CLiquifyC(pt_bitmap, liquifyView);
            liquifyView.setBitmap(liquify.getWorkBitmap());
        }
    }

    /**
     * Every event is consumed, because the method returns true. All work happens under drawLock,
     * so engine changes do not interleave with drawing. Nothing happens while no engine exists or
     * while checkIdle returns true.
     */
    public boolean onTouch(View v, MotionEvent ev) {
        synchronized (liquifyView.drawLock) {
            if (liquify != null) {
                if (!liquifyView.checkIdle()) {
                    // Scrubbing uses the last historical x minus the current x, divided by 10. For
                    // example, moving from 300 to 250 calls setMorph(5.0, true).
                    if (scrollMode && ev.getAction() == MotionEvent.ACTION_MOVE) {
                        historySize = ev.getHistorySize();
                        if (historySize > 0) {
                            float x1 = ev.getHistoricalX(historySize - 1);
                            float x2 = ev.getX();
                            liquify.setMorph((x1 - x2) / 10.0f, true);
                        }
                    }
                    else if ((ev.getAction() == MotionEvent.ACTION_UP) || (ev.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                        if (!multiTouch) {
                            float x = ev.getX(0) - liquifyView.drawRect.left;
                            float y = ev.getY(0) - liquifyView.drawRect.top;

                            // Maps view coordinates to work-bitmap pixels by scaling the offset
                            // from drawRect's corner. For example, if drawRect is 640 px wide and
                            // shows a 1280-px bitmap, a touch 100 px right of drawRect.left
                            // becomes wx 200.
                            int wx = (int) (x * liquify.getWorkBitmap().getWidth() / liquifyView.drawRect.width());
                            int wy = (int) (y * liquify.getWorkBitmap().getHeight() / liquifyView.drawRect.height());

                            // A release point outside the bitmap causes no warp, but the frame is
                            // still redrawn.
                            if ((wx >= 0) && (wy >= 0) && (wx < liquify.getWorkBitmap().getWidth()) && (wy < liquify.getWorkBitmap().getHeight())) {
                                edited = true;
                                liquify.warpAt(new Vector2(wx, wy), new Vector2(0, 0));
                            }
                            liquifyView.drawFrame();
                        }
                        multiTouch = false;
                    }
                    else {
                        // A single-finger drag warps only while no second finger has joined the
                        // gesture, and only once drawRect has been set.
                        if ((ev.getPointerCount() == 1) && !multiTouch)
                        {
                            if (liquifyView.drawRect != null)
                            {
                                float x = ev.getX(0);
                                float y = ev.getY(0);
                                float px = x - liquifyView.drawRect.left;
                                float py = y - liquifyView.drawRect.top;

                                int  wx = (int) (px * liquify.getWorkBitmap().getWidth() / liquifyView.drawRect.width());
                                int  wy = (int) (py * liquify.getWorkBitmap().getHeight() / liquifyView.drawRect.height());

                                int moveX, moveY;
                                moveX = moveY = 0;
                                historySize = ev.getHistorySize();
                                // The motion points from the current point back to the last
                                // historical sample, both in bitmap pixels. For example, a drag
                                // from 200 to 210 gives moveX = -10. With no history the motion
                                // stays 0, and the check below skips the warp.
                                if (historySize > 0) {
                                    float cx = ev.getHistoricalX(historySize - 1);
                                    float cy = ev.getHistoricalY(historySize - 1);
                                    cx = cx - liquifyView.drawRect.left;
                                    cy = cy - liquifyView.drawRect.top;

                                    moveX = (int) (cx * liquify.getWorkBitmap().getWidth() / liquifyView.drawRect.width()) - wx;
                                    moveY = (int) (cy * liquify.getWorkBitmap().getHeight() / liquifyView.drawRect.height()) - wy;
                                }

                                // Warps only when the current point is inside the bitmap and there
                                // is nonzero motion. The frame is redrawn either way.
                                if ((wx >= 0) && (wy >= 0) && (wx < liquify.getWorkBitmap().getWidth()) && (wy < liquify.getWorkBitmap().getHeight()) && ((moveX != 0) || (moveY != 0)))
                                {
                                    edited = true;
                                    liquify.warpAt(new Vector2(wx, wy), new Vector2(moveX, moveY));

                                }
                                liquifyView.drawFrame();
                            }
                        }

                        if (ev.getPointerCount() > 1) {
                            float cx;
                            float cy;
                            float nx;
                            float ny;
                            multiTouch = true;
                            // When the second finger goes down, the spacing between the two
                            // fingers becomes the baseline for later zoom steps.
                            if (ev.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
                                cx = ev.getX(0);
                                cy = ev.getY(0);
                                nx = ev.getX(1);
                                ny = ev.getY(1);
                                lastPinchDistance = new Vector2(nx - cx, ny - cy).length();
                            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                                cx = ev.getX(0);
                                cy = ev.getY(0);
                                nx = ev.getX(1);
                                ny = ev.getY(1);
                                float pinchDistance = new Vector2(nx - cx, ny - cy).length();
                                // Zoom is the change in finger spacing since the last event,
                                // divided by 240. For example, spreading the fingers from 300 to
                                // 324 px gives adjustZoom(0.1).
                                float zoomFactor = (pinchDistance - lastPinchDistance) / 240.0f;
                                liquify.adjustZoom(zoomFactor);

                                historySize = ev.getHistorySize();
                                if (historySize > 0) {
                                    // Pans by how far the first pointer moved since its last
                                    // historical sample. The sample minus the current position
                                    // gives the pan offset in screen pixels.
                                    cx = ev.getHistoricalX(0, historySize - 1);
                                    cy = ev.getHistoricalY(0, historySize - 1);
                                    liquify.pan((int) (cx - ev.getX(0)), (int) (cy - ev.getY(0)));
                                }
                                // Storing the current spacing makes each zoom step relative to the
                                // previous event rather than to the first touch.
                                lastPinchDistance = pinchDistance;
                                liquifyView.drawFrame();
                            }
                        }
                    }
                }
            }
            return true;
        }
    }
    @Override
    protected void onActivityResult(int pt_requestCode, int pt_resultCode, Intent pt_data) {
        super.onActivityResult(pt_requestCode, pt_resultCode, pt_data);
        if (pt_resultCode == RESULT_OK) {
            String pt_file = "";
            // 2018: a photo picked from the system picker
            if (pt_requestCode == 2018) {
                pt_file = UriUtils.getPath(this, pt_data.getData());
                if (!pt_file.isEmpty()) {
                    loadImage(pt_file);
                    setupLiquify(bitmap);
                }
            }  else if (pt_requestCode == REQUEST_CAMERA) {
                    // Reads the file the camera wrote to cameraUri in openCamera. getPath returns
                    // a filesystem path because the uri was built with Uri.fromFile.
                    if (cameraUri != null) {
                    loadImage(cameraUri.getPath());
                        setupLiquify(bitmap);
                    }
                } else if (pt_requestCode == REQUEST_GALLERY) {
                    // The gallery answers with its photo list; the first entry is the pick.
                    ArrayList<PhotoModel> list = pt_data.getParcelableArrayListExtra(IntentExtras.EXTRA_CHANGED_PHOTOS);
                    if (list.get(0) != null) {
                        loadImage(list.get(0).path);
                        setupLiquify(bitmap);
                    }
                }
        }
    }
    @OnClick({R.id.btn_reset, R.id.btn_move, R.id.image_face_save, R.id.btn_adjust, R.id.btn_change_photo, R.id.btn_gift, R.id.image_face_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Passes the current brush radius and strength so the adjust panel opens on the active
            // values. This reads from liquify, so it needs an image to be loaded.
            case R.id.btn_adjust:
                getSupportFragmentManager().
                        beginTransaction()
                        .setCustomAnimations(R.anim.menu_up,
                                R.anim.menu_down,
                                R.anim.menu_pop_enter,
                                R.anim.menu_pop_exit)
                        .replace(R.id.layout_bottom, AdjustFaceChangeFragment.newInstance(this,liquify.brushRadius, liquify.strength))
                        .addToBackStack(AdjustFaceChangeFragment.class.getSimpleName()).commit();
                break;
            case R.id.btn_change_photo:
                getSupportFragmentManager().
                        beginTransaction()
                        .setCustomAnimations(R.anim.menu_up,
                                R.anim.menu_down,
                                R.anim.menu_pop_enter,
                                R.anim.menu_pop_exit)
                        .replace(R.id.layout_bottom, ChangePhotoFragment.newInstance(this))
                        .addToBackStack(ChangePhotoFragment.class.getSimpleName()).commit();
                break;
            case R.id.btn_gift:
                getSupportFragmentManager().
                        beginTransaction()
                        .setCustomAnimations(R.anim.menu_up,
                                R.anim.menu_down,
                                R.anim.menu_pop_enter,
                                R.anim.menu_pop_exit)
                        .replace(R.id.layout_bottom, GifFaceChangeFragment.newInstance(this))
                        .addToBackStack(GifFaceChangeFragment.class.getSimpleName()).commit();
                break;
            case R.id.btn_move:
                getSupportFragmentManager().
                        beginTransaction()
                        .setCustomAnimations(R.anim.menu_up,
                                R.anim.menu_down,
                                R.anim.menu_pop_enter,
                                R.anim.menu_pop_exit)
                        .replace(R.id.layout_bottom, MenuFaceFragment.newInstance(this))
                        .addToBackStack(MenuFaceFragment.class.getSimpleName()).commit();
                break;
            // Asks for confirmation first. Yes restarts the engine, redraws the frame and returns
            // to pixel-move mode. No only closes the dialog.
            case R.id.btn_reset:
                AlertDialog resetDialog = new AlertDialog.Builder(this).create();
                resetDialog.setTitle(R.string.ResetDialogTitle);
                resetDialog.setMessage(getString(R.string.ResetDialogMessage));
                resetDialog.setButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (liquify != null) {
                            liquify.restart();
                            liquifyView.drawFrame();
                            liquify.effectType = CLiquifyC.EffectType.ET_PIXELMOVE;
                        }
                    }
                });
                resetDialog.setButton2(getString(R.string.No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                resetDialog.show();
                break;
            // Matches onBackPressed: an open panel is popped first; otherwise the exit dialog is
            // shown.
            case R.id.image_face_back:
                if(getSupportFragmentManager().findFragmentById(R.id.layout_bottom) != null){
                    getSupportFragmentManager().popBackStack();
                } else {
                    ExitDialog exitDialog = new ExitDialog(FaceChangeActivity.this,
                            getResources().getString(R.string.exit_title), this);
                    exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    exitDialog.setCancelable(false);
                    exitDialog.show();
                }
                break;
            case R.id.image_face_save:
                // applyOriginal runs before getSourceBitmap is read, and the save task then runs
                // on the shared thread-pool executor.
                liquify.applyOriginal();
                new SaveImageTask(this, liquify.getSourceBitmap()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    /**
     * The mode setters only assign the engine's effectType field. Nothing is redrawn here.
     */
    @Override
    public void setPixelMoveMode() {
        if (liquify != null) {
            liquify.effectType = CLiquifyC.EffectType.ET_PIXELMOVE;

        }
    }

    @Override
    public void setMagnifyMode() {
        if (liquify != null) {
            liquify.effectType = CLiquifyC.EffectType.ET_MAGNIFY;

        }
    }

    @Override
    public void setMinifyMode() {
        if (liquify != null) {
            liquify.effectType = CLiquifyC.EffectType.ET_MINIFY;

        }
    }

    @Override
    public void setSwirlCcwMode() {
        if (liquify != null) {
            liquify.effectType = CLiquifyC.EffectType.ET_SWIRL_CCW;

        }
    }

    @Override
    public void setSwirlCwMode() {
        if (liquify != null) {
            liquify.effectType = CLiquifyC.EffectType.ET_SWIRL_CW;

        }
    }

    /**
     * Undo does not act immediately. Like the other modes, it only selects ET_UNDO as the engine's
     * effect type.
     */
    @Override
    public void undo() {
        if (liquify != null) {
            liquify.effectType = CLiquifyC.EffectType.ET_UNDO;

        }
    }
    /**
     * The three brush sizes set brushRadius to 20, 40 or 60. Whatever value is current is what the
     * adjust panel receives.
     */
    @Override
    public void setBrushSmall() {
        if (liquify != null)
            liquify.brushRadius = 20;
    }

    @Override
    public void setBrushMedium() {
        if (liquify != null)
            liquify.brushRadius = 40;
    }

    @Override
    public void setBrushLarge() {
        if (liquify != null)
            liquify.brushRadius = 60;
    }

    /**
     * The three strength levels set the engine's strength to 1.0, 1.5 or 2.0.
     */
    @Override
    public void setStrengthLow() {
        if (liquify != null)
            liquify.strength = 1.0f;
    }

    @Override
    public void setStrengthMedium() {
        if (liquify != null)
            liquify.strength = 1.5f;
    }

    @Override
    public void setStrengthHigh() {
        if (liquify != null)
            liquify.strength = 2.0f;
    }

    /**
     * Speed index set by setSpeedType. saveGif derives both the frame count and the frame delay
     * from it.
     */
    private int speedType = 0;
    /**
     * Loop style for saveGif. It is separate from liquify.effectType, which holds the warp mode.
     */
    private int effectType = 0;

    @Override
    public void setEffectType(int type) {
        // Type 1 (boomerang) makes saveGif play forward and back. 0 (loop) plays forward only.
        this.effectType = type;
        Log.e("FaceChange","type-------> "+type);
    }

    @Override
    public void saveGif() {
        if (liquify != null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(getString(R.string.render));
            // Faster speed settings give more frames: index 0 gives 4, and index 2 gives 12.
            final int frames = (speedType + 1) * 4;
            if(effectType == 1)
                progressDialog.setMax(frames * 2 - 2);
            else
                progressDialog.setMax(frames);
            progressDialog.setCancelable(false);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    synchronized (liquifyView.drawLock) {
                        System.gc();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        params.leftMargin = liquifyView.displayRect.left;
                        params.topMargin = liquifyView.displayRect.top;
                        params.rightMargin = liquifyView.getWidth() - liquifyView.displayRect.right;
                        params.bottomMargin = liquifyView.getHeight() - liquifyView.displayRect.bottom;

                    }

                }

            });
            progressDialog.show();
            // Rendering runs on a separate thread and drives the engine's morph directly from that
            // thread.
            new Thread(new Runnable() {
                public void run() {
                    GifEncoder encoder = new GifEncoder();
                    // If the encoder cannot start on temp.gif, no frames are written. The dialog
                    // is still dismissed, and buildGifPath and SaveFileActivity still run.
                    if (encoder.start(getSaveDirectory() + "temp.gif")) {
                        int delay = (int) ((speedType + 1) * 0.5 / frames * 1000.0);
                        int frameDelay = delay;
                        if(effectType == 1)
                            frameDelay = (int) ((speedType + 1) * 0.5 / (frames * 2 - 2) * 1000.0);
                        encoder.setDelay(frameDelay);

                        encoder.setRepeat(0);
                        // The bound is inclusive, so frames + 1 images are written and the last
                        // one is the full morph at 1.0.
                        for (int i = 0; i <= frames; i++) {
                            progressDialog.setProgress(i);
                            liquify.setMorph((float) i / frames, false);
                            encoder.addFrame(liquify.getWorkBitmap());
                        }
                        // effectType 1 adds the way back from frames - 1 down to 1 so the GIF
                        // plays back and forth without repeating either end frame. With speedType
                        // 0 that is 5 forward frames plus 3 back.
                        if(effectType == 1) {
                            for (int i = frames - 1; i >= 1; i--) {
                                progressDialog.setProgress(frames * 2 - i);
                                liquify.setMorph((float) i / frames, false);
                                encoder.addFrame(liquify.getWorkBitmap());
                            }
                        }
                        encoder.finish();
                        // After rendering, the morph is set back to the full value of 1.0 with the
                        // second argument true.
                        liquify.setMorph(1.0f, true);
                    }
                    System.gc();
                    progressDialog.dismiss();

                    Intent intent = new Intent(FaceChangeActivity.this, SaveFileActivity.class);
                    intent.putExtra(AppConfig.saveImgFilePathKey, buildGifPath());
                    startActivity(intent);

                }
            }).start();

        }
    }
    private ProgressDialog progressDialog;
    private Uri cameraUri;

    /**
     * Clears edited, copies temp.gif to a name built from the pattern
     * photo_yyyy-MM-dd_HH-mm-ss.gif in the save directory, and broadcasts a media-scanner request
     * for it. The returned path is the one SaveFileActivity receives.
     */
    private String buildGifPath() {
        edited = false;
        String pt_catalog = getSaveDirectory();
        String filename = "photo_" + DateFormat.format("yyyy-MM-dd_HH-mm-ss", new Date()) + ".gif";
        String gifPath = copyFile(pt_catalog, "temp.gif", filename);
        scanMedia(gifPath);
        Log.e("FaceChange ", "------> " + gifPath);
        return gifPath;
    }

    private void scanMedia(String path) {
        Uri file = Uri.fromFile(new File(path));
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, file);
        sendBroadcast(scanFileIntent);
    }

    /**
     * Names are appended directly to path, so path must end with a separator; getSaveDirectory's
     * result does. Copies in 1 KB chunks. Exceptions are printed, and the target path is returned
     * whether or not the copy succeeded.
     */
    private String copyFile(String path, String name_in, String name_out) {
        InputStream in;
        OutputStream out;

        try {
            File dirCat = new File(path);
            if(!dirCat.exists()){
                dirCat.mkdirs();
            }
            in = new FileInputStream(path + name_in);
            out = new FileOutputStream(path + name_out);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        }  catch (FileNotFoundException fnfe1) {
            fnfe1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path + name_out;
    }

    /**
     * Folder under the external-storage Pictures directory. The returned string ends with '/'.
     */
    public static String getSaveDirectory() {
        return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Face changer/";
    }

    @Override
    public void setSpeedType(int speedType) {
        this.speedType = speedType;
        Log.e("FaceChange", "speedtype-------> " + speedType);

    }

    public Uri saveBitmap(Bitmap bitmap, boolean overwrite, boolean internal)
    {
        Uri result = null;
        long time = System.currentTimeMillis();
        FileOutputStream fos = null;
        String path = getSaveDirectory() + "/" + "PhotoWarp" + (overwrite ? ("") : ("_" + time)) + ".jpg";
        fos = openOutputStream(path);
        if (fos == null) {
            if (overwrite && internal) {
                try {
                    fos = this.openFileOutput("PhotoWarp.jpg",  MODE_WORLD_READABLE);
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        fos.flush();
                        fos.close();
                        result = Uri.parse("file:///internal");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String url = Images.Media.insertImage(this.getContentResolver(), bitmap, "Photo Warp", "Photo Warp Image");
                result = Uri.parse(url);
            }
        } else {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                if (overwrite) {
                    result =  Uri.parse("file://" + path);
                } else {
                    result = insertImageRecord(path, "Photo Warp", "Photo Warp", "Photo Warp Image", time, 0, null);
                }
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns null instead of throwing on any failure. saveBitmap uses that null to choose its
     * fallback path.
     */
    FileOutputStream openOutputStream(String filename) {
        FileOutputStream result = null;
        try {
            result = new FileOutputStream(filename);
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Builds the media row by hand. The bucket id is the hash of the lowercased parent path and
     * the bucket name is the lowercased folder name. The size is the file's length at the moment
     * of the call. Latitude and longitude are added only when a location is given.
     */
    Uri insertImageRecord(String dataPath, String title, String name, String description, long dateTaken, int orientation, Location location) {
        ContentResolver resolver = this.getContentResolver();
        ContentValues values = new ContentValues();
        String mime = "image/jpeg";

        values.put(Images.Media.TITLE, title);
        values.put(Images.Media.DISPLAY_NAME, name);
        values.put(Images.Media.DESCRIPTION, description);
        values.put(Images.Media.DATE_ADDED, dateTaken);
        values.put(Images.Media.DATE_TAKEN, dateTaken);
        values.put(Images.Media.DATE_MODIFIED, dateTaken);
        values.put(Images.Media.MIME_TYPE, mime);
        values.put(Images.Media.ORIENTATION, orientation);
        File f = new File(dataPath);
        File parent = f.getParentFile();
        String path = parent.toString().toLowerCase();
        String bucketName = parent.getName().toLowerCase();
        values.put(Images.ImageColumns.BUCKET_ID, path.hashCode());
        values.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, bucketName);
        values.put("_size", f.length());
        if (location != null) {
            values.put(Images.Media.LATITUDE, location.getLatitude());
            values.put(Images.Media.LONGITUDE, location.getLongitude());
        }
        values.put("_data", dataPath);
        return resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public void openGallery() {
        openGalleryPicker(0, 1);
    }

    @Override
    public void openCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onFilterBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onFilterApplied(Bitmap bitmap) {
        this.bitmap = bitmap;
        setupLiquify(bitmap);
    }

    private ArrayList<PhotoModel> photoModels = new ArrayList<>();
    /**
     * Only idx 0 launches, because the condition accepts only values in [0, 1). On first use,
     * photoModels is padded with numOfPhoto null entries, so the gallery receives a list of the
     * requested length. Later calls reuse that list unchanged.
     */
    private void openGalleryPicker(int idx, int numOfPhoto) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra(IntentExtras.EXTRA_CURRENT_INDEX_SELECTED, idx);
        intent.putExtra(IntentExtras.EXTRA_NUM_OF_PHOTOS, numOfPhoto);
        if (idx < 1 && idx >= 0) {
            if (photoModels.isEmpty()) {
                fillPhotoPlaceholders(numOfPhoto);
            }

            intent.putParcelableArrayListExtra(IntentExtras.EXTRA_PHOTO_MODEL_LIST, photoModels);

            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    private void fillPhotoPlaceholders(int numOfPhoto) {
        for (int i = 0; i < numOfPhoto; i++) {
            photoModels.add(null);
        }
    }

    @Override
    public void onBackPressed() {
        if(getSupportFragmentManager().findFragmentById(R.id.layout_bottom) != null){
            getSupportFragmentManager().popBackStack();
        } else {
            ExitDialog exitDialog = new ExitDialog(FaceChangeActivity.this,
                    getResources().getString(R.string.exit_title), this);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setCancelable(false);
            exitDialog.show();
        }
    }

    @Override
    public void onExit() {
        finish();
    }
}
