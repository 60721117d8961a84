/*
 * Drives the add-view screen under Robolectric, end to end from the launcher. Before each test, a
 * 400x400 blue photo is picked for the square editor and the square save opens the collage over
 * it. Each test then adds texts or stickers, changes them through the bottom panels, filters the
 * picture or saves it. The result is checked on the items' bitmaps and matrices, on the shown
 * photo and on the saved file. Every UI action is followed by idle, so posted main-thread work has
 * run before anything is asserted. has and near compare colours channel by channel within a
 * tolerance.
 */
package com.dev.monster.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dev.monster.android.activity.LauncherActivity;
import com.dev.monster.android.common.AppConfig;
import com.dev.monster.android.custom.text.CollageItem;
import com.dev.monster.android.custom.text.CollageView;
import com.dev.monster.android.custom.text.StickerItem;
import com.dev.monster.android.custom.text.TextItem;
import com.dev.monster.android.fragment.AddViewFragment;
import com.dev.monster.android.fragment.OpcityFragment;
import com.dev.monster.android.fragment.face.SaveFileActivity;
import com.dev.monster.android.fragment.text.TextFragment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;

import monster.com.lib_filter.filter.FilterFragment;
import monster.com.lib_gallery.loader.BitmapHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddViewFragmentTest {
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity home;
    private CollageView collage;

    @Before
    public void openFromSquareSave() {
        // These alpha fields are static, so a value left by an earlier test would carry over;
        // setting both to AppConfig.maxAlpha starts every test at full opacity.
        AddViewFragment.overlayAlpha = AddViewFragment.textAlpha = AppConfig.maxAlpha;
        controller = Flows.launcher();
        home = controller.get();
        home.findViewById(R.id.btn_square).performClick();
        Flows.pick(home, Flows.writePhoto("text.jpg", 400, 400, Color.BLUE));
        home.findViewById(R.id.btn_square_save).performClick();
        // Idling before the lookup lets the screen switch posted by the save finish, so
        // collage_view exists.
        idle();
        collage = home.findViewById(R.id.collage_view);
    }

    private void idle() {
        // Runs main-looper tasks due within the next second, which covers work posted with a delay
        // by the previous action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    private Fragment bottom() {
        return home.getSupportFragmentManager().findFragmentById(R.id.add_view_bottom);
    }

    /**
     * Opening the text panel makes a new text item current; typing then goes through the input
     * connection the collage itself creates, as a soft keyboard's would.
     */
    private TextItem typeText(String text) {
        click(R.id.btn_text);
        InputConnection input = collage.onCreateInputConnection(new EditorInfo());
        input.commitText(text, 1);
        return (TextItem) collage.getCurrentItem();
    }

    /**
     * Indexes the children of text_tabs: the tests use 0 as the keyboard tab, 1 for fonts, 2 for
     * colours and patterns, and 3 for the opacity, shadow and outline sliders.
     */
    private void tab(int i) {
        ((ViewGroup) home.findViewById(R.id.text_tabs)).getChildAt(i).performClick();
        idle();
    }

    /**
     * The strip is the container's first child and its first child holds the swatches, so i is the
     * swatch's position; the colour tests expect index 2 to be red.
     */
    private void swatch(int container, int i) {
        View strip = ((ViewGroup) home.findViewById(container)).getChildAt(0);
        ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(i).performClick();
        idle();
    }

    private void seek(int id, int progress) {
        ((SeekBar) home.findViewById(id)).setProgress(progress);
        idle();
    }

    // True when a pixel of at least partial opacity has the colour.
    private static boolean has(Bitmap b, int color, int tolerance) {
        // Alpha above 100 skips faint edge pixels. OR-ing 0xFF000000 forces alpha to 255, so only
        // the colour channels can differ from an opaque colour such as Color.RED.
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                if (Color.alpha(p) > 100 && near(p | 0xFF000000, color, tolerance)) return true;
            }
        }
        return false;
    }

    /**
     * All four channels must lie within the tolerance; a tolerance of 0 asks for an exact match.
     */
    private static boolean near(int a, int b, int tolerance) {
        return Math.abs(Color.alpha(a) - Color.alpha(b)) <= tolerance && Math.abs(Color.red(a) - Color.red(b)) <= tolerance
                && Math.abs(Color.green(a) - Color.green(b)) <= tolerance && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }

    /**
     * xy holds one x,y pair per pointer: two values for one finger, four for two.
     */
    private void touch(int action, float... xy) {
        collage.dispatchTouchEvent(Flows.event(action, xy));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /**
     * Maps the bitmap's middle through the item's matrix, which gives the item's centre in collage
     * coordinates; the tests tap and drag there.
     */
    private static float[] center(CollageItem item) {
        float[] p = {item.getBitmap().getWidth() / 2f, item.getBitmap().getHeight() / 2f};
        item.getMatrix().mapPoints(p);
        return p;
    }

    /**
     * Picks the picker's first entry. The picker must close on the pick, and the new sticker is
     * taken as the last entry of the collage's item list.
     */
    private StickerItem addSticker() {
        click(R.id.btn_sticker);
        Fragment picker = home.getSupportFragmentManager().findFragmentById(R.id.container_add_view);
        ((ViewGroup) picker.getView()).getChildAt(0).performClick();
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.container_add_view));
        return (StickerItem) collage.getListItem().get(collage.getListItem().size() - 1);
    }

    @Test
    public void opensOverTheSquarePictureWithTheOverlayOnIt() {
        ImageView photo = home.findViewById(R.id.image_detail);
        // The photo view must show the very bitmap object held in BitmapHelper.addFilterPhoto, not
        // a copy.
        assertSame(BitmapHelper.addFilterPhoto, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        // The overlay covers the drawn picture exactly, as the save's scale-only mapping needs.
        int[] a = new int[2], b = new int[2];
        photo.getLocationInWindow(a);
        collage.getLocationInWindow(b);
        assertEquals(a[0], b[0]);
        assertEquals(a[1], b[1]);
        assertEquals(photo.getWidth(), collage.getWidth());
        assertEquals(photo.getHeight(), collage.getHeight());
        // Square photo input must yield a square overlay of non-zero size.
        assertTrue(collage.getWidth() > 0 && collage.getWidth() == collage.getHeight());
    }

    @Test
    public void addsATextAndTypesIt() {
        click(R.id.btn_text);
        TextItem text = (TextItem) collage.getCurrentItem();
        assertTrue(bottom() instanceof TextFragment);
        assertEquals(0, ((TextFragment) bottom()).getSelectedTab());
        InputMethodManager imm = (InputMethodManager) home.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // The width of the empty item is the baseline: the bitmap must grow as text is typed and
        // shrink as it is deleted.
        int empty = text.getBitmap().getWidth();
        int color = home.getResources().getColor(R.color.text_default);
        assertFalse(has(text.getBitmap(), color, 0));

        InputConnection input = collage.onCreateInputConnection(new EditorInfo());
        input.commitText("Hello", 1);
        int typed = text.getBitmap().getWidth();
        assertTrue(typed > empty);
        assertTrue(has(text.getBitmap(), color, 0));
        // Removes three characters before the cursor, so "Hello" becomes "He" and the bitmap
        // narrows.
        input.deleteSurroundingText(3, 0);
        assertTrue(text.getBitmap().getWidth() < typed);

        // Another tab hides the keyboard; back on the keyboard tab it shows again.
        tab(1);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        tab(0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void fontTabSetsTheTypeface() {
        TextItem text = typeText("Font");
        int before = text.getBitmap().getWidth();
        tab(1);
        RecyclerView fonts = home.findViewById(R.id.recycler_font);
        fonts.getChildAt(0).performClick();
        // Any other width shows the text was drawn again with the picked typeface.
        assertNotEquals(before, text.getBitmap().getWidth());
    }

    @Test
    public void colourTabFillsTheTextWithTheSwatch() {
        TextItem text = typeText("Red");
        tab(2);
        swatch(R.id.container_color, 2);
        assertTrue(has(text.getBitmap(), Color.RED, 0));
        // The exact default text colour must be gone, so the swatch replaced the fill instead of
        // being added to it.
        assertFalse(has(text.getBitmap(), home.getResources().getColor(R.color.text_default), 0));
    }

    @Test
    public void patternFillsTheTextWithThePicture() throws Exception {
        TextItem text = typeText("Tile");
        tab(2);
        ViewGroup grid = home.findViewById(R.id.grid_view_pattenr);
        grid.getChildAt(0).findViewById(R.id.img_pattenr).performClick();
        assertTrue(text.getTextPaint().getShader() instanceof BitmapShader);
        int pattern;
        try (InputStream in = home.getAssets().open("pattern/ic_bag_1.jpg")) {
            // The pattern's top-left pixel is a colour the tiled fill must produce somewhere in
            // the letters.
            pattern = BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
        assertTrue(has(text.getBitmap(), pattern, 0));
        // A solid colour afterwards replaces the pattern.
        swatch(R.id.container_color, 2);
        // Choosing a colour clears the shader, and the pattern's colour disappears from the
        // letters.
        assertNull(text.getTextPaint().getShader());
        assertFalse(has(text.getBitmap(), pattern, 0));
    }

    @Test
    public void opacitySliderStartsAtTheTextAlphaAndSetsIt() {
        TextItem text = typeText("Alpha");
        // A new text resets the shared alpha to its own full opacity: the slider sits at the top.
        tab(3);
        SeekBar slider = home.findViewById(R.id.seekbar_text_size);
        // The slider shows alpha minus AppConfig.seekBarOffset, so full alpha 255 sits at 255 -
        // offset.
        assertEquals(255 - AppConfig.seekBarOffset, slider.getProgress());
        seek(R.id.seekbar_text_size, 100);
        // Alpha is progress plus the offset, as the sticker test also checks at progress 0, so
        // progress 100 gives 125. Both the item's stored alpha and its paint's alpha must carry
        // it.
        assertEquals(125, text.getTextAlpha());
        assertEquals(125, text.getTextPaint().getAlpha());
        // Reopened, the panel starts where the alpha is, with no jump on the first drag.
        click(R.id.add_view_exit);
        // With the panel closed, a tap on the text selects it again and brings back its panel for
        // the tab switch that follows.
        tap(center(text)[0], center(text)[1]);
        tab(3);
        assertEquals(100, ((SeekBar) home.findViewById(R.id.seekbar_text_size)).getProgress());
    }

    @Test
    public void shadowOffsetAndColourAndOutline() {
        TextItem text = typeText("Shade");
        int plain = text.getBitmap().getWidth();
        // Tolerance 40 lets shadow pixels that are near black but blended with other colours count
        // as black.
        assertFalse(has(text.getBitmap(), Color.BLACK, 40));
        tab(3);
        seek(R.id.seekbar_text_shadow, 20);
        // A shadow offset widens the rendered bitmap to make room for it.
        assertTrue(text.getBitmap().getWidth() > plain);
        assertTrue(has(text.getBitmap(), Color.BLACK, 40));

        swatch(R.id.container_color_shadow, 2);
        assertFalse(has(text.getBitmap(), Color.BLACK, 40));
        assertTrue(has(text.getBitmap(), Color.RED, 40));

        // At progress 10 the shadow is gone; the width taken next is the baseline the outline must
        // exceed.
        seek(R.id.seekbar_text_shadow, 10);
        assertFalse(has(text.getBitmap(), Color.RED, 40));
        int noShadow = text.getBitmap().getWidth();
        // The outline takes the shadow colour.
        seek(R.id.seekbar_text_stroke, 6);
        assertTrue(text.getBitmap().getWidth() > noShadow);
        // An exact red match shows the outline is drawn in the red picked earlier for the shadow.
        assertTrue(has(text.getBitmap(), Color.RED, 0));
    }

    @Test
    public void addsAStickerAndSetsItsOpacity() {
        StickerItem sticker = addSticker();
        // A newly added sticker leaves nothing selected; it must land at the collage centre within
        // one pixel.
        assertNull(collage.getCurrentItem());
        float[] c = center(sticker);
        assertEquals(collage.getWidth() / 2f, c[0], 1);
        assertEquals(collage.getHeight() / 2f, c[1], 1);

        // A plain tap on the sticker selects it and opens the opacity panel, unlike the drag
        // below.
        tap(c[0], c[1]);
        assertSame(sticker, collage.getCurrentItem());
        assertTrue(bottom() instanceof OpcityFragment);
        SeekBar slider = home.findViewById(R.id.seekbar_opacity);
        assertEquals(255 - AppConfig.seekBarOffset, slider.getProgress());
        seek(R.id.seekbar_opacity, 0);
        assertEquals(AppConfig.seekBarOffset, sticker.getStickerAlpha());
    }

    @Test
    public void movesScalesRotatesAndSelectsItems() {
        StickerItem sticker = addSticker();
        float[] c = center(sticker);
        // Down, two moves and up add up to a shift of (+40, +10), and the centre must move by the
        // same amount.
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_MOVE, c[0] + 20, c[1]);
        touch(MotionEvent.ACTION_MOVE, c[0] + 40, c[1] + 10);
        touch(MotionEvent.ACTION_UP, c[0] + 40, c[1] + 10);
        idle();
        // A drag selects and moves without opening the panel.
        assertSame(sticker, collage.getCurrentItem());
        assertNull(bottom());
        float[] moved = center(sticker);
        assertEquals(c[0] + 40, moved[0], 0.5);
        assertEquals(c[1] + 10, moved[1], 0.5);

        // The second finger turns a quarter clockwise around the first and spreads it.
        float x = moved[0], y = moved[1];
        touch(MotionEvent.ACTION_DOWN, x, y);
        // ACTION_POINTER_DOWN carries the pointer index in the bits above
        // ACTION_POINTER_INDEX_SHIFT; index 1 marks the second finger, placed 200 px to the right.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 200, y);
        // Step i puts the second finger at 9*i degrees and radius 200 + 10*i around the first.
        // With y growing downward the turn is clockwise, and it ends at 90 degrees and radius 300,
        // which is 1.5 times the start distance.
        for (int i = 1; i <= 10; i++) {
            double a = Math.toRadians(9 * i);
            float r = 200 + 10 * i;
            touch(MotionEvent.ACTION_MOVE, x, y, x + (float) (r * Math.cos(a)), y + (float) (r * Math.sin(a)));
        }
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x, y + 300);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
        Matrix m = sticker.getMatrix();
        float[] v = new float[9];
        m.getValues(v);
        // For a rotate-and-scale matrix, MSCALE_X is s*cos(a) and MSKEW_Y is s*sin(a), so atan2
        // gives the angle a, here 90 within 2 degrees.
        assertEquals(90, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 2);
        // mapRadius(1) gives the scale factor; the 1.5 spread must show as more than 1.2.
        assertTrue(m.mapRadius(1f) > 1.2f);
        assertEquals(x, center(sticker)[0], 0.5);
        assertEquals(y, center(sticker)[1], 0.5);

        // With the text panel open, a tap on another text moves the keyboard to it; a tap on
        // empty space closes the panel and deselects.
        TextItem first = typeText("One");
        click(R.id.add_view_exit);
        TextItem second = typeText("Two");
        c = center(second);
        // Moving the second text 80 px down lets a tap at the first text's centre reach the first
        // instead of the second.
        Flows.drag(collage, c[0], c[1], c[0], c[1] + 80);
        InputMethodManager imm = (InputMethodManager) home.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard first means the later visibility check can only pass if the tap on
        // the first text showed it again.
        imm.hideSoftInputFromWindow(collage.getWindowToken(), 0);
        tap(center(first)[0], center(first)[1]);
        assertSame(first, collage.getCurrentItem());
        assertTrue(bottom() instanceof TextFragment);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        int w = first.getBitmap().getWidth();
        // The typed character must go to the first text, which is the one now holding the input
        // connection.
        collage.onCreateInputConnection(new EditorInfo()).commitText("!", 1);
        assertTrue(first.getBitmap().getWidth() > w);
        // (2, 2) is a corner of the collage with no item under it.
        tap(2, 2);
        assertNull(collage.getCurrentItem());
        assertNull(bottom());
        tap(center(first)[0], center(first)[1]); // a text tapped with no panel shown is selected
        assertSame(first, collage.getCurrentItem());
    }

    @Test
    public void filtersThePicture() {
        click(R.id.btn_filter);
        Fragment filter = home.getSupportFragmentManager().findFragmentById(R.id.container_filter);
        assertTrue(filter instanceof FilterFragment);
        ((ViewGroup) home.findViewById(R.id.filter_list)).getChildAt(1).performClick();
        idle();
        ImageView photo = home.findViewById(R.id.image_detail);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        int p = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Red, green and blue within 2 of each other at the centre mean the blue photo came out
        // grey, so the second filter entry was applied.
        assertEquals(Color.red(p), Color.blue(p), 2);
        assertEquals(Color.green(p), Color.blue(p), 2);
        click(R.id.filter_back);
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.container_filter));
        // Saving keeps the filtered picture.
        click(R.id.blur_save);
        // Saving must adopt the exact bitmap shown on screen as BitmapHelper.addFilterPhoto.
        assertSame(shown, BitmapHelper.addFilterPhoto);

        // Recreated by the system, the filter screen has no picture and closes.
        click(R.id.btn_filter);
        // The activity is recreated while the filter screen is open; its fragment must not come
        // back.
        controller.recreate();
        home = controller.get();
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.container_filter));
    }

    @Test
    public void savesThePictureWithTheItemsWhereTheyWere() throws Exception {
        // The faded sticker is set to progress 0, deselected and dragged away. The solid sticker
        // then takes the centre, and the text is moved 70 px up, so the three points sampled in
        // the file do not overlap.
        StickerItem faded = addSticker();
        tap(center(faded)[0], center(faded)[1]);
        seek(R.id.seekbar_opacity, 0);
        tap(2, 2);
        float[] c = center(faded);
        Flows.drag(collage, c[0], c[1], c[0] - 60, c[1] + 60);
        StickerItem solid = addSticker();
        TextItem text = typeText("Save");
        c = center(text);
        Flows.drag(collage, c[0], c[1], c[0], c[1] - 70);
        idle();

        click(R.id.blur_save);
        // Saving starts SaveFileActivity, and the file to decode comes from the path in its intent
        // extra.
        Intent saved = shadowOf(home).getNextStartedActivity();
        assertEquals(SaveFileActivity.class.getName(), saved.getComponent().getClassName());
        Bitmap file;
        try (InputStream in = new FileInputStream(saved.getStringExtra(AppConfig.saveImgFilePathKey))) {
            file = BitmapFactory.decodeStream(in);
        }
        // Screen points map into the file by one scale factor with no offset; for example, a file
        // twice the collage width gives 2, so (100, 50) reads file pixel (200, 100).
        float scale = file.getWidth() / (float) collage.getWidth();
        int red = solid.getBitmap().getPixel(solid.getBitmap().getWidth() / 2, solid.getBitmap().getHeight() / 2);
        int[] at = new int[2];
        c = center(solid);
        // The sticker's own centre colour must appear in the file at its on-screen centre; a
        // tolerance of 12 allows for JPEG compression.
        assertTrue(near(file.getPixel((int) (c[0] * scale), (int) (c[1] * scale)), red, 12));
        // The faded sticker keeps its own alpha: mostly the picture under it.
        c = center(faded);
        int under = BitmapHelper.addFilterPhoto.getPixel((int) (c[0] * scale), (int) (c[1] * scale));
        int f = file.getPixel((int) (c[0] * scale), (int) (c[1] * scale));
        // At the faded sticker, the red channel must stay within 60 of the picture underneath
        // while the pixel is far from the solid sticker's colour.
        assertTrue(Math.abs(Color.red(f) - Color.red(under)) < 60 && !near(f, red, 60));
        // A pixel inside a letter lands where the letter was on screen.
        Bitmap letters = text.getBitmap();
        int color = home.getResources().getColor(R.color.text_default);
        // Looks for a 2x2 block of the exact text colour, scanning rows from the top; the outer
        // loop stops once a row has been recorded.
        for (int y = 0; y < letters.getHeight() && at[1] == 0; y++) {
            for (int x = 0; x < letters.getWidth(); x++) {
                if (letters.getPixel(x, y) == color && letters.getPixel(x + 1, y) == color
                        && letters.getPixel(x, y + 1) == color && letters.getPixel(x + 1, y + 1) == color) {
                    at[0] = x;
                    at[1] = y;
                    break;
                }
            }
        }
        // The block's shared corner (x+1, y+1) goes through the text's matrix into collage
        // coordinates, and then through the save scale into the file.
        float[] p = {at[0] + 1, at[1] + 1};
        text.getMatrix().mapPoints(p);
        assertTrue(near(file.getPixel((int) (p[0] * scale), (int) (p[1] * scale)), color, 40));
    }
}
