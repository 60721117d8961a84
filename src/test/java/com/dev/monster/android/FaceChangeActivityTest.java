/*
 * Drives the liquify face-change screen under Robolectric, from picking a photo to saving it.
 * ShadowPreview stands in for every SurfaceView and gives it a valid surface whose canvas draws
 * into one static 800x800 bitmap, so what the PreviewView shows can be checked pixel by pixel.
 * setUp writes an 800x600 photo, opens the screen through the launcher and calls surfaceCreated on
 * the fake holder's callbacks by hand. Tests give points in work-bitmap pixels; vx and vy turn
 * them into view coordinates through drawRect before touches are sent. whites and changed then
 * count affected pixels in a box to measure a warp.
 */
package com.dev.monster.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.dev.monster.android.activity.LauncherActivity;
import com.dev.monster.android.fragment.face.SaveFileActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import hu.zaldetra.android.CLiquifyC;
import hu.zaldetra.android.PreviewView;
import monster.com.lib_gallery.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceChangeActivityTest.ShadowPreview.class)
public class FaceChangeActivityTest {
    /**
     * Colour the test photo is written with; blue() matches it within a colour distance of 60.
     */
    private static final int BLUE = 0xFF2040C0;

    /** Robolectric's SurfaceView has no surface: this one is valid and draws into `screen`. */
    @Implements(SurfaceView.class)
    public static class ShadowPreview extends ShadowSurfaceView {
        /**
         * Static because Robolectric creates the shadow instances itself; setUp gives each test a
         * fresh bitmap.
         */
        static Bitmap screen;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface() {
                    @Override
                    public boolean isValid() {
                        return true;
                    }
                };
            }

