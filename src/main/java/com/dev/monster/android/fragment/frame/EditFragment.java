/*
 * Lets the user rotate and mirror a picture in quarter turns and hands the result back through
 * OnSaveListener. The picture comes either from the bitmap passed to newInstance or, when
 * arguments are set, from the path stored under PICK_IMAGE_CROP, loaded in onFragmentReady once
 * the views are bound. Each edit button rebuilds the bitmap field from the current one through a
 * fresh Matrix and shows the result, so edits land in the pixels at once and stack in the order
 * tapped. Save passes the current pixels to the listener and closes the panel. Exit closes it
 * without calling back.
 */
package com.dev.monster.android.fragment.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.dev.monster.android.R;
import com.dev.monster.android.fragment.BaseFaceFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;

import hu.zaldetra.android.graphics.BitmapLoader;

public class EditFragment extends BaseFaceFragment implements View.OnClickListener {
    private static final String TAG = "SampleCropImage";
    private ImageView imageView;

    private String outputPath;
    private String pickedPath;

    private OnSaveListener listener;


    private ImageView previewView;

    private Bitmap bitmap;

    private DisplayMetrics displayMetrics;

    private String imagePath;

    private ImageView rotateRightView, rotateLeftView, flipHorizontalView, flipVerticalView;

    private AdView adView;

    private Matrix matrix = new Matrix();

    private Handler handler = new Handler();

    private int pendingIndex;

    /**
     * The listener and bitmap are held only in fields, not in the arguments bundle, so a copy
     * rebuilt by the system starts with both null, which onCreate checks. The args bundle carries
     * the image path that loadImage reads, and that loaded picture replaces the bitmap passed
     * here.
     */
    public static EditFragment newInstance(Bundle args, Bitmap bitmap, OnSaveListener callback) {
        EditFragment fragment = new EditFragment();
        fragment.listener = callback;
        fragment.bitmap = bitmap;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the panel has no listener, so it closes.
        if (listener == null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit;
    }

    @Override
    protected void onFragmentReady() {
        // Views are bound first because loadImage writes into imageView and the click handlers
        // need the buttons wired before any edit can run.
        bindViews();
        setupAds();
        loadImage();
    }

    /**
     * The ad view is hidden when the request fails and shown once an ad loads. The other callbacks
     * only defer to the base class.
     */
    private void setupAds() {
        adView = getView().findViewById(R.id.edit_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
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

    private void bindViews() {
        imageView = getView().findViewById(R.id.img_edit);
        rotateLeftView = getView().findViewById(R.id.img_edit_rotateL);
        rotateRightView = getView().findViewById(R.id.img_edit_rotateR);
        flipHorizontalView = getView().findViewById(R.id.img_edit_flipR);
        flipVerticalView = getView().findViewById(R.id.img_edit_flipT);
        getView().findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        getView().findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        getView().findViewById(R.id.btn_flip_left).setOnClickListener(this);
        getView().findViewById(R.id.btn_flip_top).setOnClickListener(this);
        getView().findViewById(R.id.btn_edit_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_edit_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rotate_left:
                rotateLeft();
                break;

            case R.id.btn_rotate_right:
                rotateRight();
                break;
            // Exit pops the panel without calling the listener, so the caller keeps its own
            // picture and every edit made here is dropped.
            case R.id.btn_edit_exit: {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            break;
            case R.id.btn_edit_save: {
                // The edits are already baked into bitmap; matrix is the view's display matrix.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), new Matrix(), true);
                // With no listener the panel stays open after save and nothing is handed back.
                if (listener != null) {
                    listener.onSave(bitmap);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
            break;
            case R.id.btn_flip_left:
                flipHorizontal();
                break;
            case R.id.btn_flip_top:
                flipVertical();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the picture a quarter turn clockwise about its center. createBitmap sizes its result
     * to the rotated bounds, so a 400x300 bitmap comes back as 300x400, and that new bitmap
     * becomes the field the next edit starts from.
     */
    private void rotateRight() {
        matrix = new Matrix();
        float centerX = bitmap.getWidth() / 2;
        float centerY = bitmap.getHeight() / 2;
        matrix.postRotate(90, centerX, centerY);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
        matrix = imageView.getImageMatrix();
        matrix.set(matrix);
    }

    /**
     * Same steps as rotateRight with -90 degrees, a quarter turn counterclockwise. A left turn
     * followed by a right turn gives back the first orientation and size.
     */
    private void rotateLeft() {
        matrix = new Matrix();
        float centerX = bitmap.getWidth() / 2;
        float centerY = bitmap.getHeight() / 2;
        matrix.postRotate(-90, centerX, centerY);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
        matrix = imageView.getImageMatrix();
        matrix.set(matrix);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Without arguments the bitmap handed to newInstance is shown as it is. With them, the path
     * under PICK_IMAGE_CROP is loaded as ARGB_8888, passing the screen width in pixels from the
     * default display's metrics, and the loaded bitmap replaces the field before it is shown.
     */
    public void loadImage() {
        if (getArguments() != null) {
            imagePath = getArguments().getString("PICK_IMAGE_CROP", null);
            displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            bitmap = BitmapLoader.loadFromPath(getActivity(), imagePath, Bitmap.Config.ARGB_8888, null, displayMetrics.widthPixels, true);
        }
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Inserts the bitmap into the shared image store under the title "Title" and parses the URI
     * string that insertImage returns, or returns null when the insert fails.
     */
    public Uri saveToGallery(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return url == null ? null : Uri.parse(url);

    }

    private void flipHorizontal() {
        matrix = new Matrix();
        float centerX = bitmap.getWidth() / 2;
        float centerY = bitmap.getHeight() / 2;
        // Vertical mirror plus a half turn gives a horizontal flip
        matrix.postScale(1, -1, centerX, centerY);
        // For a point (x, y) and center (cx, cy) the scale gives (x, 2cy - y) and the half turn
        // then gives (2cx - x, y), so only x is mirrored: in a 100-pixel-wide picture a pixel at x
        // 10 lands at x 90.
        matrix.postRotate(180, centerX, centerY);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
        matrix = imageView.getImageMatrix();
        matrix.set(matrix);
    }

    private void flipVertical() {
        matrix = new Matrix();
        float centerX = bitmap.getWidth() / 2;
        float centerY = bitmap.getHeight() / 2;
        // Horizontal mirror plus a half turn gives a vertical flip
        matrix.postScale(-1, 1, centerX, centerY);
        // Here (x, y) goes to (2cx - x, y) and the half turn then to (x, 2cy - y), so only rows
        // swap: in a 60-pixel-tall picture row 5 ends up at row 55.
        matrix.postRotate(180, centerX, centerY);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
        matrix = imageView.getImageMatrix();
        matrix.set(matrix);
    }

    /**
     * Receives the edited bitmap once, right before the panel pops itself off the back stack.
     */
    public interface OnSaveListener {
        void onSave(Bitmap bitmap);
    }
}
