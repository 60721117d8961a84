package com.dev.monster.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.dev.monster.android.activity.LauncherActivity;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import monster.com.lib_gallery.model.PhotoModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Steps the tests share: start the app as Android does, pick photos, follow to the next screen. */
public final class Flows {

    public static LauncherActivity launch() {
        return launcher().get();
    }

    /** The started home screen's controller, for a test that has the system recreate it. */
    public static ActivityController<LauncherActivity> launcher() {
        // AsyncTasks run at once on the calling thread; their results are posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // ButterKnife ignores clicks until the main looper runs its re-enable task; a test that
        // ended before that would leave every later click ignored.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(LauncherActivity.class).setup();
    }

    /** A JPEG of one colour with a white square in its top-left quarter. */
    public static String writePhoto(String name, int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        new Canvas(bitmap).drawRect(w / 8f, h / 8f, w * 3 / 8f, h * 3 / 8f, paint);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    /** Answers the gallery that `from` started last with these photos, in order. */
    public static void pick(Activity from, String... paths) {
        ShadowActivity shadow = shadowOf(from);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (String path : paths) {
            PhotoModel photo = new PhotoModel();
            photo.path = path;
            photos.add(photo);
        }
        shadow.receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("EXTRA_CHANGED_PHOTOS", photos));
        idle();
    }

    /** Builds and resumes the activity that `from` started last. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Red, green and blue each differ by less than `tolerance`; alpha is not compared. */
    public static boolean near(int a, int b, int tolerance) {
        return Math.abs(Color.red(a) - Color.red(b)) < tolerance && Math.abs(Color.green(a) - Color.green(b)) < tolerance
                && Math.abs(Color.blue(a) - Color.blue(b)) < tolerance;
    }

    /** Finger pointers 0, 1, ... at the pairs of `xy`, pressure and size 1. */
    public static MotionEvent.PointerCoords[] coords(float... xy) {
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < c.length; i++) {
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
            c[i].pressure = c[i].size = 1;
        }
        return c;
    }

    /** A touch event, now, of one finger per pair of `xy`. */
    public static MotionEvent event(int action, float... xy) {
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[xy.length / 2];
        for (int i = 0; i < p.length; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, p.length, p, coords(xy), 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** One finger put down on v at (x0, y0), moved to (x1, y1) and lifted there. */
    public static void drag(View v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x0, y0));
        v.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x1, y1));
        v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x1, y1));
    }

    /**
     * Stand-in for the device's media library: one row of path and bucket per entry of `rows`, in
     * order. It also answers MediaStore.scanFile, which at targetSdk 23 the platform calls on the
     * camera's file Uri.
     */
    public static class Media extends ContentProvider {
        public static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? row[0]
                            : projection[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? row[1] : "0";
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
