/*
 * Runs a free-form collage editor. It loads the chosen images off the main thread, hands them to a
 * FreeView, and lets the user change layout, background, border, blur, stickers, filter and canvas
 * scale. The background, layout, border and blur menus are swapped into container_sub_menu_free
 * through the child fragment manager. The filter and sticker screens are added over
 * content_main_free through the activity's manager, and each menu reports back through one of the
 * listener interfaces the class implements. The view size, zoom, scaleType, quickBlur and the
 * background and blur bitmaps are shared state that the scale, background and blur paths read and
 * rewrite.
 */
package monster.com.lib_scrapbook.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sticker.lib.ui.StickerFragment;
import com.sticker.lib.ui.adapter.StickerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import monster.com.lib_filter.filter.FilterFragment;
import monster.com.lib_filter.filter.border.IgnoreRecycleImageView;
import monster.com.lib_scrapbook.R;
import monster.com.lib_scrapbook.ScrapbookAssets;
import monster.com.lib_scrapbook.adapter.BgAdapter;
import monster.com.lib_scrapbook.adapter.FrameAdapter;
import monster.com.lib_scrapbook.adapter.LayoutAdapter;
import monster.com.lib_scrapbook.image.FastBlur;
import monster.com.lib_scrapbook.customview.dialog.ExitDialog;
import monster.com.lib_scrapbook.customview.dialog.LoadingDialog;
import monster.com.lib_scrapbook.customview.border.BorderLoader;
import monster.com.lib_scrapbook.customview.border.BorderStyle;
import monster.com.lib_scrapbook.customview.layout.BitmapUtils;
import monster.com.lib_scrapbook.customview.layout.BorderItem;
import monster.com.lib_scrapbook.customview.layout.FreeView;
import monster.com.lib_scrapbook.customview.layout.LayoutItem;
import monster.com.lib_scrapbook.customview.layout.LayoutLoader;
import monster.com.lib_scrapbook.customview.layout.StickerBorder;
import monster.com.lib_scrapbook.bitmap.BitmapLoader;
import monster.com.lib_scrapbook.utils.DimenUtils;
import hu.zaldetra.android.graphics.UriUtils;

/**
 * Each implemented listener is one menu's callback into this fragment. All of them end by changing
 * freeView or popping a back stack.
 */