            @Override
            public Canvas lockCanvas() {
                // Each lock opens a new canvas on the same bitmap, so every frame the view draws
                // lands in screen.
                return new Canvas(screen);
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private FaceChangeActivity face;
    private PreviewView view;

    @Before
    public void setUp() {
        // 800x800, which is large enough to hold what the tests check through vx and vy.
        ShadowPreview.screen = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        String path = Flows.writePhoto("face.jpg", 800, 600, BLUE);
        LauncherActivity home = Flows.launch();
        home.findViewById(R.id.btn_face_change).performClick();
        Flows.pick(home, path);
        face = Flows.next(home, FaceChangeActivity.class);
        while (shadowOf(face).getNextStartedActivity() != null) ; // the home screen's gallery
        view = (PreviewView) ((ViewGroup) face.findViewById(R.id.editor)).getChildAt(0);
        SurfaceHolder holder = view.getHolder();
        // The fake holder never creates a surface by itself, so its registered callbacks are told
        // directly to let the view start drawing.
        for (SurfaceHolder.Callback c : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())
            c.surfaceCreated(holder);
    }

    @Test
    public void opensThePickedPhotoAndShowsIt() throws InterruptedException {
        Bitmap work = face.liquify.getWorkBitmap();
        // The 800x600 photo is loaded into a 640x480 work bitmap, a factor of 0.8.
        assertEquals(640, work.getWidth());
        assertEquals(480, work.getHeight());
        assertTrue(white(work.getPixel(160, 120)));
        assertTrue(blue(work.getPixel(400, 300)));
        // The same spots must look the same on the surface as in the work bitmap, which ties
        // drawRect to what is drawn.
        assertTrue(white(ShadowPreview.screen.getPixel((int) vx(160), (int) vy(120))));
        assertTrue(blue(ShadowPreview.screen.getPixel((int) vx(400), (int) vy(300))));

        // A surface made again, as on a return to the app, keeps one redraw timer, not one more.
        long timers = timers();
        SurfaceHolder holder = view.getHolder();
        for (int i = 0; i < 3; i++) {
            view.surfaceDestroyed(holder);
            view.surfaceCreated(holder);
        }
        // Waits up to 2 seconds, in 10 ms steps, for extra timer threads to end before comparing.
        for (int i = 0; i < 200 && timers() > timers; i++) Thread.sleep(10);
        assertEquals(timers, timers());
    }

    private static long timers() {
        // Counts live threads whose names start with "Timer-", the default naming of
        // java.util.Timer threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void eachBrushWarpsItsOwnWayAndRestoreBringsThePhotoBack() {
        int[] orig = px(work());
        // move (the default): dragging the square's right edge to the right widens it
        int before = whites(240, 100, 290, 140);
        // Right-edge drag in 10 px steps from x 240 to 280 along row 120; the box must gain more
        // than 200 white pixels.
        drag(240, 120, 250, 120, 260, 120, 270, 120, 280, 120);
        assertTrue(whites(240, 100, 290, 140) > before + 200);

        menu(R.id.btn_face_2); // magnify just inside the bottom edge pushes it down
        before = whites(120, 140, 200, 220);
        jiggle(160, 170);
        assertTrue(whites(120, 140, 200, 220) > before + 100);

        menu(R.id.btn_face_3); // minify just inside the top edge pulls it down
        before = whites(120, 30, 200, 110);
        jiggle(160, 70);
        assertTrue(whites(120, 30, 200, 110) < before - 100);

        menu(R.id.btn_face_4); // counter-clockwise at the left edge turns its upper half west
        before = whites(55, 95, 78, 118);
        jiggle(80, 120);
        assertTrue(whites(55, 95, 78, 118) > before + 50);

        menu(R.id.btn_face_5); // clockwise at the top-right corner turns the white west side north
        before = whites(215, 35, 238, 58);
        jiggle(240, 60);
        assertTrue(whites(215, 35, 238, 58) > before + 50);

        menu(R.id.btn_face_6); // restore along the first drag
        // Three passes over the drag's path; under 10 pixels in the 30x30 box may still differ by
        // more than 30.
        for (int i = 0; i < 3; i++) jiggle(260, 120);
        assertTrue(changed(orig, px(work()), 245, 105, 275, 135) < 10);

        // Recreated by the system with the menu open, its buttons still set the brush.
        ActivityController<FaceChangeActivity> again = Robolectric.buildActivity(FaceChangeActivity.class, face.getIntent()).setup();
        face = again.get();
        click(R.id.btn_move);
        again.recreate();
        face = again.get();
        click(R.id.btn_face_2);
        // After recreation the clicked button must still reach the liquify object and set
        // ET_MAGNIFY.
        assertEquals(CLiquifyC.EffectType.ET_MAGNIFY, face.liquify.effectType);
    }

    @Test
    public void brushStrengthSetsHowFarAndSizeHowWideItWarps() {
        click(R.id.btn_adjust);
        click(R.id.image_hardness_1);
        int before = whites(235, 130, 290, 170);
        drag(240, 150, 250, 150);
        // Gain in white pixels from one 10 px drag at the first strength; the mirrored drag below
        // must beat it by more than 50.
        int low = whites(235, 130, 290, 170) - before;
        click(R.id.image_hardness_3); // the mirrored drag at strength 2 moves twice as far
        before = whites(30, 130, 85, 170);
        drag(80, 150, 70, 150);
        assertTrue(whites(30, 130, 85, 170) - before > low + 50);

        int[] start = px(work());
        click(R.id.image_size_1); // radius 20: nothing 25 px away moves
        drag(240, 80, 250, 80, 260, 80);
        assertTrue(changed(start, px(work()), 240, 70, 260, 90) > 50);
        // The box at rows 105 to 125 lies outside the radius-20 brush around row 80, so not one
        // pixel may change.
        assertEquals(0, changed(start, px(work()), 200, 105, 300, 125));
        click(R.id.image_size_3); // radius 60 reaches that far
        drag(80, 80, 70, 80, 60, 80);
        // The same kind of drag at the larger size must reach down into those rows on the left.
        assertTrue(changed(start, px(work()), 40, 105, 120, 125) > 20);
    }

    @Test
    public void twoFingersZoomAboutTheCentreAndPanWithoutWarping() {
        int[] orig = px(work());
        Rect shown = new Rect(view.displayRect);
        // Two fingers go down 100 px apart.
        send(Flows.event(MotionEvent.ACTION_POINTER_2_DOWN, 100, 200, 200, 200));
        send(Flows.event(MotionEvent.ACTION_MOVE, 50, 200, 250, 200)); // 100 px wider: zoom 1 + 100/240
        float zoom = 1 + 100 / 240f;
        // The zoom keeps drawRect centred where it was and scales both sides by the same factor.
        assertEquals(shown.centerX(), view.drawRect.centerX(), 1);
        assertEquals(shown.centerY(), view.drawRect.centerY(), 1);
        assertEquals(shown.width() * zoom, view.drawRect.width(), 2);
        assertEquals(shown.height() * zoom, view.drawRect.height(), 2);

        MotionEvent pan = Flows.event(MotionEvent.ACTION_MOVE, 50, 200, 250, 200);
        pan.addBatch(0, Flows.coords(40, 200, 240, 200), 0); // first finger 10 px left: pan 50
        send(pan);
        assertEquals(shown.centerX() - 50, view.drawRect.centerX(), 1);
        send(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 200, 0));
        // Zooming and panning move only drawRect; the work bitmap must be unchanged.
        assertEquals(0, changed(orig, px(work()), 0, 0, 640, 480));
        // the surface shows the zoomed picture where drawRect puts it
        assertTrue(white(ShadowPreview.screen.getPixel((int) vx(225), (int) vy(150))));
        assertTrue(blue(ShadowPreview.screen.getPixel((int) vx(255), (int) vy(150))));
    }

