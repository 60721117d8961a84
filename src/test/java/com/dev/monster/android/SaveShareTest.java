/*
 * Drives the screen shown after a collage is saved: save launches the home screen, passes a bitmap
 * to onBitmapSaved, drains the main looper and builds the activity that was started, which carries
 * the saved file's path as an extra. The first test checks the JPEG on disk, its media-scanner
 * entry, the picture Glide shows and that each save gets a new file. The others press the share,
 * more, home and back buttons and read the intent each one starts.
 */
package com.dev.monster.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dev.monster.android.activity.LauncherActivity;
import com.dev.monster.android.fragment.face.SaveFileActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    /** The collage's finished bitmap goes through LauncherActivity.onBitmapSaved, as FreeFragment hands it. */
    private static SaveFileActivity save(Bitmap bitmap) {
        LauncherActivity launcher = Flows.launch();
        launcher.onBitmapSaved(bitmap);
        // Flows.next reads the last started activity and fails unless it is SaveFileActivity, so
        // the looper is drained first in case that start was posted.
        Flows.idle();
        return Flows.next(launcher, SaveFileActivity.class);
    }

    private static SaveFileActivity saved() {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return save(bitmap);
    }

    private static String path(SaveFileActivity activity) {
        return activity.getIntent().getStringExtra("SAVE_IMG_FILE_PATH");
    }

    private static Intent click(SaveFileActivity activity, int id) {
        activity.findViewById(id).performClick();
        Flows.idle();
        // Null when the click started nothing, which the missing-app and back checks rely on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void savedBitmapBecomesJpegInFolderAndShareScreenOpensOnIt() {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.setPixel(0, 0, Color.RED);
        // Left half blue with one red pixel at the corner, right half (x 20..39) yellow; the
        // samples at x 10 and x 30 lie well inside each half, away from JPEG smearing at the
        // border.
        for (int x = 20; x < 40; x++) for (int y = 0; y < 20; y++) bitmap.setPixel(x, y, Color.YELLOW);
        SaveFileActivity activity = save(bitmap);

        File file = new File(path(activity));
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Face changer");
        assertEquals(dir, file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the header is read, which fills outMimeType without
        // decoding pixels.
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        Bitmap read = BitmapFactory.decodeFile(file.getPath());
        assertEquals(40, read.getWidth());
        assertEquals(20, read.getHeight());
        assertClose(Color.BLUE, read.getPixel(10, 10));
        assertClose(Color.YELLOW, read.getPixel(30, 10));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        ImageView shown = (ImageView) activity.findViewById(R.id.detail_image);
        // Glide decodes on its own threads and posts the picture back to the main thread.
        for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
            // Each round moves the test clock on and also sleeps in real time so Glide's threads
            // can finish, then runs what they posted; at most 100 rounds.
            SystemClock.sleep(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            Flows.idle();
        }
        // If the loop ran out, getDrawable is still null and this fails; the drawable may be
        // scaled, so samples are taken at a quarter and three quarters of its width.
        Bitmap picture = ((GlideBitmapDrawable) shown.getDrawable()).getBitmap();
        assertClose(Color.BLUE, picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2));
        assertClose(Color.YELLOW, picture.getPixel(picture.getWidth() * 3 / 4, picture.getHeight() / 2));

        // A second save never overwrites the first.
        assertNotEquals(file.getPath(), path(save(bitmap)));
    }

    private static void assertClose(int expected, int actual) {
        // Each channel must be within 23 of the expected one, a margin for JPEG loss; alpha is
        // ignored and the hex value is the failure message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    public void shareButtonSendsToInstalledAppOrToastsWhenMissing() {
        SaveFileActivity activity = saved();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        // Registering the package in the shadow package manager lets the first share button find
        // its app; nothing is registered for the second button, so its click starts nothing and
        // shows the toast.
        shadowOf(activity.getPackageManager()).installPackage(info);

        Intent chooser = click(activity, R.id.btn_whatsapp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(new File(path(activity))), send.getParcelableExtra(Intent.EXTRA_STREAM));

        assertNull(click(activity, R.id.btn_instagram));
        assertEquals("This app needs to be installed for sharing!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOpensChooserForAnyApp() {
        SaveFileActivity activity = saved();
        Intent chooser = click(activity, R.id.btn_more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNull(send.getPackage());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(new File(path(activity))), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The receiving app gets read permission on the file Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void homeStartsFreshLauncherAndBackCloses() {
        SaveFileActivity activity = saved();
        Intent home = click(activity, R.id.btn_home);
        assertEquals(LauncherActivity.class.getName(), home.getComponent().getClassName());
        // assertEquals compares the whole flag word, so no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(activity.isFinishing());

        SaveFileActivity other = saved();
        // A second saved screen is needed, since the first one has already finished.
        assertNull(click(other, R.id.btn_back_save));
        assertTrue(other.isFinishing());
    }
}
