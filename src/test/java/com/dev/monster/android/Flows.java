package com.dev.monster.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;

import com.dev.monster.android.activity.LauncherActivity;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import monster.com.lib_gallery.model.PhotoModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Steps the tests share: start the app as Android does, pick photos, follow to the next screen. */
public final class Flows {

    public static LauncherActivity launch() {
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
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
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
}