    @Test
    public void resetAsksAndOnlyYesRestoresThePhotoAndTheMoveBrush() {
        int[] orig = px(work());
        menu(R.id.btn_face_3);
        jiggle(80, 60);
        int[] warped = px(work());
        click(R.id.btn_reset);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No must leave the warped pixels exactly as they were.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Flows.idle();
        assertEquals(0, changed(warped, px(work()), 0, 0, 640, 480));
        click(R.id.btn_reset);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flows.idle();
        // Yes must bring back the original photo exactly.
        assertEquals(0, changed(orig, px(work()), 0, 0, 640, 480));
        drag(80, 60, 80, 60); // a tap with the move brush warps nothing, minify would
        assertEquals(0, changed(orig, px(work()), 0, 0, 640, 480));
    }

    @Test
    public void changePhotoFromTheGalleryAndFromTheCamera() throws Exception {
        click(R.id.btn_change_photo);
        click(R.id.btn_show_gellary);
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(face).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        Flows.pick(face, Flows.writePhoto("red.jpg", 600, 800, 0xFFD02020));
        // A 600x800 portrait comes in 480 wide, and its red channel must stay near 0xD0 within 12.
        assertEquals(480, work().getWidth());
        assertEquals(0xD0, (work().getPixel(400, 500) >> 16) & 0xff, 12);

        // Registers a content provider under MediaStore.AUTHORITY, which the camera path needs for
        // its output URI.
        Robolectric.setupContentProvider(Flows.Media.class, MediaStore.AUTHORITY);
        click(R.id.btn_show_camera);
        ShadowActivity.IntentForResult shot = shadowOf(face).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap green = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF20D020);
        // The fake camera writes its JPEG straight to the file named by EXTRA_OUTPUT.
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            green.compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        // -1 is Activity.RESULT_OK.
        shadowOf(face).receiveResult(shot.intent, -1, new Intent());
        assertEquals(640, work().getWidth());
        // A 400x300 shot becomes a 640-wide work bitmap, and its green channel must stay near
        // 0xD0.
        assertEquals(0xD0, (work().getPixel(300, 200) >> 8) & 0xff, 12);
    }

    @Test
    public void gifsLoopOrBounceAtEachSpeedFromPhotoToEditAndOpenInTheSaveScreen() throws Exception {
        int[] orig = px(work());
        drag(240, 120, 250, 120, 260, 120, 270, 120, 280, 120);
        int[] edit = px(work());
        // Before the first GIF the save directory must not exist.
        assertFalse(new File(face.getSaveDirectory()).exists());
        click(R.id.btn_gift);
        // Each call gives the expected frame count and the index of the frame that must match the
        // edit; each type or speed click changes both.
        gif(5, 4, orig, edit, false); // loop, speed code 0: 4 steps forward
        click(R.id.btn_gif_type);
        gif(8, 4, orig, edit, false); // boomerang: forward and back
        click(R.id.btn_gif_speed);
        gif(24, 12, orig, edit, false);
        click(R.id.btn_gif_speed);
        gif(40, 20, orig, edit, false);
        click(R.id.btn_gif_type);
        gif(21, 20, orig, edit, true);
        // Making GIFs must leave the edited work bitmap untouched.
        assertEquals(0, changed(edit, px(work()), 0, 0, 640, 480));
    }

    @Test
    public void saveWritesTheWarpAtFullSizeOnceAndOpensTheSaveScreen() {
        drag(240, 120, 250, 120, 260, 120, 270, 120, 280, 120);
        click(R.id.image_face_save);
        Bitmap saved = BitmapFactory.decodeFile(next().getStringExtra("SAVE_IMG_FILE_PATH"));
        // The save is 320x240, half the work size, so saved (132, 60) reads work (264, 120).
        assertEquals(320, saved.getWidth());
        assertEquals(240, saved.getHeight());
        assertTrue(white(saved.getPixel(132, 60))); // work (264, 120): white only after the warp
        assertTrue(blue(saved.getPixel(150, 60)));
        // The second save must look the same, which shows the warp is rendered once from the photo
        // and not on top of the first result.
        click(R.id.image_face_save); // a second save renders from the photo again: no double warp
        saved = BitmapFactory.decodeFile(shadowOf(face).peekNextStartedActivity().getStringExtra("SAVE_IMG_FILE_PATH"));
        assertTrue(white(saved.getPixel(132, 60)));
        assertTrue(blue(saved.getPixel(150, 60)));
        assertNotNull(Flows.next(face, SaveFileActivity.class));
    }

    @Test
    public void backClosesTheMenuFirstThenLeavesThroughTheExitDialog() {
        click(R.id.btn_move);
        assertNotNull(face.getSupportFragmentManager().findFragmentById(R.id.layout_bottom));
        // With the menu open, back only closes it.
        click(R.id.image_face_back);
        assertNull(face.getSupportFragmentManager().findFragmentById(R.id.layout_bottom));
        assertFalse(face.isFinishing());
        click(R.id.image_face_back);
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_exit_no).performClick();
        assertFalse(face.isFinishing());
        face.onBackPressed();
        // A second back opens the exit dialog; only its yes button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_yes).performClick();
        assertTrue(face.isFinishing());
    }

    @org.junit.After
    public void tearDown() {
        Flows.idle(); // lets ButterKnife's click debounce re-arm even after a failure
    }

    // --- helpers ---

    private void gif(int count, int full, int[] orig, int[] edit, boolean open) throws Exception {
        // Waits up to 60 seconds, in 50 ms steps with idling, for the GIF to start the save
        // screen.
        click(R.id.btn_gif_create);
        for (int i = 0; i < 1200 && shadowOf(face).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            Flows.idle();
        }
        String path = shadowOf(face).peekNextStartedActivity().getStringExtra("SAVE_IMG_FILE_PATH");
        // Either starts the save screen for real or drops the started intent, so the next call
        // finds a clean queue.
        if (open) assertNotNull(Flows.next(face, SaveFileActivity.class));
        else shadowOf(face).getNextStartedActivity();
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new File(path)));
        // getNumImages(true) reads the whole file to count its frames.
        assertEquals(count, reader.getNumImages(true));
        BufferedImage first = reader.read(0), last = reader.read(full);
        // Frame 0 must be much closer to the photo than to the edit, under a quarter of the other
        // distance; frame full must be the reverse.
        assertTrue(gap(first, orig, orig, edit) < gap(first, edit, orig, edit) / 4);
        assertTrue(gap(last, edit, orig, edit) < gap(last, orig, orig, edit) / 4);
    }

    /** Mean colour distance of a frame to ref over the pixels where a and b differ. */
    private static long gap(BufferedImage f, int[] ref, int[] a, int[] b) {
        // n starts at 1, which keeps the division defined when no pixel qualifies.
        long sum = 0, n = 1;
        for (int i = 0; i < ref.length; i++) {
            // Only pixels where a and b differ by 150 or more count, the ones the warp clearly
            // changed.
            if (dist(a[i], b[i]) < 150) continue;
            // i % 640 and i / 640 turn the flat index back into x and y for a 640-wide work
            // bitmap.
            sum += dist(f.getRGB(i % 640, i / 640), ref[i]);
            n++;
        }
        return sum / n;
    }

    private Intent next() {
        return shadowOf(face).getNextStartedActivity();
    }

    private Bitmap work() {
        return face.liquify.getWorkBitmap();
    }

    private void click(int id) {
        face.findViewById(id).performClick();
        Flows.idle();
    }

    private void menu(int id) {
        // Opens the brush menu with btn_move when the wanted button is not on screen.
        if (face.findViewById(id) == null) click(R.id.btn_move);
        click(id);
    }

    private float vx(float wx) {
        // The 0.5 aims at the centre of the work pixel; for example, drawRect left 80 and width
        // 640 over a 640-wide bitmap give vx(160) = 240.5.
        return view.drawRect.left + (wx + 0.5f) * view.drawRect.width() / work().getWidth();
    }

    private float vy(float wy) {
        return view.drawRect.top + (wy + 0.5f) * view.drawRect.height() / work().getHeight();
    }

    /** Touches down at the first point, moves through the others and lifts at the last. */
    private void drag(float... p) {
        int n = p.length;
        send(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, vx(p[0]), vy(p[1]), 0));
        for (int i = 2; i < n; i += 2) {
            MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, vx(p[i - 2]), vy(p[i - 1]), 0);
            e.addBatch(0, vx(p[i]), vy(p[i + 1]), 1, 1, 0);
            send(e);
        }
        send(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, vx(p[n - 2]), vy(p[n - 1]), 0));
    }

    private void jiggle(float x, float y) {
        // Ten 2 px strokes end where they began, applying the brush again and again at almost one
        // spot.
        drag(x, y, x + 2, y, x, y, x + 2, y, x, y, x + 2, y, x, y, x + 2, y, x, y, x + 2, y, x, y);
    }

    private void send(MotionEvent e) {
        view.dispatchTouchEvent(e);
        // Every event is recycled after dispatch, including those built in the tests.
        e.recycle();
    }

    private static int[] px(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /**
     * Sums the absolute red, green and blue differences, from 0 to 765; alpha is ignored.
     */
    private static int dist(int a, int b) {
        return Math.abs((a >> 16 & 255) - (b >> 16 & 255)) + Math.abs((a >> 8 & 255) - (b >> 8 & 255))
                + Math.abs((a & 255) - (b & 255));
    }

    /** Pixels of the box [x0,x1)x[y0,y1) whose colour moved by more than 30. */
    private int changed(int[] a, int[] b, int x0, int y0, int x1, int y1) {
        // Row width comes from the current work bitmap, so both arrays must come from bitmaps of
        // that size.
        int n = 0, w = work().getWidth();
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if (dist(a[y * w + x], b[y * w + x]) > 30) n++;
        return n;
    }

    private int whites(int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if (white(work().getPixel(x, y))) n++;
        return n;
    }

    private static boolean white(int c) {
        // Within a colour distance of 120 from white, which lets blended edge pixels of the white
        // area count.
        return dist(c, 0xFFFFFFFF) < 120;
    }

    private static boolean blue(int c) {
        return dist(c, BLUE) < 60;
    }
}
