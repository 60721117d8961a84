/*
 * Drives the free collage end to end: each test opens the launcher, taps the collage button, feeds
 * the gallery's answer through Flows.pick, and then works the collage's menus while checking the
 * pixels the FreeView draws. Colour checks render the view into a bitmap with shot() and sample it
 * at fractions of its size, with a tolerance of 40 through near. settle() advances the main looper
 * one second after every click, tap or slide, so posted work lands before the next check.
 * Sub-menus sit in the fragment's child container, and full pickers such as the sticker and filter
 * ones sit in the launcher's content_main_free, which subMenu() and overlay() look up.
 */
package monster.com.lib_scrapbook;

import static com.dev.monster.android.Flows.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dev.monster.android.Flows;
import com.dev.monster.android.activity.LauncherActivity;
import com.dev.monster.android.fragment.face.SaveFileActivity;
import com.sticker.lib.ui.StickerFragment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import monster.com.lib_filter.filter.FilterFragment;
import monster.com.lib_scrapbook.customview.layout.FreeView;
import monster.com.lib_scrapbook.fragment.BlurFragment;
import monster.com.lib_scrapbook.fragment.FreeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The free collage, each job started from the home screen as the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class FreeFragmentTest {
    private static final int RED = 0xFFE00000, GREEN = 0xFF00C000, BLUE = 0xFF0000E0, YELLOW = 0xFFE0E000;
    /**
     * open() resets controller, home and view, and the save test reassigns home and view after
     * recreate(), so they point at the current screen.
     */
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity home;
    private FreeView view;

    /** Home, the collage button, the gallery answering with one square photo per colour. */
    private void open(int... colors) {
        String[] paths = new String[colors.length];
        for (int i = 0; i < colors.length; i++) {
            paths[i] = Flows.writePhoto("free" + i + ".jpg", 200, 200, colors[i]);
        }
        open(paths);
    }

    private void open(String... paths) {
        controller = Flows.launcher();
        home = controller.get();
        home.findViewById(R.id.btn_free_view).performClick();
        // The paths go to the collage in this order, and the colour checks rely on it.
        Flows.pick(home, paths);
        settle();
        // view is looked up again on every open because a new launcher and fragment replace the
        // old ones.
        view = free().getView().findViewById(R.id.free_view);
    }

    private FreeFragment free() {
        return (FreeFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        settle();
    }

    /** Item i of a sub-menu list. */
    private void pickItem(int recyclerId, int i) {
        RecyclerView list = home.findViewById(recyclerId);
        // getChildAt counts laid-out children, so it matches adapter position i only while the
        // list is scrolled to its start and item i is on screen.
        list.getChildAt(i).performClick();
        settle();
    }

    private Bitmap shot() {
        // Draws the view as it appears on screen, including any selection mark, unlike
        // getSaveBitmap.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** The screen's colour at a fraction of the canvas. */
    private int at(float fx, float fy) {
        Bitmap b = shot();
        // Example: fx 0.5 on a 480-wide canvas samples x 240. The cast truncates, so a fraction of
        // 1.0 would index past the edge.
        return b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
    }

    private static void assertNear(int expected, int actual) {
        assertTrue(String.format("expected %08x, was %08x", expected, actual), near(expected, actual, 40));
    }

    private void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at one point read as a tap to the view's touch handling.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private Fragment subMenu() {
        return free().getChildFragmentManager().findFragmentById(R.id.container_sub_menu_free);
    }

    private Fragment overlay() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_main_free);
    }

    @Test
    public void opensOneAndSeveralPhotosInTheDefaultLayout() {
        open(RED);
        // One photo gives a square canvas with the photo centred and white around it.
        assertEquals(view.getWidth(), view.getHeight());
        assertNear(RED, at(0.5f, 0.5f));
        assertNear(Color.WHITE, at(0.01f, 0.01f));

        open(RED, GREEN, BLUE, YELLOW);
        assertNear(RED, at(0.3f, 0.3f));
        assertNear(GREEN, at(0.7f, 0.3f));
        assertNear(BLUE, at(0.3f, 0.7f));
        assertNear(YELLOW, at(0.7f, 0.7f));
    }

    @Test
    public void photoThatCannotBeReadIsLeftOut() throws IOException {
        // The unreadable path is dropped and the remaining photo fills the centre.
        open("/nowhere/missing.jpg", Flows.writePhoto("free.jpg", 200, 200, GREEN));
        assertNear(GREEN, at(0.5f, 0.5f));
        click(R.id.free_btn_layout);
        // Three templates are offered here, against the six offered for two photos in the layout
        // test.
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.recycler_layout)).getAdapter().getItemCount());
        click(R.id.btn_blur); // with no first photo there is nothing to blur
        assertTrue(subMenu() instanceof BlurFragment);

        // The EXIF rotation on a truncated file must not stop the other photo from showing.
        open(brokenTurnedPhoto(), Flows.writePhoto("free.jpg", 200, 200, GREEN));
        assertNear(GREEN, at(0.5f, 0.5f));
    }

    /** A photo whose header turns it a quarter but whose picture data is cut off. */
    private static String brokenTurnedPhoto() throws IOException {
        String path = Flows.writePhoto("turned.jpg", 200, 200, RED);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        byte[] b = Files.readAllBytes(Paths.get(path));
        // Starts at 2 to skip the JPEG start-of-image marker, then stops at the first 0xFF 0xDB
        // pair, where the quantisation table begins, so the header with the EXIF block survives
        // and the image data is cut. If no such pair occurred, the loop would run past the array
        // and throw.
        int cut = 2;
        while (b[cut] != (byte) 0xFF || b[cut + 1] != (byte) 0xDB) cut++;
        Files.write(Paths.get(path), Arrays.copyOf(b, cut));
        return path;
    }

    @Test
    public void layoutMenuPlacesThePhotosByTheChosenTemplateAndRandomPicksAnother() {
        open(RED, GREEN);
        // In the default layout for two photos, the second one sits at the right.
        assertNear(GREEN, at(0.8f, 0.5f));
        click(R.id.free_btn_layout);
        RecyclerView list = home.findViewById(R.id.recycler_layout);
        assertEquals(6, list.getAdapter().getItemCount());
        pickItem(R.id.recycler_layout, 2);
        // Template 2 sets the photos on a ring: the first on the right, the second on the left.
        assertNear(RED, at(0.8f, 0.5f));
        assertNear(GREEN, at(0.2f, 0.5f));
        // No touch block on the window and no showing dialog may remain once the template is
        // applied.
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Bitmap before = shot();
        click(R.id.img_random);
        int index = view.getComposeIndex();
        // Random never repeats the current template index and stays within the six offered.
        assertTrue(index != 2 && index >= 0 && index <= 5);
        // The rendering must change as well, not just the index.
        assertFalse(before.sameAs(shot()));
    }

    @Test
    public void backgroundMenuAppliesTheFirstAtOnceThenTheChosenOne() throws InterruptedException {
        open(RED);
        click(R.id.free_btn_bg);
        // Opening the menu applies its first background straight away, before any choice.
        assertNear(0xFFE53935, at(0.01f, 0.01f));
        // The thumbnails arrive from the image loader's threads.
        ImageView thumb = (ImageView) ((RecyclerView) home.findViewById(R.id.recycler_bg)).getChildAt(1);
        // Polls up to 100 times at 50 ms, about five seconds, and settles the looper each time so
        // the loader's posted result is delivered.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            Thread.sleep(50);
            settle();
        }
        assertNotNull(thumb.getDrawable());
        pickItem(R.id.recycler_bg, 3);
        assertNear(0xFF039BE5, at(0.01f, 0.01f));
        // The 4:5 canvas takes the set's 4:5 background.
        click(R.id.btn_scale);
        assertNear(0xFF039BE5, at(0.01f, 0.01f));
    }

    @Test
    public void borderFramesEachPhotoAndSurvivesTheRatioSwitch() {
        open(RED, GREEN);
        // Without a border the two photos leave white between them at the centre.
        assertNear(Color.WHITE, at(0.5f, 0.5f));
        click(R.id.btn_frame);
        pickItem(R.id.recycler_frame, 2);
        // The two photos' inner edges meet the border pieces of set 3 between them.
        assertNear(0xFF3949AB, at(0.485f, 0.5f));
        assertNear(0xFF3949AB, at(0.515f, 0.5f));
        click(R.id.btn_scale);
        // The border stays after the switch to 4:5.
        assertNear(0xFF3949AB, at(0.485f, 0.5f));
    }

    @Test
    public void blurBackgroundFollowsTheStrengthAndAnotherPhotoAsSource() {
        open(RED, GREEN);
        click(R.id.btn_blur);
        assertTrue(subMenu() instanceof BlurFragment);
        // Above the photos the background shows the first photo, stretched: red, its white square
        // at the upper left.
        assertNear(RED, at(0.9f, 0.1f));
        assertNear(Color.WHITE, at(0.25f, 0.2f));
        SeekBar seekBar = home.findViewById(R.id.free_blur_seekbar);
        slide(seekBar, 1f);
        // A slide to the far right sets the static blurLevel to its maximum of 100.
        assertEquals(100, FreeFragment.blurLevel);
        // At full strength red from beyond the square's edge mixes in.
        assertTrue(Color.green(at(0.25f, 0.2f)) < 240);
        slide(seekBar, 0f);
        // Back at zero, the square's edge is sharp again.
        assertNear(Color.WHITE, at(0.25f, 0.2f));

        // Read permission is granted before the preview button, which starts the chooser for a new
        // source photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.img_preview);
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String path = Flows.writePhoto("source.jpg", 100, 100, BLUE);
        // The chooser's answer is a file URI, and that blue photo then becomes the background
        // source.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        settle();
        assertNear(BLUE, at(0.9f, 0.1f));
    }

    private void slide(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        // The touch x is the fraction of the bar's width, taken at mid height: 1 lands on the
        // right end, 0 on the left.
        float x = fraction * bar.getWidth(), y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void ratioSwitchesBetweenSquareAndFourToFive() {
        open(RED);
        click(R.id.btn_scale);
        // Four to five, checked on the cross products with a tolerance of 5: a width of 480 needs
        // a height of 600, as 600 × 4 = 480 × 5 = 2400.
        assertEquals(view.getHeight() * 4, view.getWidth() * 5, 5);
        // Saving at 960 wide keeps the ratio: 960 × 5 / 4 = 1200.
        assertEquals(1200, view.getSaveBitmap(960).getHeight());
        assertNear(RED, at(0.5f, 0.5f));
        click(R.id.btn_scale);
        // A second tap returns to square.
        assertEquals(view.getWidth(), view.getHeight());
    }

    @Test
    public void stickerPickedLandsInTheMiddleAndThePickerCloses() {
        open(RED);
        click(R.id.btn_sticker);
        ViewGroup grid = (ViewGroup) overlay().getView();
        assertTrue(overlay() instanceof StickerFragment);
        grid.getChildAt(0).performClick();
        settle();
        // Picking a sticker removes the picker overlay.
        assertNull(overlay());
        int c = at(0.5f, 0.5f);
        // The centre must match one of two colours, so the first grid item may render as either.
        assertTrue(near(0xFFFF4081, c, 40) || near(0xFFFFEB3B, c, 40));
    }

    @Test
    public void filterAsksForASelectionThenFiltersTheTappedPhoto() {
        open(RED, GREEN);
        click(R.id.btn_free_filter);
        // With no photo selected, the filter button only shows a toast and opens nothing.
        assertEquals(home.getString(R.string.done_select), ShadowToast.getTextOfLatestToast());
        assertNull(overlay());

        // A tap at three quarters across selects the right photo, the green one.
        tap(view, view.getWidth() * 0.75f, view.getHeight() * 0.5f);
        click(R.id.btn_free_filter);
        assertTrue(overlay() instanceof FilterFragment);
        ViewGroup filters = home.findViewById(com.dev.monster.android.R.id.filter_list);
        filters.getChildAt(1).performClick();
        // Back closes the filter picker and keeps the chosen filter on the selected photo.
        home.onBackPressed();
        settle();
        assertNull(overlay());
        int gray = at(0.8f, 0.5f);
        // The filtered photo must be grey: red and green within 10 of each other, and green above
        // 40 so it is not black. The left photo stays red.
        assertTrue(Math.abs(Color.red(gray) - Color.green(gray)) < 10 && Color.green(gray) > 40);
        assertNear(RED, at(0.2f, 0.5f));
    }

    @Test
    public void saveOpensTheShareScreenOnA960WideCollageWithoutSelectionMark() {
        open(RED);
        // The tap selects the photo, so a selection mark is on screen when saving.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        click(R.id.free_save);
        SaveFileActivity saved = Flows.next(home, SaveFileActivity.class);
        // SaveFileActivity gets the saved file's path as an extra, and that file must decode at
        // 960 by 960.
        Bitmap image = BitmapFactory.decodeFile(saved.getIntent().getStringExtra("SAVE_IMG_FILE_PATH"));
        assertEquals(960, image.getWidth());
        assertEquals(960, image.getHeight());
        assertNear(RED, image.getPixel(480, 480));
        // The selection mark runs along the photo's edge on screen, not in the saved image.
        int y = (int) (0.05f * view.getHeight()) - 1;
        assertFalse(near(Color.WHITE, shot().getPixel(view.getWidth() / 2, y), 40));
        assertNear(Color.WHITE, image.getPixel(480, y * 960 / view.getHeight()));

        // Recreated by the system, the collage shows its photo again and still saves.
        controller.recreate();
        home = controller.get();
        settle();
        view = free().getView().findViewById(R.id.free_view);
        assertNear(RED, at(0.5f, 0.5f));
        click(R.id.free_save);
        assertNotNull(Flows.next(home, SaveFileActivity.class));
    }

    /** The centre of v in the window. */
    private static int[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates of v's centre, found by halving its width and height.
        return new int[]{at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    /** What a finger on the centre of v reaches: the topmost clickable view drawn there. */
    private View reached(View v) {
        int[] c = centre(v);
        // Starts at the decor view, so anything drawn above v anywhere in the window counts, not
        // only views inside its parent.
        return clickableAt(home.getWindow().getDecorView(), c[0], c[1]);
    }

    private static View clickableAt(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Invisible views and points outside v's window rectangle reach nothing, and their
        // children are not tried.
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        // Children are tried last first, since later children draw on top; the start of -1 skips
        // the loop for a plain view.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View hit = clickableAt(((ViewGroup) v).getChildAt(i), x, y);
            if (hit != null) {
                return hit;
            }
        }
        // v is reached only when no child took the point and v itself is clickable.
        return v.isClickable() ? v : null;
    }

    @Test
    public void barsAndSubMenusAnswerWhereTheyAreDrawnWithTheBannerHidden() {
        open(RED);
        // The banner is gone, so the menu bar ends at the fragment's bottom.
        assertEquals(View.GONE, home.findViewById(R.id.free_adView).getVisibility());
        View bar = home.findViewById(R.id.free_menu_bar);
        assertEquals(free().getView().getHeight(), bar.getBottom());
        for (int id : new int[]{R.id.free_exit, R.id.img_random, R.id.free_save, R.id.free_btn_bg, R.id.free_btn_layout,
                R.id.btn_frame, R.id.btn_blur, R.id.btn_sticker, R.id.btn_scale, R.id.btn_free_filter}) {
            // Each bar button must be the view a finger at its centre reaches, not something drawn
            // over it.
            assertSame(home.findViewById(id), reached(home.findViewById(id)));
        }
        for (int id : new int[]{R.id.free_btn_bg, R.id.free_btn_layout, R.id.btn_frame, R.id.btn_blur}) {
            int[] c = centre(home.findViewById(id));
            tap(home.getWindow().getDecorView(), c[0], c[1]);
            View menu = subMenu().getView();
            // List menus are checked through their first child, and the blur menu through its
            // preview button.
            View item = menu instanceof RecyclerView ? ((RecyclerView) menu).getChildAt(0) : menu.findViewById(R.id.img_preview);
            assertSame(item, reached(item));
            // Each sub-menu container ends where the bar begins.
            assertEquals(bar.getTop(), home.findViewById(R.id.container_sub_menu_free).getBottom());
            home.onBackPressed();
            settle();
        }
    }

    @Test
    public void backClosesEachMenuThenAsksBeforeLeaving() {
        open(RED);
        for (int id : new int[]{R.id.free_btn_bg, R.id.free_btn_layout, R.id.btn_frame, R.id.btn_blur}) {
            click(id);
            // Each of the four menus opens on click, and back closes it without leaving the
            // collage.
            assertTrue(subMenu() != null);
            home.onBackPressed();
            settle();
            assertNull(subMenu());
        }
        click(R.id.btn_sticker);
        home.onBackPressed();
        settle();
        assertNull(overlay());

        // With nothing open, back asks through the exit dialog, and "No" keeps the collage.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_exit_no).performClick();
        settle();
        assertTrue(free() != null);
        // The exit button raises the same dialog, and "Yes" removes the collage fragment.
        click(R.id.free_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_yes).performClick();
        settle();
        assertNull(free());
    }
}
