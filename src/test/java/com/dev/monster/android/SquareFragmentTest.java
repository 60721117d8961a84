/*
 * Exercises the square editor through the real home screen: before each test the app is launched,
 * the square button is pressed and the gallery is answered with a generated photo, then looper
 * time runs so the fragment and its first drawing settle. Pixels are read by drawing the square
 * view into a bitmap of its own size and are compared per channel within 40. Tools open as a
 * bottom bar and as panels in content_square_effect. The tests drive touches, seek bars, list
 * items and back presses, and two of them recreate the activity through the kept controller.
 */
package com.dev.monster.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dev.monster.android.Flows.near;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dev.monster.android.activity.LauncherActivity;
import com.dev.monster.android.fragment.AddViewFragment;
import com.dev.monster.android.fragment.SquareFragment;

import java.io.InputStream;
import java.time.Duration;

import monster.com.lib_gallery.loader.BitmapHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/**
 * The square editor from the home screen: a 400x200 blue photo (white square in its top-left
 * quarter) is fitted as 320x160 into the 320 px square of a 320x640 dp screen at y 80..240; the
 * white square sits at x 40..120, y 100..140.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h640dp")
public class SquareFragmentTest {
    /**
     * Kept so a test can have the system recreate the activity; after recreate, home must be
     * fetched again from it.
     */
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity home;
    /**
     * The square's drawing view; every coordinate in the pixel checks is in its frame.
     */
    private View square;

    @Before
    public void openPhotoInSquare() {
        // thumbnailBlur is static and the blur test drops it to 1, so it is reset before each
        // test; that test expects its seek bar to start at 15.
        SquareFragment.thumbnailBlur = 15;
        controller = Flows.launcher();
        home = controller.get();
        home.findViewById(R.id.btn_square).performClick();
        Flows.pick(home, Flows.writePhoto("square.jpg", 400, 200, Color.BLUE));
        // A full second of looper time, not just the tasks due now, so delayed work from the pick
        // finishes.
        idle();
        assertTrue(fragment(R.id.content_main) instanceof SquareFragment);
        square = ((ViewGroup) home.findViewById(R.id.container_square)).getChildAt(0);
    }

    private void idle() {
        // idleFor moves the paused main looper's clock ahead by one second, running each task that
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Fragment fragment(int id) {
        return home.getSupportFragmentManager().findFragmentById(id);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    private void clickItem(int list, int position) {
        // Null if that position is not laid out, which fails the test here.
        View item = ((RecyclerView) home.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
        // Some rows carry the click listener themselves and others only on their first child, so
        // the view that has it is clicked.
        View target = item instanceof ViewGroup ? ((ViewGroup) item).getChildAt(0) : item;
        (item.hasOnClickListeners() ? item : target).performClick();
        idle();
    }

    private Bitmap shot() {
        // Same size as the square view, so shot pixels use the same coordinates as touches.
        Bitmap b = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
        square.draw(new Canvas(b));
        return b;
    }

    private void assertPixel(int color, int x, int y) {
        int p = shot().getPixel(x, y);
        // The message gives the coordinates and both colours in hex; near ignores alpha.
        assertTrue(String.format("(%d,%d) is %08x, not %08x", x, y, p, color), near(p, color, 40));
    }

    private void touch(View view, int action, float... xy) {
        view.dispatchTouchEvent(Flows.event(action, xy));
    }

    private void whiteBackground() {
        click(R.id.btn_square_popular);
        clickItem(R.id.recycler_popular, 0);
    }

    private static int pointerAction(int action, int index) {
        // Puts the pointer index above bit 8: POINTER_DOWN (5) for index 1 becomes 5 | 256 = 261.
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    @Test
    public void opensFittedOnBlurredCopyAndMovesPinchesAndRotatesWithSnapping() {
        Bitmap open = shot();
        // (160, 200) is the photo's centre, since it spans y 80..240; (80, 120) lies inside the
        // white square.
        assertTrue(near(open.getPixel(160, 200), Color.BLUE, 40));
        assertTrue(near(open.getPixel(80, 120), Color.WHITE, 40));
        int bg = open.getPixel(160, 20);
        // (160, 20) is above the fitted photo, so it shows the background copy, which must stay
        // blue-dominant.
        assertTrue("blurred photo behind", Color.blue(bg) > 150 && Color.red(bg) < 150);

        // A white background makes every pixel off the photo white, so later checks can tell photo
        // from background.
        whiteBackground();
        assertPixel(Color.WHITE, 160, 20);
        // drag right by 40: the white square moves to x 80..160
        Flows.drag(square, 130, 120, 170, 120);
        // (150, 120) now falls in the moved square and (60, 120) in the blue to its left.
        assertPixel(Color.WHITE, 150, 120);
        assertPixel(Color.BLUE, 60, 120);
        // Drags back so the photo sits where it opened.
        Flows.drag(square, 170, 120, 130, 120);
        // a touch outside the photo is not taken
        Flows.drag(square, 160, 20, 160, 60);
        assertPixel(Color.WHITE, 160, 70);

        // two fingers turned clockwise by 88 degrees: the photo snaps to a quarter turn clockwise
        touch(square, MotionEvent.ACTION_DOWN, 100, 160);
        touch(square, pointerAction(MotionEvent.ACTION_POINTER_DOWN, 1), 100, 160, 220, 160);
        // The finger vector turns from (120, 0) to about (4.19, 119.93): atan2 gives about 88
        // degrees and the length stays about 120, so nothing is scaled.
        touch(square, MotionEvent.ACTION_MOVE, 100, 160, 104.19f, 279.93f);
        touch(square, pointerAction(MotionEvent.ACTION_POINTER_UP, 1), 100, 160, 104.19f, 279.93f);
        touch(square, MotionEvent.ACTION_UP, 100, 160);
        Bitmap turned = shot();
        // Turned a quarter about (160, 160), the 320x160 photo spans x 80..240, y 0..320: (160,
        // 20) is now photo and (70, 160) is white background.
        assertTrue(near(turned.getPixel(160, 20), Color.BLUE, 40));
        assertTrue(near(turned.getPixel(70, 160), Color.WHITE, 40));
        // Both points lie 4 px inside the left edge at x 80, near the top and the bottom; a 2
        // degree lean would move that edge about 5 px at 150 px from the centre, putting one of
        // them off the photo.
        assertTrue("snapped to 90", near(turned.getPixel(84, 12), Color.BLUE, 40) && near(turned.getPixel(84, 308), Color.BLUE, 40));
        // The white square x 40..120, y 100..140, turned clockwise about (160, 160), lands at x
        // 180..220, y 40..120, which holds (200, 80).
        assertTrue("followed the fingers", near(turned.getPixel(200, 80), Color.WHITE, 40));

        // pinch apart: 240 to 300 px after the slop, a quarter larger about the photo's centre
        touch(square, MotionEvent.ACTION_DOWN, 160, 60);
        touch(square, pointerAction(MotionEvent.ACTION_POINTER_DOWN, 1), 160, 60, 160, 260);
        // The fingers go from 200 px apart to 240 and then to 300.
        touch(square, MotionEvent.ACTION_MOVE, 160, 40, 160, 280);
        touch(square, MotionEvent.ACTION_MOVE, 160, 10, 160, 310);
        touch(square, pointerAction(MotionEvent.ACTION_POINTER_UP, 1), 160, 10, 160, 310);
        touch(square, MotionEvent.ACTION_UP, 160, 10);
        // 1.25 times the turned photo's width of 160 is 200, so it now spans x 60..260 and (70,
        // 160), background before, is photo.
        assertPixel(Color.BLUE, 70, 160);
    }

    /** The default 320x470 dp screen leaves 470 - 210 = 260 px: the photo is fitted as 260x130. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void shortScreenShowsAndSavesTheWholeSquare() {
        View container = home.findViewById(R.id.container_square);
        assertEquals(260, container.getWidth());
        assertEquals(container.getWidth(), square.getWidth());
        assertEquals(container.getHeight(), square.getHeight());
        whiteBackground();
        // The 260x130 fitted photo spans the full width at y 65..195, so both side pixels at y 130
        // are blue; its white square scales by 0.65 to about x 33..97, y 81..114, holding (50,
        // 98), while (130, 60) is above the photo.
        assertPixel(Color.BLUE, 3, 130);
        assertPixel(Color.BLUE, 256, 130);
        assertPixel(Color.WHITE, 130, 60);
        assertPixel(Color.WHITE, 50, 98);
        // drag right by 30: the white square moves from x 33..97 to 63..127
        Flows.drag(square, 100, 150, 130, 150);
        assertPixel(Color.BLUE, 50, 98);
        assertPixel(Color.WHITE, 120, 98);

        Bitmap shown = shot();
        click(R.id.btn_square_save);
        Bitmap out = BitmapHelper.addFilterPhoto;
        for (int x = 10; x < 260; x += 40) {
            for (int y = 10; y < 260; y += 40) {
                // Grid points every 40 px from 10 are mapped onto the output by scaling with its
                // size over 260, so the output need not be 260 px.
                assertTrue(near(shown.getPixel(x, y), out.getPixel(x * out.getWidth() / 260, y * out.getHeight() / 260), 40));
            }
        }
    }

    @Test
    public void originalFillsTheSquareAndInSquareFitsAgain() {
        Bitmap open = shot();
        click(R.id.btn_square_original);
        // Filling the square, the photo now covers (160, 20).
        assertPixel(Color.BLUE, 160, 20);
        assertEquals(home.getString(R.string.insquare), ((TextView) home.findViewById(R.id.tv_square)).getText().toString());
        click(R.id.btn_square_original);
        // sameAs needs identical pixels, so toggling back must reproduce the opening drawing
        // exactly.
        assertTrue(open.sameAs(shot()));
        assertEquals(home.getString(R.string.original), ((TextView) home.findViewById(R.id.tv_square)).getText().toString());
    }

    @Test
    public void popularEffects() {
        whiteBackground();
        assertPixel(Color.WHITE, 160, 20);
        // (3, 160) is on the photo's left edge, blue before the shadow item.
        assertPixel(Color.BLUE, 3, 160);
        clickItem(R.id.recycler_popular, 2);
        int edge = shot().getPixel(3, 160);
        // With the inset shadow the edge turns a grey with red close to blue, instead of pure
        // blue.
        assertTrue("shadow inset", Color.red(edge) > 60 && Math.abs(Color.red(edge) - Color.blue(edge)) < 40);
        // Clicking the same item again turns the effect off.
        clickItem(R.id.recycler_popular, 2);
        assertPixel(Color.BLUE, 3, 160);

        // nested copies: the smallest copy's white square lies at 70..130 x 130..150
        assertPixel(Color.BLUE, 100, 145);
        clickItem(R.id.recycler_popular, 3);
        assertPixel(Color.WHITE, 100, 145);
        clickItem(R.id.recycler_popular, 3);
        assertPixel(Color.BLUE, 100, 145);

        // 200 px fades from each edge overlap on a 320x160 photo: even its centre is faint
        clickItem(R.id.recycler_popular, 4);
        assertPixel(Color.WHITE, 2, 160);
        int centre = shot().getPixel(160, 200);
        // The centre keeps some blue but is lightened towards white by the overlapping fades.
        assertTrue(Color.red(centre) > 100 && Color.blue(centre) > Color.red(centre) + 10);

        clickItem(R.id.recycler_popular, 1);
        int bg = shot().getPixel(160, 20);
        // Item 1 brings back the blurred copy behind, checked as at opening.
        assertTrue(Color.blue(bg) > 150 && Color.red(bg) < 150);
    }

    @Test
    public void blurStrengthAndAnotherBackgroundPhoto() {
        click(R.id.btn_square_blur);
        Bitmap before = shot();
        SeekBar seek = home.findViewById(R.id.square_blur_seekbar);
        // Matches thumbnailBlur as set in openPhotoInSquare.
        assertEquals(15, seek.getProgress());
        seek.setProgress(0);
        // setProgress does not call onStopTrackingTouch, so the test calls it to make the change
        // take effect.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle();
        // Progress 0 gives a blur of 1, not 0.
        assertEquals(1, SquareFragment.thumbnailBlur);
        assertFalse(before.sameAs(shot()));

        home.findViewById(R.id.img_square_preview).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // the picker answers with a content Uri whose provider knows the file
        final String red = Flows.writePhoto("red.jpg", 200, 200, Color.RED);
        // The provider answers any query with one row holding the file path, whatever column was
        // asked for.
        ShadowContentResolver.registerProviderInternal("photos.test", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(p);
                c.addRow(new Object[]{red});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.test/1")));
        idle();
        Bitmap after = shot();
        // (160, 300) is below the photo, now over the red picture's blur; the photo's centre stays
        // blue.
        assertTrue(Color.red(after.getPixel(160, 300)) > 150 && Color.blue(after.getPixel(160, 300)) < 100);
        assertTrue(near(after.getPixel(160, 200), Color.BLUE, 40));
    }

    @Test
    public void colourAndPatternBackgrounds() throws Exception {
        click(R.id.btn_square_bg);
        clickItem(R.id.recycler_square_bg, 0);
        clickItem(R.id.recycler_square_bg, 3);
        assertPixel(Color.RED, 160, 20);
        assertPixel(Color.BLUE, 160, 200);

        home.onBackPressed();
        idle();
        // Back returns to a list of 8 entries rather than closing the tool.
        assertEquals(8, ((RecyclerView) home.findViewById(R.id.recycler_square_bg)).getAdapter().getItemCount());
        clickItem(R.id.recycler_square_bg, 2);
        clickItem(R.id.recycler_square_bg, 4);
        int tile;
        try (InputStream in = home.getAssets().open("square_bg/pattern/2/pattern_5.jpg")) {
            // The tile's top-left pixel is expected at two points off the photo, so the pattern
            // covers the background.
            tile = BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
        assertPixel(tile, 160, 20);
        assertPixel(tile, 10, 300);
    }

    @Test
    public void cascadeTilesTheBackgroundUpToFourSquares() {
        Bitmap plain = shot();
        click(R.id.btn_square_cascade);
        Bitmap four = shot();
        assertFalse(plain.sameAs(four));
        SeekBar count = home.findViewById(R.id.cascade_count_seekbar);
        // Progress 0 gives a different picture; progress 9 gives back the opening one, pixel for
        // pixel.
        count.setProgress(0);
        idle();
        Bitmap one = shot();
        assertFalse(one.sameAs(four));
        count.setProgress(9);
        idle();
        assertTrue(shot().sameAs(four));
        SeekBar blur = home.findViewById(R.id.cascade_blur_seekbar);
        blur.setProgress(60);
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        idle();
        assertFalse(shot().sameAs(four));
        // The photo itself is unchanged by the cascade blur.
        assertPixel(Color.BLUE, 160, 200);
    }

    @Test
    public void frameOverlaysThePhoto() {
        click(R.id.btn_square_frame);
        clickItem(R.id.recycler_square_frame, 0);
        int corner = shot().getPixel(5, 85);
        // (5, 85) is near the photo's top-left corner, where the frame draws a red-dominant
        // colour.
        assertTrue(Color.red(corner) > 150 && Color.blue(corner) < 100);
        assertPixel(Color.BLUE, 160, 200);
        // the picked icon, and only it, is outlined
        RecyclerView list = home.findViewById(R.id.recycler_square_frame);
        assertTrue(near(edgeOf(list.findViewHolderForAdapterPosition(0).itemView), Color.rgb(0, 235, 232), 40));
        assertFalse(near(edgeOf(list.findViewHolderForAdapterPosition(1).itemView), Color.rgb(0, 235, 232), 40));
    }

    private static int edgeOf(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        // The middle pixel of the left edge, where the selection outline is drawn.
        return b.getPixel(0, view.getHeight() / 2);
    }

    @Test
    public void flaresAtHalfOpacityAreBakedIn() {
        click(R.id.btn_square_flare);
        clickItem(R.id.flares_rview, 0);
        ((SeekBar) home.findViewById(R.id.flares_seekbar)).setProgress(50);
        click(R.id.btn_flares_save);
        assertNull(fragment(R.id.content_square_effect));
        // A point on the photo where the baked flare raises red to between 80 and 170 while blue
        // stays above 140.
        int p = shot().getPixel(218, 189);
        assertTrue(Integer.toHexString(p), Color.red(p) > 80 && Color.red(p) < 170 && Color.blue(p) > 140);

        // Recreated by the system, the panel has no picture to work on: it closes over the photo.
        click(R.id.btn_square_flare);
        // recreate destroys the activity and builds a new one, so the old home reference is stale.
        controller.recreate();
        home = controller.get();
        idle();
        assertNull(fragment(R.id.content_square_effect));
        assertTrue(fragment(R.id.content_main) instanceof SquareFragment);
    }

    @Test
    public void adjustPreviewsAppliesAndLeavingUndoes() {
        click(R.id.btn_square_adjust);
        ((SeekBar) home.findViewById(R.id.adjust_brightness)).setProgress(200);
        idle();
        // Full brightness turns the blue centre white in the preview.
        assertPixel(Color.WHITE, 160, 200);
        click(R.id.btn_adjust_save);
        assertNull(fragment(R.id.content_square_effect));
        assertNotNull(fragment(R.id.content_main));
        assertPixel(Color.WHITE, 160, 200);

        click(R.id.btn_square_adjust);
        ((SeekBar) home.findViewById(R.id.adjust_brightness)).setProgress(0);
        idle();
        // Brightness 0 shows black; back then drops this preview and the applied white stays.
        assertPixel(Color.BLACK, 160, 200);
        home.onBackPressed();
        idle();
        assertNull(fragment(R.id.content_square_effect));
        assertPixel(Color.WHITE, 160, 200);
    }

    @Test
    public void rotateAndMirrorAreLaidOutAnew() {
        click(R.id.btn_square_edit);
        click(R.id.btn_rotate_right);
        click(R.id.btn_edit_save);
        assertNull(fragment(R.id.content_square_effect));
        // portrait 160x320 centred: white square at x 180..220, y 40..120
        assertPixel(Color.WHITE, 200, 80);
        assertPixel(Color.BLUE, 160, 300);
        click(R.id.btn_square_edit);
        // The saved turn is the picture's own size, with no scale from the screen.
        Bitmap turned = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.img_edit)).getDrawable()).getBitmap();
        assertEquals(160, turned.getWidth());
        assertEquals(320, turned.getHeight());
        click(R.id.btn_flip_left);
        click(R.id.btn_edit_save);
        // Mirroring the portrait photo about x 160 moves the white square from x 180..220 to
        // 100..140.
        assertPixel(Color.WHITE, 120, 80);
        assertPixel(Color.BLUE, 200, 80);
    }

    @Test
    public void cropKeepsTheMovedRectangle() {
        click(R.id.btn_square_crop);
        View crop = ((ViewGroup) home.findViewById(R.id.crop_container)).getChildAt(0);
        float cx = crop.getWidth() / 2f, cy = crop.getHeight() / 2f;
        // Drags the crop rectangle from its centre 200 px up and left, into the top-left corner.
        Flows.drag(crop, cx, cy, cx - 200, cy - 200);
        click(R.id.btn_crop_save);
        assertNull(fragment(R.id.content_square_effect));
        // 240x120 from the top-left corner, fitted to 320x160: white square at 53..160 x 107..160
        assertPixel(Color.WHITE, 130, 150);
        assertPixel(Color.BLUE, 200, 200);

        click(R.id.btn_square_crop); // recreated by the system, the panel has no picture and closes
        controller.recreate();
        home = controller.get();
        idle();
        assertNull(fragment(R.id.content_square_effect));
    }

    @Test
    public void saveHandsTheSquarePictureToTheTextScreen() {
        click(R.id.btn_square_save);
        assertTrue(fragment(R.id.content_square_effect) instanceof AddViewFragment);
        Bitmap out = BitmapHelper.addFilterPhoto;
        // The output is square; with c its half width, (c, 1.25c) matches screen point (160, 200)
        // on the photo and (c/2, 0.75c - 2) matches (80, 118) in the white square.
        assertEquals(out.getWidth(), out.getHeight());
        int c = out.getWidth() / 2;
        assertTrue(near(out.getPixel(c, c * 5 / 4), Color.BLUE, 40));
        assertTrue(near(out.getPixel(c / 2, c * 3 / 4 - 2), Color.WHITE, 40));
    }

    @Test
    public void backClosesEachPanelThenExitsThroughTheDialog() {
        click(R.id.btn_square_popular);
        home.onBackPressed();
        idle();
        // Back closes the popular bar itself.
        assertNull(fragment(R.id.square_bottombar));
        click(R.id.btn_square_bg);
        clickItem(R.id.recycler_square_bg, 0);
        home.onBackPressed();
        idle();
        // Back from inside a background category leaves the bar open.
        assertNotNull(fragment(R.id.square_bottombar));
        click(R.id.btn_square_exit);
        assertNull(fragment(R.id.square_bottombar));
        click(R.id.btn_square_edit);
        home.onBackPressed();
        idle();
        assertNull(fragment(R.id.content_square_effect));

        click(R.id.btn_square_exit);
        // With no panel open, exit asks through a dialog; yes leaves the square editor.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_exit_yes).performClick();
        idle();
        assertFalse(fragment(R.id.content_main) instanceof SquareFragment);
    }
}
