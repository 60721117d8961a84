/*
 * Exercises the photo picker as the launcher opens it, against a fake media store whose rows the
 * tests fill themselves. Each test writes photos through photo(), which records a path and folder
 * name in Media.rows. It then opens the gallery from a launcher button, taps grid cells laid out
 * at a fixed size, and reads back the result the gallery finishes with. answer() hands that result
 * to the launcher, so the test can check which editor or screen follows. PhotoLoader keeps static
 * folder and photo state, which setUp resets before each test.
 */
package monster.com.lib_gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dev.monster.android.FaceChangeActivity;
import com.dev.monster.android.Flows;
import com.dev.monster.android.Flows.Media;
import com.dev.monster.android.R;
import com.dev.monster.android.activity.LauncherActivity;
import com.dev.monster.android.fragment.SquareFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import monster.com.lib_gallery.loader.PhotoLoader;
import monster.com.lib_gallery.model.PhotoModel;
import monster.com.lib_gallery.util.IntentExtras;
import monster.com.lib_scrapbook.fragment.FreeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    @Before
    public void setUp() {
        // Media.rows and PhotoLoader.currentFolder are static, so without this reset the rows and
        // chosen folder of an earlier test would leak into the next.
        Media.rows.clear();
        // Registers the Media provider under the media store authority, so the gallery's queries
        // read Media.rows.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        // Tests start with read permission granted; the permission test revokes it itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoLoader.currentFolder = "ALL";
    }

    private static String photo(String name, String bucket) {
        // The red channel grows by 40 per existing row, so each photo gets a distinct colour: the
        // first has red 0, the fourth red 120.
        String path = Flows.writePhoto(name, 40, 30, Color.rgb(40 * Media.rows.size(), 90, 200));
        // Each row is {path, folder name}. The tests rely on the grid listing rows in this order
        // when they tap cells by position.
        Media.rows.add(new String[]{path, bucket});
        return path;
    }

    private static GalleryActivity open(LauncherActivity launcher, int button) {
        launcher.findViewById(button).performClick();
        GalleryActivity gallery = Flows.next(launcher, GalleryActivity.class);
        Flows.idle();
        return gallery;
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView view = activity.findViewById(id);
        // A RecyclerView builds view holders only during layout, so measuring and laying it out at
        // 480 by 800 is what lets findViewHolderForAdapterPosition return a holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    private static View cell(Activity activity, int id, int position) {
        // Throws a NullPointerException if the position has no holder after layout, for example a
        // cell that does not fit in 800 pixels.
        return list(activity, id).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int shown(Activity activity) {
        // Counts the adapter's items, not the views laid out.
        return list(activity, R.id.gallery_grid).getAdapter().getItemCount();
    }

    private static List<String> returned(GalleryActivity gallery) {
        // Only meaningful once the gallery has finished with RESULT_OK; the first two asserts fail
        // otherwise.
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        List<String> paths = new ArrayList<>();
        for (PhotoModel model : shadowOf(gallery).getResultIntent().<PhotoModel>getParcelableArrayListExtra(IntentExtras.EXTRA_CHANGED_PHOTOS)) {
            // Empty collage slots arrive as null models and stay null here, so the list keeps one
            // entry per slot.
            paths.add(model == null ? null : model.path);
        }
        return paths;
    }

    private static void answer(LauncherActivity launcher, GalleryActivity gallery) {
        // Replays the gallery's finish as the launcher's activity result, using the intent the
        // gallery was started with, then idles so the launcher's response runs.
        shadowOf(launcher).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        Flows.idle();
    }

    private static Fragment editor(LauncherActivity launcher) {
        // The launcher hosts the chosen editor fragment in content_main; null means none was
        // added.
        return launcher.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    @Test
    public void faceButtonPicksOnePhotoAndOpensFaceChange() {
        photo("a.jpg", "Pictures");
        String b = photo("b.jpg", "Pictures");
        LauncherActivity launcher = Flows.launch();
        GalleryActivity gallery = open(launcher, R.id.btn_face_change);
        // Single-pick buttons hide the tray, and one tap on a cell finishes the gallery at once.
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_tray).getVisibility());

        cell(gallery, R.id.gallery_grid, 1).performClick();
        assertEquals(Arrays.asList(b), returned(gallery));
        answer(launcher, gallery);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FaceChangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(b, next.getStringExtra("FACE_PICK_IMAGE_PATH"));
    }

    @Test
    public void squareButtonPicksOnePhotoIntoSquareEditor() {
        String a = photo("a.jpg", "Pictures");
        LauncherActivity launcher = Flows.launch();
        GalleryActivity gallery = open(launcher, R.id.btn_square);

        cell(gallery, R.id.gallery_grid, 0).performClick();
        assertEquals(Arrays.asList(a), returned(gallery));
        answer(launcher, gallery);
        Fragment editor = editor(launcher);
        assertTrue(editor instanceof SquareFragment);
        assertEquals(a, editor.getArguments().getString("SQUARE_PICK_IMAGE_PATH"));
    }

    @Test
    public void collageButtonReturnsTheSlotsInOrderAfterOneIsEmptied() {
        String[] p = {photo("a.jpg", "Pictures"), photo("b.jpg", "Pictures"), photo("c.jpg", "Pictures"), photo("d.jpg", "Pictures")};
        LauncherActivity launcher = Flows.launch();
        GalleryActivity gallery = open(launcher, R.id.btn_free_view);
        // Three taps fill slots 0, 1 and 2 without finishing, since the collage waits for the done
        // button.
        for (int i = 0; i < 3; i++) {
            cell(gallery, R.id.gallery_grid, i).performClick();
        }
        assertTrue(!gallery.isFinishing());
        assertEquals("3/9", ((TextView) gallery.findViewById(R.id.gallery_count)).getText().toString());

        // Emptying slot 1 makes it the current one, so the next tap fills it again.
        cell(gallery, R.id.gallery_tray_list, 1).findViewById(R.id.gallery_remove).performClick();
        cell(gallery, R.id.gallery_grid, 3).performClick();
        gallery.findViewById(R.id.gallery_done).performClick();
        // Trace: the slots held a, b and c; removing slot 1 empties it, d fills it, and the six
        // untouched slots of nine stay null.
        assertEquals(Arrays.asList(p[0], p[3], p[2], null, null, null, null, null, null), returned(gallery));
        answer(launcher, gallery);
        assertTrue(editor(launcher) instanceof FreeFragment);
    }

    @Test
    public void backAndDoneWithNothingChosenReturnCanceled() {
        photo("a.jpg", "Pictures");
        LauncherActivity launcher = Flows.launch();
        GalleryActivity gallery = open(launcher, R.id.btn_face_change);
        gallery.findViewById(R.id.gallery_back).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        answer(launcher, gallery);
        // A cancelled pick must leave the launcher unchanged: no activity started and no editor
        // fragment added.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertNull(editor(launcher));

        // A photo saved since the last visit shows on the next one.
        photo("b.jpg", "Pictures");
        gallery = open(launcher, R.id.btn_free_view);
        // Two rows now, so the grid reflects the provider as it stands at each visit.
        assertEquals(2, shown(gallery));
        gallery.findViewById(R.id.gallery_done).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        // Done with no photo chosen cancels with no result intent at all.
        assertNull(shadowOf(gallery).getResultIntent());
    }

    @Test
    public void folderChoiceShowsOnlyThatFoldersPhotos() {
        photo("a.jpg", "Camera");
        photo("b.jpg", "Pictures");
        String c = photo("c.jpg", "Camera");
        LauncherActivity launcher = Flows.launch();
        GalleryActivity gallery = open(launcher, R.id.btn_square);
        Spinner folders = gallery.findViewById(R.id.gallery_folder);
        // Three entries: ALL plus the two folder names.
        assertEquals(3, folders.getCount());
        assertEquals("ALL", folders.getSelectedItem());
        assertEquals(3, shown(gallery));

        folders.setSelection(1);
        // The spinner reports a new selection when it is laid out, so it is measured and laid out
        // before idling.
        folders.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 300, 48);
        Flows.idle();
        assertEquals("Camera", PhotoLoader.currentFolder);
        // Camera holds a and c, so the grid shrinks to two and position 1 is c.
        assertEquals(2, shown(gallery));
        cell(gallery, R.id.gallery_grid, 1).performClick();
        assertEquals(Arrays.asList(c), returned(gallery));

        // Opened again while the first query still runs, it lists each photo once.
        List<Runnable> queries = new ArrayList<>();
        // Queues every AsyncTask instead of running it, so both openings start their queries
        // before either one finishes.
        ShadowPausedAsyncTask.overrideExecutor(queries::add);
        open(launcher, R.id.btn_square);
        gallery = open(launcher, R.id.btn_square);
        for (Runnable query : queries) query.run();
        Flows.idle();
        // currentFolder is still Camera from above, so the grid shows two while the full list
        // holds the three rows once each, not six.
        assertEquals(3, PhotoLoader.allPhotos.size());
        assertEquals(2, shown(gallery));
    }

    @Test
    public void storagePermissionIsAskedFirstAndDenialCancels() {
        photo("a.jpg", "Pictures");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LauncherActivity launcher = Flows.launch();
        GalleryActivity gallery = open(launcher, R.id.btn_face_change);
        String[] asked = shadowOf(gallery).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked));
        // With permission denied the gallery asks for it first and shows nothing until it gets an
        // answer.
        assertEquals(0, shown(gallery));

        int code = shadowOf(gallery).getLastRequestedPermission().requestCode;
        // Granting through the callback starts the load, which idling then completes.
        gallery.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Flows.idle();
        assertEquals(1, shown(gallery));

        Flows.idle();
        // The shadow still denies the permission, so the new gallery asks again; the first request
        // code is reused to answer with a denial.
        gallery = open(launcher, R.id.btn_square);
        gallery.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
    }
}
