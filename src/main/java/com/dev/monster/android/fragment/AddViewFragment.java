/*
 * Edits a photo by layering movable sticker and text items over it in a CollageView, then flattens
 * them onto the photo at the photo's full size for saving. Clicks and item callbacks open and
 * close panels in the add_view_bottom container (opacity or text settings) and full screens for
 * sticker picking and filters, using the fragment back stack to close them. Those panels call back
 * through the OpacityListener and StyleCallback methods, which change the collage's current item
 * and redraw it. A filter result is held as a pending bitmap, and this fragment writes it into
 * BitmapHelper.addFilterPhoto when the filter button is pressed or at save. At save,
 * collectCollageItems maps each item's matrix from view to photo coordinates, and renderCollage
 * draws the photo, then the stickers, then the text.
 */
package com.dev.monster.android.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dev.monster.android.R;
import com.dev.monster.android.common.AppConfig;
import com.dev.monster.android.common.LogUtil;
import com.dev.monster.android.custom.text.CollageItem;
import com.dev.monster.android.custom.text.CollageItemList;
import com.dev.monster.android.custom.text.CollageView;
import com.dev.monster.android.custom.text.StickerItem;
import com.dev.monster.android.custom.text.TextItem;
import com.dev.monster.android.fragment.text.TextFragment;
import com.dev.monster.android.image.SaveImageTask;
import com.dev.monster.android.listener.OpacityListener;
import com.dev.monster.android.callback.StyleCallback;
import com.dev.monster.android.model.StickerEntry;
import com.dev.monster.android.model.TextEntry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sticker.lib.ui.StickerFragment;
import com.sticker.lib.ui.adapter.StickerAdapter.OnStickerClickListener;
import monster.com.lib_filter.filter.FilterFragment;
import monster.com.lib_filter.filter.FilterFragment.FilterListener;
import monster.com.lib_filter.filter.gpu.util.GpuBitmapLoader;
import monster.com.lib_gallery.loader.BitmapHelper;

import java.util.ArrayList;