public class FreeFragment extends BaseFragment implements
        StickerAdapter.OnStickerClickListener,
        FilterFragment.FilterListener,
        BgAdapter.SelectListener,
        FrameAdapter.FrameSelectListener,
        LayoutAdapter.LayoutSelectListener,
        BlurFragment.BlurListener,
        ExitDialog.OnExitListener {

    private ImageView filterIcon;
    private ImageView randomButton;
    private ImageView bgIcon;
    private ImageView layoutIcon;
    private ImageView frameIcon;
    private ImageView blurIcon;
    private ImageView stickerIcon;
    private ImageView scaleIcon;
    /**
     * Static, so every instance shares one value. onViewCreated resets it to 30, and onBlurChanged
     * overwrites it; divided by 100 it becomes the blur level, so 30 gives 0.3.
     */
    public static int blurLevel = 30;
    /**
     * 0 while zoom is 1.0 and 1 for any other zoom (see applyScale); FreeView gets it when it lays
     * out the background.
     */
    private int scaleType;
    private ImageView exitButton;
    private ImageView saveButton;
    private IgnoreRecycleImageView previewImage;
    private FreeView freeView;
    private AdView adView;
    private FrameLayout container;
    private List<String> layoutNames;
    private List<String> bgNames, borderNames;
    private List<String> stickerNames;
    private RelativeLayout.LayoutParams containerParams;
    private BorderStyle borderStyle;
    private Handler uiHandler;
    /**
     * maxSize and baseSize are pixel limits from the screen height and width, computed once in
     * bindViews; viewWidth and viewHeight hold the canvas size that is currently applied and are
     * passed to every FreeView resize call.
     */
    private int maxSize, baseSize, viewWidth, viewHeight;
    private StickerBorder stickerBorder;
    private LayoutItem currentBg;
    private BorderLoader borderManager;
    private RelativeLayout topBar;
    private RelativeLayout menuLayout;
    private ArrayList<String> pathList;
    private Bitmap bgBitmap;
    private Bitmap pickedBitmap;
    private Bitmap blurredBitmap;
    private DisplayMetrics metrics;
    private BitmapSaveListener saveListener;

    protected final int percentBase = 100;
    private  float zoom;
    /**
     * Filled by loadBitmaps on the worker thread, in the same order as imagePaths, and handed to
     * FreeView by applyBitmaps.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();

    private Handler handler = new Handler();
    protected List<String> bitmapPaths;

    /**
     * Called when a layout is chosen in the layout menu; applyLayout rebuilds the collage after a
     * short delay.
     */
    @Override
    public void onSelected(int index) {
        Log.d("applyLayout ", " " + index);
        currentIndex = index;
        applyLayout(index);
    }

    @Override
    public void onBackgroundSelected(int index) {
        selectBackground(index);

    }

    @Override
    public void onBorderSelected(int index) {
        selectBorder(index);
    }

    public enum BgPreset {BG_11, BG_54, BG_NOFG}

    public interface BitmapSaveListener {
        void onBitmapSaved(Bitmap bitmap);
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.free_btn_bg) {
            showBgMenu();
        } else if (id == R.id.free_btn_layout) {
            showLayoutMenu();
        } else if (id == R.id.btn_frame) {
            showBorderMenu();
        } else if (id == R.id.btn_blur) {
            showBlurMenu();
        } else if (id == R.id.btn_sticker) {
            showStickerMenu();
        } else if (id == R.id.btn_scale) {
            toggleScale();
        } else if (id == R.id.btn_free_filter) {

            // The filter screen opens only when FreeView has a bitmap to filter; otherwise the
            // user only sees a toast.
            if (freeView.getBitmapFilter() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.free_slide_right_enter,  // enter
                                R.anim.free_slide_left_exit,   // exit
                                R.anim.free_slide_left_enter,   // popEnter
                                R.anim.free_slide_right_exit)
                        .add(R.id.content_main_free, FilterFragment.newInstance(
                                freeView.getBitmapFilter(), null, this))
                        .addToBackStack(FilterFragment.class.getSimpleName())
                        .commit();

                Log.d("setFilter ", "input bitmap    " + freeView.getBitmapFilter());

            }
            else
                Toast.makeText(getActivity(), R.string.done_select, Toast.LENGTH_SHORT).show();

        } else if (id == R.id.free_save) {
            // Renders the collage at saveSize (960). With no save listener set, the bitmap is
            // logged and then dropped.
            Bitmap bmap = freeView.getSaveBitmap(saveSize);
            Log.d("savebitmap ", " " + bmap.getWidth() + "__" + bmap.getHeight());

            if (saveListener != null) {
                saveListener.onBitmapSaved(bmap);
            }

        } else if (id == R.id.free_exit) {
            // Not cancelable, so the user must answer it; a confirm comes back through onExit.
            ExitDialog dialog = new ExitDialog(getActivity(),
                    getResources().getString(R.string.exit_title), this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.show();
        } else if (id == R.id.img_random) {
            // Shows the pressed icon for 100 ms, then the posted runnable puts back the normal
            // one.
            randomButton.setImageResource(R.drawable.bt_random_press);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    randomButton.setImageResource(R.drawable.bt_random);
                }
            }, 100);
            // Picks a layout index that differs from the current compose index: a draw equal to
            // the current index is moved up by one.
            Random random = new Random();
            int randomIndex = 0;
            int countBitmapFromList = freeView.getStickerFreeCount();
            int composeIndex = freeView.getComposeIndex();
            Log.d("currentIndex ", " " + composeIndex);
            // With more than one image the draw is from 0 to 4; for example, with composeIndex 4 a
            // draw of 4 becomes 5.
            if (countBitmapFromList > 1) {
                randomIndex = random.nextInt(5);
                if (randomIndex == composeIndex) {
                    randomIndex++;
                    if (randomIndex > 5) randomIndex = randomIndex - 2;
                }
            } else {
                // With a single image the draw is 0 or 1; with composeIndex 0 a draw of 0 becomes
                // 1.
                randomIndex = random.nextInt(2);
                if (randomIndex == composeIndex) {
                    randomIndex++;
                    if (randomIndex > 2) randomIndex = randomIndex - 2;
                }
            }
            currentIndex = randomIndex;
            applyLayout(randomIndex);
        }



    }

    /**
     * Confirmed in ExitDialog; pops the top entry of the activity's back stack.
     */
    @Override
    public void onExit() {
        getActivity().getSupportFragmentManager().popBackStack();
    }


    @Override
    public void onFilterBack() {
        Log.d("filteerrrrr", "111111");
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Only updates the view; the filter screen stays open until onFilterBack pops it.
     */
    @Override
    public void onFilterApplied(Bitmap bitmap) {
        freeView.setFilter(bitmap);
        freeView.invalidate();
    }

    /**
     * The sticker asset is decoded and added to the canvas, and the pop then closes the sticker
     * screen that showStickerMenu pushed.
     */
    @Override
    public void onStickerPicked(String path) {
        Bitmap bitmap = BitmapLoader.loadAsset(getResources(), path);
        freeView.addSticker(bitmap);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * The image paths also go into the arguments bundle, and onAttach takes the listener from the
     * activity, so a fragment that the system recreates has both.
     */
    public static FreeFragment newInstance(Bundle bundle, ArrayList<String> imagepaths, BitmapSaveListener saveListener) {
        FreeFragment fragment = new FreeFragment();
        fragment.saveListener = saveListener;
        fragment.imagePaths = imagepaths;
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putStringArrayList("FREE_IMAGE_PATHS", imagepaths);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Overrides the listener set in newInstance whenever the host activity implements
     * BitmapSaveListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BitmapSaveListener) {
            saveListener = (BitmapSaveListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the list that newInstance stored under the same key, replacing the field
        // value it set directly.
        imagePaths = getArguments().getStringArrayList("FREE_IMAGE_PATHS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_free, container, false);
    }


    /**
     * Order matters here: initAdmob needs getView(), and checkMemory must set highMemory before
     * the load task calls sizeForCount.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        blurLevel = 30;
        scaleType = 0;

        initAdmob();
        checkMemory();
        initImageLoader(getActivity());
        // Decoding runs in the background, and the collage is built in onPostExecute on the main
        // thread.
        new LoadBitmapTask().execute();
    }

    /**
     * Shows a loading dialog for the whole decode, then dismisses it and calls applyBitmaps once
     * every path has been tried.
     */
    class LoadBitmapTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Created when the task is constructed, which happens in onViewCreated on the main thread.
         */
        ProgressDialog progressDialog = LoadingDialog.createDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadBitmaps();
            Log.d("LoadBitmapFromPath ", " " + "111");
            return null;
        }

        /**
         * Runs only after doInBackground has returned, so bitmapList is complete when applyBitmaps
         * reads it.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.d("LoadBitmapFromPath ", " " + "222");
            applyBitmaps();
        }
    }

    /**
     * Requests an ad for free_adView and switches its visibility by result: GONE on failure,
     * VISIBLE on load.
     */
    private void initAdmob() {
        Log.d("initAdmob ", "111111 ");
        adView = getView().findViewById(R.id.free_adView);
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

    /**
     * Wires the click targets to onClick and sizes freeView so that it fits both the screen width
     * and the height left over for the canvas.
     */
    @Override
    protected void bindViews() {
        findView(R.id.free_btn_bg).setOnClickListener(this);
        findView(R.id.free_btn_bg).setOnClickListener(this);
        findView(R.id.free_btn_layout).setOnClickListener(this);
        findView(R.id.btn_frame).setOnClickListener(this);
        findView(R.id.btn_blur).setOnClickListener(this);
        findView(R.id.btn_sticker).setOnClickListener(this);
        findView(R.id.btn_scale).setOnClickListener(this);
        findView(R.id.btn_free_filter).setOnClickListener(this);

        //Initialize items
        filterIcon = (ImageView) findView(R.id.img_free_filter);
        exitButton = (ImageView) findView(R.id.free_exit);
        saveButton = (ImageView) findView(R.id.free_save);
        randomButton = (ImageView) findView(R.id.img_random);

        freeView = (FreeView) findView(R.id.free_view);
        container = (FrameLayout) findView(R.id.container_free);

        bgIcon = (ImageView) findView(R.id.img_free_bg);
        layoutIcon = (ImageView) findView(R.id.img_free_layout);
        frameIcon = (ImageView) findView(R.id.img_free_frame);
        blurIcon = (ImageView) findView(R.id.img_free_blur);
        stickerIcon = (ImageView) findView(R.id.img_free_sticker);
        scaleIcon = (ImageView) findView(R.id.img_free_scale);
        exitButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        topBar = (RelativeLayout) findView(R.id.topbar);

        containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // maxSize is the screen height less 250 dp, in pixels; baseSize is the screen width less 8
        // dp, in pixels.
        maxSize = DimenUtils.dpToPx(getActivity(), DimenUtils.getScreenHeightDp(getActivity()) - 250);
        baseSize = DimenUtils.getScreenWidth(getActivity()) - DimenUtils.dpToPx(getActivity(), 8.0f);

        // When the height limit exceeds the width limit the canvas is baseSize square; for
        // example, maxSize 1170 and baseSize 1056 give 1056 x 1056.
        if (maxSize > (int) (baseSize + 0.5f)) {
            containerParams.topMargin = DimenUtils.dpToPx(getActivity(), 50.0f);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) freeView
                    .getLayoutParams();
            params.width = baseSize;
            params.height =  (int) (baseSize + 0.5f);
            zoom = 1.0f;
            viewWidth = params.width;
            viewHeight = params.height;


        } else {
            // Otherwise the height is the limit and the canvas is maxSize square. Both branches
            // start at zoom 1.0, which toggleScale compares against.
            containerParams.topMargin = DimenUtils.dpToPx(getActivity(), 50.0f);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) freeView
                    .getLayoutParams();
            params.width =  (int) (maxSize + 0.5f);
            params.height = maxSize;
            zoom = 1.0f;
            viewWidth = params.width;
            viewHeight = params.height;
        }
    }

    private int currentIndex = -1;
    private ArrayList<Integer> indexHistory = new ArrayList<>();


    /**
     * Runs on the AsyncTask worker thread. Every image is decoded to ARGB_8888 with the size that
     * sizeForCount gives for the total count, so more images means smaller decodes.
     */
    private void loadBitmaps() {
        for (int index = 0; index < imagePaths.size(); index++) {
            bitmapList.add(hu.zaldetra.android.graphics.BitmapLoader.loadFromPath(getActivity(), imagePaths.get(index), Bitmap.Config.ARGB_8888, null, sizeForCount(imagePaths.size()), true));
        }
    }

    /**
     * Maps the number of images to a decode size, larger when highMemory is set; for example, 4
     * images give 600, or 400 on a low-memory device.
     */
    public int sizeForCount(int count) {
        // Counts outside 1 to 9, including 0, fall through the switch and keep this 612.
        int size = 612;
        switch (count) {
            case 1:
                size = 800;
                if (highMemory) size = 960;
                break;

            case 2:
                size = 800;
                if (!highMemory) size = 600;
                break;

            case 3:
                size = 500;
                if (highMemory) size = 700;
                break;

            case 4:
                size = 600;
                if (!highMemory) size = 400;
                break;

            case 5:
                size = 340;
                if (highMemory) size = 520;
                break;
            case 6:
                size = 300;
                if (highMemory) size = 460;
                break;
            case 7:
                size = 300;
                if (highMemory) size = 450;
                break;
            case 8:
                size = 280;
                if (highMemory) size = 430;
                break;
            case 9:
                size = 260;
                if (highMemory) size = 400;
                break;
        }

        return size;
    }

    /**
     * Set only by checkMemory; sizeForCount reads it.
     */
    private boolean highMemory = false;

    /**
     * getMemoryClass is the app's heap limit in megabytes, so a limit of 32 or less counts as low
     * memory.
     */
    private void checkMemory() {
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager.getMemoryClass() <= 32) {
            highMemory = false;
        } else {
            highMemory = true;
        }

        Log.d("xxxxxxx", " " + activityManager.getMemoryClass());
    }

    /**
     * For collage layout
     */
    public void loadLayoutList(int number) {
        // Layout names are keyed by the image count; for example, 3 images read the entry for
        // LAYOUT_PREFIX + 3.
        layoutNames = ScrapbookAssets.paths.get(ScrapbookAssets.LAYOUT_PREFIX + number);
    }

    /**
     * Does nothing when no image was decoded. Otherwise it gives FreeView the images and the
     * current border, builds compose index 0 and applies the size computed in bindViews.
     */
    private void applyBitmaps() {
        Log.d("withTemplateAndCollage ", " " + bitmapList.size());
        if (bitmapList.size() > 0) {
            freeView.imageCount = bitmapList.size();
            freeView.setBitmapList(bitmapList);
            freeView.setStickerBorderRes(stickerBorder);
            freeView.updateCompose();
            freeView.setComposeIndex(0);
            freeView.setViewSize(viewWidth, viewHeight);
            freeView.invalidate();
        }
    }

    /**
     * Builds one thumbnail per background set (9 sets), applies background 0 at once, and then
     * opens the background menu.
     */
    private void showBgMenu() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            bgNames = ScrapbookAssets.paths.get(ScrapbookAssets.BG_PREFIX + i);
            // Index 4 of each set's asset list is used as its thumbnail, so every set must hold at
            // least five entries.
            paths.add(bgNames.get(4));
            Log.d("addFramentBg ", " " + paths.get(i - 1));
        }

        // Clears quickBlur as a side effect, so opening this menu drops an active blur background.
        selectBackground(0);
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.free_menu_up, R.anim.free_menu_down,
                        R.anim.free_menu_pop_enter, R.anim.free_menu_pop_exit)
                .replace(R.id.container_sub_menu_free,
                        BgFragment.newInstance(null, paths, this))
                .addToBackStack("")
                .commit();
    }

    /**
     * Opens the layout previews for the current number of images. replace plus addToBackStack lets
     * onRefresh close the menu by popping the child stack.
     */
    private void showLayoutMenu() {
        int countBitmapFromList = freeView.getCountBitmapFromList();
        loadLayoutList(countBitmapFromList);
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.free_menu_up, R.anim.free_menu_down,
                        R.anim.free_menu_pop_enter, R.anim.free_menu_pop_exit)
                .replace(R.id.container_sub_menu_free,
                        PreviewFragment.newInstance(null, this, layoutNames))
                .addToBackStack("")
                .commit();
    }

    /**
     * Same pattern as showBgMenu, but the thumbnails are index 1 of each of the 9 border sets, and
     * no border is applied until one is selected.
     */
    private void showBorderMenu() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            borderNames = ScrapbookAssets.paths.get(ScrapbookAssets.BORDER_PREFIX + i);
            paths.add(borderNames.get(1));
            Log.d("addFramentBg ", " " + paths.get(i - 1));
        }

        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.free_menu_up, R.anim.free_menu_down,
                        R.anim.free_menu_pop_enter, R.anim.free_menu_pop_exit)
                .replace(R.id.container_sub_menu_free, FrameFragment.newInstance(null, this, paths))
                .addToBackStack("")
                .commit();
    }

    /**
     * Turns on quick blur and draws it at the current blurLevel before the menu opens, so the
     * canvas already shows the blurred background.
     */
    private void showBlurMenu() {
        quickBlur = true;
        applyBlur(blurLevel / 100f);
        // Passes a null item with scale type 2; the code reaches this mode only from here.
        freeView.setBgItemScaled(null, viewWidth, viewHeight, 2);
        Log.d("NHANH", "run");

        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.free_menu_up, R.anim.free_menu_down,
                        R.anim.free_menu_pop_enter, R.anim.free_menu_pop_exit)
                .replace(R.id.container_sub_menu_free, BlurFragment.newInstance(null, this, bgBitmap))
                .addToBackStack("")
                .commit();
    }

    /**
     * Adds the sticker screen over the editor on the activity's back stack; onStickerPicked or
     * onRefresh pops it.
     */
    private void showStickerMenu() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.free_slide_right_enter,  // enter
                        R.anim.free_slide_left_exit,   // exit
                        R.anim.free_slide_left_enter,   // popEnter
                        R.anim.free_slide_right_exit)
                .add(R.id.content_main_free, StickerFragment.newInstance(this, 1))
                .addToBackStack(StickerFragment.class.getSimpleName())
                .commit();
    }

    /**
     * Sets the new compose index, rebuilds the compose, reapplies the current view size and
     * redraws.
     */
    private void refreshCompose(int index) {
        freeView.setComposeIndex(index);
        freeView.updateCompose();
        freeView.setViewSize(viewWidth, viewHeight);
        freeView.invalidate();
    }

    /**
     * Loads background item index from a fresh LayoutLoader of 9 and applies it. quickBlur is
     * cleared so that later scale changes redraw this background rather than the blur.
     */
    private void selectBackground(int index) {
        quickBlur = false;

        currentBg = new LayoutLoader(
                getActivity(), bgCount()).getItems().get(index);

        refreshBackground();

        Log.d("setBGIteam ", " " + scaleType);
        freeView.setBgItem(currentBg, scaleType);

        // The scaled background is applied a second time only when the item has a non-empty asset
        // path.
        if (currentBg.getAssetPath() != null && !"".equals(currentBg.getAssetPath())) {
            freeView.setBgItemScaled(currentBg, viewWidth, viewHeight,
                    scaleType);
        }
    }

    public int bgCount() {
        return 9;
    }

    /**
     * Reapplies currentBg at the current scaleType and view size; refreshLayout calls it after a
     * scale change. Both branches make the same call.
     */
    private void refreshBackground() {

        Log.d("current_bgScaleType ", " " + scaleType);

        freeView.setBgItem(currentBg, scaleType);

        if ((currentBg.getAssetPath() == null || "".equals(currentBg
                .getAssetPath())) && (currentBg.getImagePath() == null
                || "".equals(currentBg.getImagePath()))) {

            freeView.setBgItemScaled(currentBg, viewWidth,
                    viewHeight, scaleType);

        } else {
            freeView.setBgItemScaled(currentBg, viewWidth,
                    viewHeight, scaleType);
        }
    }


    /**
     * A new BorderLoader of 9 items is built on each selection, and index is looked up in it.
     */
    private void selectBorder(int index) {
        borderManager = new BorderLoader(getActivity(),
                9);
        BorderItem borderItem = null;
        if (borderManager != null) {
            borderItem = borderManager.getItem(index);
        }
        if (borderItem != null) {
            // The item must be a StickerBorder or this cast throws ClassCastException.
            // applyBitmaps also reads stickerBorder, so it carries over to the next compose.
            stickerBorder = (StickerBorder) borderItem;
            freeView.setStickerBorderRes(stickerBorder);
        }
    }

    /**
     * Switches zoom between 1.0 and 1.25. Exact float comparison works because zoom only ever
     * takes those two literal values.
     */
    private void toggleScale() {
        if (zoom == 1.0f) {
            applyScale(1.25f);
        } else if (zoom == 1.25f) {
            applyScale(1.0f);
        }
        // applyScale has already blurred at blurRatio through refreshLayout; this call re-blurs at
        // blurLevel, so blurLevel sets the final result.
        if (quickBlur) {
            applyBlur(blurLevel / 100f);
        }
        freeView.updateCompose();
        freeView.setViewSize(viewWidth, viewHeight);
    }

    /**
     * Sets zoom and scaleType, fits the canvas to the new aspect within maxSize and baseSize, then
     * redraws the background or blur for the new size.
     */
    private void applyScale(float zoom) {
        uiHandler = new Handler();
        this.zoom = zoom;
        if (quickBlur) {

        } else {

        }
        if (zoom == 1.0f) {
            scaleType = 0;
        } else {
            scaleType = 1;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) freeView
                .getLayoutParams();
        // Height is baseSize times zoom while that still fits under maxSize. For example, baseSize
        // 1056 at zoom 1.25 needs 1320, so a maxSize of 1170 takes the other branch.
        if (maxSize > (int) (baseSize * this.zoom + 0.5f)) {
            params.width = baseSize;
            params.height = (int) (baseSize * this.zoom + 0.5f);
        } else {
            // In that case the height is held at maxSize and the width shrinks by the zoom: 1170 /
            // 1.25 + 0.5 gives 936.
            params.width = (int) (maxSize / this.zoom + 0.5f);
            params.height = maxSize;
        }
        viewWidth = params.width;
        viewHeight = params.height;
        freeView.setLayoutParams(params);
        refreshLayout();

        // The border style is set again 5 ms later, on a later pass of the main looper after the
        // new layout params have been set.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                freeView.setBorderStyle(borderStyle);
            }
        }, 5);

    }

    /**
     * Redraws whichever background mode is active: the blur at blurRatio, or the selected
     * background item. With neither, nothing changes.
     */
    private void refreshLayout() {
        if (quickBlur) {

            applyBlur(blurRatio);
        } else if (currentBg != null) {

            refreshBackground();
        }

    }
    /**
     * Blur level used by refreshLayout, so a scale change first blurs with a radius of 55 times
     * 0.2, which is 11.
     */
    private Float blurRatio = 0.2f;
    /**
     * True after showBlurMenu and false after selectBackground. It decides whether scale changes
     * redraw the blur or the background item.
     */
    private Boolean quickBlur = false;
    /**
     * Request code for the image picker; onActivityResult only handles results with this code.
     */
    private final int pickRequest = 1888;

    private final int flagMask = 65303;

    /**
     * Size passed to getSaveBitmap when the user saves.
     */
    private final int saveSize = 960;

    /**
     * When read permission is missing on Jelly Bean or later it only asks for it, and the picker
     * does not open in that call.
     */
    private void pickImage() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) &&
                (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED)){
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString( R.string.permission_read_storage_rationale), PERMISSION_REQUEST);
        }else {
            // A chooser over ACTION_GET_CONTENT with an openable image type; the result arrives in
            // onActivityResult under pickRequest.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), pickRequest);
        }
    }

    /**
     * The blur source is the picked image if there is one. Otherwise it is the first collage image
     * downscaled to 400 x 400. If that first image is null or recycled, bgBitmap keeps whatever
     * value it already had, and with none there is nothing to blur.
     */
    private void applyBlur(float level) {
        // With an empty or null bitmapList nothing happens, even when an image has been picked.
        if ((bitmapList != null && bitmapList.size() > 0)) {
            Log.i("luca", "bgBitmap == null || bgBitmap.isRecycled()");
            if (pickedBitmap == null) {
                if (bitmapList.get(0) != null && !bitmapList.get(0).isRecycled()) {
                    bgBitmap = BitmapUtils.resizeBitmap(bitmapList.get(0),400,400);
                }

            } else {
                bgBitmap = pickedBitmap;
            }
            if (bgBitmap == null) {
                return;
            }

            Log.d("blurBitmap ", " " + 1111 + bgBitmap.getHeight() + "__" + bgBitmap.getWidth());
            // The source is brought to 400 x 400 before blurring, which bounds the cost of the
            // blur whatever the size of the source.
            blurredBitmap = BitmapUtils.resizeBitmap(bgBitmap, 400, 400);

            // The blur radius is 55 times the level, truncated: 0.3 gives 16 and 0.5 gives 27. A
            // level of 0 skips the blur and shows the resized image as it is.
            if (level != 0)
                blurredBitmap = FastBlur.blur(blurredBitmap, (int) (55.0f * level), true);

            // FreeView only receives the drawable when the blur produced a usable bitmap;
            // otherwise the old blur background stays.
            if (blurredBitmap == null || blurredBitmap.isRecycled()) {

            } else {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), blurredBitmap);
                drawable.setDither(true);
                freeView.setBlurBackground(drawable, blurredBitmap);
            }

        }
    }

    /**
     * Handles a back request from the innermost layer outward: an open filter or sticker screen,
     * then an open sub-menu, and only then the exit dialog.
     */
    @Override
    public void onRefresh() {
        Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_main_free);
        Fragment child = getChildFragmentManager().findFragmentById(R.id.container_sub_menu_free);
        // If a fragment of another type sits in content_main_free, this does nothing.
        if (f != null) {
            if (f instanceof FilterFragment) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (f instanceof StickerFragment) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (child != null) {
            // Closes the sub-menu that the last show*Menu call put in the child back stack.
            getChildFragmentManager().popBackStack();
        } else {

            ExitDialog dialog = new ExitDialog(getActivity(),
                    getResources().getString(R.string.exit_title), this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * For example, a level of 50 stores 50 and blurs at 0.5, a radius of 27.
     */
    @Override
    public void onBlurChanged(int level) {
        blurLevel = level;
        applyBlur(level / 100.0f);
    }

    @Override
    public void onPreviewClicked() {
        pickImage();
    }

    /**
     * Ignored unless the result is OK and comes from pickRequest.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickRequest) {
                String picPath = UriUtils.getPath(getActivity(),data.getData());

                metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The picked image is decoded with the screen width in pixels as the size
                // argument. Because pickedBitmap is then non-null, applyBlur uses it as the blur
                // source instead of the first collage image.
                pickedBitmap = hu.zaldetra.android.graphics.BitmapLoader.loadFromPath(getActivity(), picPath, Bitmap.Config.ARGB_8888, null, metrics.widthPixels, true);
                Log.d("mBitmaPick ", " " + pickedBitmap);
                applyBlur(blurLevel / 100f);
            }
        }
    }

    /**
     * Closes the current sub-menu, then shows the top bar with its slide-up animation.
     */
    private void showTopBar() {
        getChildFragmentManager().popBackStack();
        topBar.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.free_topbar_up));
        topBar.setVisibility(View.VISIBLE);
    }

    /**
     * Applies layout currentIndex after a 300 ms delay, with a loading dialog shown from the
     * start. The same progress dialog and flag are cleared together 100 ms after the rebuild.
     */
    private void applyLayout(final int currentIndex) {
        final ProgressDialog progressDialog = LoadingDialog.createDialog(getActivity());

        progressDialog.show();
        // block touches until the new layout has been applied
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The parameter shadows the field of the same name, so the runnable applies the index that
        // was passed in.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCompose(currentIndex);
                // Touches stay blocked until this second runnable runs, 100 ms after
                // refreshCompose.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                },100);

            }
        }, 300);
    }
}
