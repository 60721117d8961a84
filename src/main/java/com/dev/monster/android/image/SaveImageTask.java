/*
 * Saves a bitmap off the main thread and then opens SaveFileActivity on the result. doInBackground
 * writes a full-quality JPEG to a newly named file in the save directory and asks the media
 * scanner to index it. onPostExecute runs on the main thread and starts the screen with the file's
 * path, or does nothing when writing failed.
 */
package com.dev.monster.android.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dev.monster.android.FaceChangeActivity;
import com.dev.monster.android.common.AppConfig;
import com.dev.monster.android.fragment.face.SaveFileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the bitmap as a new JPEG in the save folder, announces it to the gallery and opens the
 * share screen on it.
 */
public class SaveImageTask extends AsyncTask<Void, Void, String> {
    private final Activity activity;
    private final Bitmap bitmap;

    public SaveImageTask(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    protected String doInBackground(Void... params) {
        File dir = new File(FaceChangeActivity.getSaveDirectory());
        dir.mkdirs();
        try {
            // createTempFile picks a fresh name in dir, so earlier saves are never overwritten,
            // and the file is not removed when the app exits.
            File file = File.createTempFile("photo_", ".jpg", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            MediaScanner.scanFile(activity, file.getPath());
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) return;
        Intent intent = new Intent(activity, SaveFileActivity.class);
        intent.putExtra(AppConfig.saveImgFilePathKey, path);
        activity.startActivity(intent);
    }
}