public class AddViewFragment extends BaseFaceFragment implements
        OnStickerClickListener, OpacityListener, StyleCallback,
        CollageItem.ItemListener, FilterListener {

    public static final String logTag = AddViewFragment.class.getSimpleName();

    /**
     * Static so OpcityFragment can read it to set its starting progress. At save, every sticker
     * entry takes its own alpha.
     */
    public static int overlayAlpha = AppConfig.maxAlpha;
    /**
     * Like overlayAlpha, but for text: it is set from a new text item's alpha in addTextItem and
     * from onTextAlphaChanged, with the same seek bar offset.
     */
    public static int textAlpha = AppConfig.maxAlpha;

    @BindView(R.id.blur_save)
    TextView blurSave;

    @BindView(R.id.image_detail)
    ImageView imageDetail;

    @BindView(R.id.collage_view)
    CollageView collageView;

    @BindView(R.id.btn_filter)
    LinearLayout btnFilter;

    @BindView(R.id.btn_sticker)
    LinearLayout btnSticker;

    @BindView(R.id.btn_text)
    LinearLayout btnText;

    @BindView(R.id.ads_adView)
    AdView mAdView;

    @BindView(R.id.container_add_view)
    RelativeLayout containerAddView;

    @BindView(R.id.frame_collage)
    FrameLayout frameCollage;

    @BindView(R.id.layout_bottom)
    LinearLayout layoutBottom;

    @BindView(R.id.layout_top)
    RelativeLayout layoutTop;

    @BindView(R.id.add_view_exit)
    ImageView addViewExit;

    /**
     * Shared by shadow and stroke: onShadowColorChanged sets it, and both onTextShadowChanged and
     * onTextStrokeChanged pass it to the current text item.
     */
    private int shadowColor = Color.BLACK;
    /**
     * Seek bar progress minus 10. It stays 0 until the first shadow change, and
     * onShadowColorChanged reuses the last value.
     */
    private int shadowOffset;
    /**
     * Set by onFilterApplied. It replaces BitmapHelper.addFilterPhoto only when the filter screen
     * opens or the collage is saved.
     */
    private Bitmap pendingBitmap;

    private StickerItem stickerLayer;
    /**
     * Snapshots rebuilt by collectCollageItems on each save. Each entry holds an item's bitmap,
     * its matrix in photo coordinates, and its alpha or text paint.
     */
    private ArrayList<StickerEntry> stickerItems = new ArrayList<>();
    private ArrayList<TextEntry> textItems = new ArrayList<>();

    public static AddViewFragment newInstance() {
        Bundle args = new Bundle();
        AddViewFragment fragment = new AddViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.addview_fragment;
    }

    /**
     * Shows BitmapHelper.addFilterPhoto as the base image. The collage margins are set later, once
     * the bars have been measured.
     */
    @Override
    protected void setupViews() {
        setupAds();
        setupCollageLayout();
        imageDetail.setImageBitmap(BitmapHelper.addFilterPhoto);
    }

    /**
     * Asks the collage to hide any keyboard that text editing opened before the fragment leaves
     * the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        collageView.hideKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupAds() {
        mAdView = getView().findViewById(R.id.ads_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void setupCollageLayout() {
        // Posted to the container so it runs after layout, when layoutTop and layoutBottom report
        // measured heights rather than 0.
        containerAddView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams collageParams =
                        new RelativeLayout.LayoutParams
                                (RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.MATCH_PARENT
                                );

                // Each margin is twice its bar's height: a 56 px top bar and a 48 px bottom bar
                // give margins of 112 and 96 px.
                collageParams.setMargins(0, layoutTop.getHeight() * 2, 0, layoutBottom.getHeight() * 2);
                frameCollage.setLayoutParams(collageParams);
            }
        });
    }

    /**
     * Pops the top back stack entry. When the text panel is showing, the collage selection is
     * cleared first.
     */
    @Override
    public void onDismissed() {
        Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.add_view_bottom);
        if (f != null && f instanceof TextFragment) {
            collageView.clearSelection();
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Handles the five bound clicks. f is whatever panel occupies add_view_bottom, or null, and it
     * decides what exit and save close first.
     */
    @OnClick({R.id.blur_save, R.id.btn_sticker, R.id.btn_text, R.id.add_view_exit, R.id.btn_filter})
    public void onViewClicked(View view) {
        Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.add_view_bottom);
        switch (view.getId()) {
            case R.id.add_view_exit:
                if (f != null && f instanceof TextFragment) {
                    collageView.clearSelection();
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.btn_sticker:
                // The sticker picker is added over the editor's container rather than replacing
                // it, and onStickerPicked pops it off the back stack.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_right_enter, R.anim.slide_left_exit,
                                R.anim.slide_left_enter, R.anim.slide_right_exit)
                        .add(R.id.container_add_view, StickerFragment.newInstance(this, 1))
                        .addToBackStack(StickerFragment.class.getSimpleName())
                        .commit();

                break;

            case R.id.btn_text:
                addTextItem();
                break;

            case R.id.blur_save:
                // Save closes an open opacity or text panel, clears the selection, then flattens
                // the collage and hands the bitmap to SaveImageTask. popBackStack is asynchronous,
                // so the panel may still be closing while renderCollage runs; rendering reads the
                // collage items, not the panel.
                if (f != null) {
                    if (f instanceof OpcityFragment) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else if (f instanceof TextFragment) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }

                collageView.clearSelection();
                new SaveImageTask(getActivity(), renderCollage()).execute();
                break;

            case R.id.btn_filter:
                // Publishes any pending filter result first, so the filter screen starts from the
                // last filtered image.
                if (pendingBitmap != null) {
                    BitmapHelper.addFilterPhoto = pendingBitmap;
                }
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_right_enter, R.anim.slide_left_exit,
                                R.anim.slide_left_enter, R.anim.slide_right_exit
                        )
                        .replace(R.id.container_filter,
                                FilterFragment.newInstance(BitmapHelper.addFilterPhoto,
                                        null, this))
                        .addToBackStack(FilterFragment.class.getSimpleName())
                        .commit();
                break;
        }
    }

    private void addStickerFromPath(String path) {
        // Each call builds its own StickerItem. This local shadows the stickerLayer field, which
        // it leaves untouched.
        StickerItem stickerLayer = new StickerItem(collageView);
        stickerLayer.setItemListener(this);
        stickerLayer.setBitmap(GpuBitmapLoader.loadBitmapFromAsset(getActivity(), path));
        collageView.addItem(stickerLayer, collageView.getHeight());
        // Copies the new sticker's alpha into overlayAlpha, so an opacity panel opened next starts
        // at this sticker's value.
        overlayAlpha = stickerLayer.getStickerAlpha();
        collageView.invalidate();
    }

    /**
     * Adds and selects the new text item before the panel opens, so the style callbacks, which act
     * on getCurrentItem, reach it.
     */
    private void addTextItem() {
        TextItem textLayer = new TextItem(collageView);
        textLayer.setItemListener(this);
        textLayer.setTextColor(getResources().getColor(R.color.text_default));
        collageView.addItem(textLayer, collageView.getHeight());
        textAlpha = textLayer.getTextAlpha();

        collageView.selectLastItem();
        collageView.invalidate();
        collageView.showKeyboard();

        TextFragment textFragment = TextFragment.newInstance(this);

        Bundle args = new Bundle();
        // EXPAND_KEY true and the item's text size reach the panel through its arguments Bundle;
        // onItemEdit uses the same keys.
        args.putBoolean("EXPAND_KEY", true);
        args.putFloat("TEXT_SIZE", textLayer.getTextSize());
        textFragment.setArguments(args);

        textFragment.setTargetViewId(R.id.collage_view);

        // replace swaps out whichever panel sits in add_view_bottom. commitAllowingStateLoss lets
        // the commit run even after the activity state is saved, and in that case the transaction
        // is not restored.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.menu_up, R.anim.menu_down,
                        R.anim.menu_pop_enter, R.anim.menu_pop_exit
                )
                .replace(R.id.add_view_bottom, textFragment)
                .addToBackStack(TextFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onTextItemSelected(CollageItem item) {
        Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.add_view_bottom);
        // Only text items react here: selecting one always hides the keyboard, and a sticker
        // selection does nothing.
        if (item instanceof TextItem) {
            collageView.hideKeyboard();

            // The text panel's first tab is selected again only while that panel is shown.
            TextFragment textFragment = f instanceof TextFragment ? (TextFragment) f : null;
            if (textFragment != null && textFragment.getSelectedTab() == 0) {
                textFragment.selectTab(0);
            }
        }
    }

    @Override
    public void onItemReleased(CollageItem item) {

    }

    /**
     * Closes the panel that matches the item's kind: the opacity panel for stickers, the text
     * panel and keyboard for anything else. A null item is ignored.
     */
    @Override
    public void onItemLongPressed(CollageItem item) {
        if (item == null) return;
        Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.add_view_bottom);
        if (item instanceof StickerItem) {
            if (f != null && f instanceof OpcityFragment) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else {
            if (f != null && f instanceof TextFragment) {
                collageView.hideKeyboard();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Opens the editing panel for the item unless that panel is already in add_view_bottom, so
     * repeated edit events do not stack copies.
     */
    @Override
    public void onItemEdit(CollageItem item, boolean shouldEdit) {
        Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.add_view_bottom);

        if (item instanceof StickerItem) {
            if (!(f instanceof OpcityFragment)) {
                // The opacity panel is added rather than replacing the slot, so it sits above
                // whatever add_view_bottom already holds.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.menu_up, R.anim.menu_down,
                                R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                        .add(R.id.add_view_bottom, OpcityFragment.newInstance(this))
                        .addToBackStack(OpcityFragment.class.getSimpleName())
                        .commit();
            }
        } else if (!(f instanceof TextFragment)) {
            // Any item that is not a StickerItem is cast to TextItem here.
            TextItem txtLayer = (TextItem) item;

            TextFragment textFragment = TextFragment.newInstance(this);
            textFragment.setTargetViewId(R.id.collage_view);

            Bundle args = new Bundle();
            // EXPAND_KEY is the inverse of shouldEdit. Padding is also sent here, which
            // addTextItem does not send.
            args.putBoolean("EXPAND_KEY", !shouldEdit);
            args.putFloat("TEXT_SIZE", txtLayer.getTextSize());
            args.putFloat("PADDING_TEXT", txtLayer.getTextPadding());
            textFragment.setArguments(args);

            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.menu_up, R.anim.menu_down,
                            R.anim.menu_pop_enter, R.anim.menu_pop_exit
                    )
                    .replace(R.id.add_view_bottom, textFragment)
                    .addToBackStack(textFragment.getClass().getSimpleName())
                    .commit();
        }
    }

    /**
     * When a touch ends, the matching open panel is popped and the selection cleared. With no such
     * panel open, the selection is kept.
     */
    @Override
    public void onItemTouchEnded(CollageItem item) {
        if (item == null) return;
        Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.add_view_bottom);
        if (item instanceof StickerItem) {
            if (f != null && f instanceof OpcityFragment) {
                getActivity().getSupportFragmentManager().popBackStack();
                collageView.clearSelection();
            }
        } else {
            if (f != null && f instanceof TextFragment) {
                getActivity().getSupportFragmentManager().popBackStack();
                collageView.clearSelection();
                collageView.hideKeyboard();
            }
        }
    }

    /**
     * Closes the sticker picker first, then loads the chosen asset path into a new collage item.
     */
    @Override
    public void onStickerPicked(String filePath) {
        getActivity().getSupportFragmentManager().popBackStack();
        addStickerFromPath(filePath);
    }

    /**
     * Returns a bitmap the size of the base photo. Stickers are drawn in collage order with their
     * own alpha, then every text item is drawn above all stickers, whatever the collage order.
     */
    private Bitmap renderCollage() {
        // Same sync as the filter button, so the drawn base and getCollageScale both use the
        // filtered photo.
        if (pendingBitmap != null) {
            BitmapHelper.addFilterPhoto = pendingBitmap;
        }

        collectCollageItems();

        TextPaint textPaint = new TextPaint();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // The output is ARGB_8888 at the photo's own size, so items are placed at photo
        // resolution, not screen size.
        Bitmap finalOutput = Bitmap.createBitmap(
                BitmapHelper.addFilterPhoto.getWidth(),
                BitmapHelper.addFilterPhoto.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(finalOutput);
        // Clears no flags and sets FILTER_BITMAP_FLAG on every draw, so scaled sticker and text
        // bitmaps are smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(BitmapHelper.addFilterPhoto, 0, 0, paint);

        for (int i = 0; i < stickerItems.size(); i++) {
            // paint is shared by all stickers, so alpha is set on each pass. The base photo was
            // drawn before any alpha change, at full opacity.
            paint.setAlpha(stickerItems.get(i).getAlpha());
            canvas.drawBitmap(
                    stickerItems.get(i).getBitmap(),
                    stickerItems.get(i).getMatrix(),
                    paint);
        }

        for (int i = 0; i < textItems.size(); i++) {
            // Only color, typeface and shader are copied from each entry's paint onto the shared
            // TextPaint before its bitmap is drawn.
            textPaint.setColor(textItems.get(i).getPaint().getColor());
            textPaint.setTypeface(textItems.get(i).getPaint().getTypeface());
            textPaint.setShader(textItems.get(i).getPaint().getShader());
            canvas.drawBitmap(
                    textItems.get(i).getBitmap(),
                    textItems.get(i).getMatrix(),
                    textPaint);
        }
        return finalOutput;
    }

    /**
     * Rebuilds stickerItems and textItems from the collage's current list. Items that are neither
     * stickers nor text are skipped.
     */
    private void collectCollageItems() {
        CollageItemList list = collageView.getListItem();

        stickerLayer = new StickerItem(collageView);

        textItems.clear();
        stickerItems.clear();

        for (int i = 0; i < list.size(); i++) {
            CollageItem item = list.get(i);

            LogUtil.debug("savedStickerView ", " size0 " + item.getMatrix());
            LogUtil.debug("savedStickerView ", " size1 " + scaleMatrix(item.getMatrix(), getCollageScale()));

            if (item instanceof StickerItem) {
                stickerItems.add(new StickerEntry(item.getBitmap(),
                        scaleMatrix(item.getMatrix(), getCollageScale()),
                        ((StickerItem) item).getStickerAlpha()));
            } else if (item instanceof TextItem) {
                textItems.add(new TextEntry(item.getBitmap(),
                        scaleMatrix(item.getMatrix(), getCollageScale()),
                        ((TextItem) item).getTextPaint()));
            }
        }
    }

    /**
     * Ratio of photo width to collage view width: a 2160 px photo in a 1080 px view gives 2.0.
     * This is float division, so a zero-width view gives Infinity instead of throwing.
     */
    private float getCollageScale() {
        return (BitmapHelper.addFilterPhoto.getWidth() * 1.0f) / collageView.getWidth();
    }

    // Maps an item matrix from view coordinates to photo coordinates.
    private Matrix scaleMatrix(Matrix matrix, float scale) {
        // The result equals the original mapping followed by a uniform scale about the origin.
        // preScale scales the source point, and the added translation moves the offset from t to
        // t*scale. Example with scale 2 and a translation of (100, 50): point (10, 0) becomes (20,
        // 0), maps to (120, 50), and shifts by (100, 50) to (220, 100), which is 2*(110, 50).
        Matrix result = new Matrix(matrix);

        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        result.preScale(scale, scale);

        Matrix trans = new Matrix();
        trans.setTranslate(transX * scale - transX, transY * scale - transY);

        result.postConcat(trans);

        return result;
    }

    /**
     * The font string is an asset path for Typeface.createFromAsset. It is applied only when the
     * current item is text.
     */
    @Override
    public void onFontSelected(String font) {
        if (collageView.getCurrentItem().getType() == CollageItem.Type.TEXT) {
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), font);
            ((TextItem) collageView.getCurrentItem()).setTypeface(tf);
            collageView.invalidate();
        }
    }

    /**
     * Sets the current text item's color. The shader is removed first, because a paint's shader
     * overrides its color.
     */
    @Override
    public void onBackgroundColorChanged(int colorCode) {
        LogUtil.error(logTag, "onTextColorListener " + colorCode);
        if (collageView.getCurrentItem().getType() == CollageItem.Type.TEXT) {
            TextItem layer = (TextItem) collageView.getCurrentItem();
            layer.setShader(null);
            layer.setTextColor(colorCode);
            collageView.invalidate();
        }
    }

    /**
     * Loads the named texture from resources and tiles it in both directions as the text shader;
     * onBackgroundColorChanged removes it again.
     */
    @Override
    public void onPatternSelected(String textureName) {
        Bitmap bitmapRsc = GpuBitmapLoader.loadBitmapFromResource(getResources(), textureName);
        BitmapShader shader = new BitmapShader(bitmapRsc,
                Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        ((TextItem) collageView.getCurrentItem()).setShader(shader);
        collageView.invalidate();
    }

    /**
     * Progress from OpcityFragment's 0 to 230 range is shifted by seekBarOffset to an alpha of 25
     * to 255; for example, progress 100 gives 125. overlayAlpha keeps the value for the next
     * opacity panel.
     */
    @Override
    public void onStickerAlphaChanged(int progress) {
        StickerItem item = (StickerItem) collageView.getCurrentItem();
        overlayAlpha = progress + AppConfig.seekBarOffset;
        item.setStickerAlpha(overlayAlpha);
        collageView.invalidate();
    }

    /**
     * Same offset as for stickers: progress 0 gives text alpha 25.
     */
    @Override
    public void onTextAlphaChanged(int progress) {
        TextItem item = (TextItem) collageView.getCurrentItem();
        textAlpha = progress + AppConfig.seekBarOffset;
        item.setTextAlpha(textAlpha);
        collageView.invalidate();
    }

    /**
     * Progress is centered at 10: progress 0 gives offset -10, 10 gives 0, and 25 gives 15. The
     * current shadowColor is reused.
     */
    @Override
    public void onTextShadowChanged(int progress) {
        shadowOffset = progress - 10;
        if (collageView.getCurrentItem().getType() == CollageItem.Type.TEXT) {
            ((TextItem) collageView.getCurrentItem()).setShadow(shadowOffset, shadowColor);
            collageView.invalidate();
        }
    }

    /**
     * Stores the color for later shadow and stroke changes and reapplies the shadow at the current
     * offset.
     */
    @Override
    public void onShadowColorChanged(int color) {
        shadowColor = color;
        if (collageView.getCurrentItem().getType() == CollageItem.Type.TEXT) {
            ((TextItem) collageView.getCurrentItem()).setShadow(shadowOffset, shadowColor);
            collageView.invalidate();
        }
    }

    /**
     * The stroke width comes straight from progress and its color is shadowColor, so a shadow
     * color change also affects later strokes.
     */
    @Override
    public void onTextStrokeChanged(int progress) {
        if (collageView.getCurrentItem().getType() == CollageItem.Type.TEXT) {
            ((TextItem) collageView.getCurrentItem()).setStroke(progress, shadowColor);
            collageView.invalidate();
        }
    }

    /**
     * Closes the filter screen. A result already applied stays pending.
     */
    @Override
    public void onFilterBack() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Only previews the result and keeps it pending; BitmapHelper.addFilterPhoto changes when the
     * filter button is pressed or at save.
     */
    @Override
    public void onFilterApplied(Bitmap bitmap) {
        pendingBitmap = bitmap;
        imageDetail.setImageBitmap(pendingBitmap);
    }
}
