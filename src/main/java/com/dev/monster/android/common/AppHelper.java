package com.dev.monster.android.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Store page, feedback mail, sharing and the export size limit.
 */
public class AppHelper {

    public static void checkUpdate(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    public static void sendFeedback(Activity activity, String appName, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        activity.startActivity(Intent.createChooser(intent, appName));
    }

    public static Uri fromUri(Uri uri) {
        return uri;
    }

    /**
     * Sends the file to any app the user picks in a chooser, as an image when image is true.
     */
    public static void share(Activity activity, Uri uri, boolean image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(image ? "image/*" : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The largest square side up to size whose ARGB bitmap takes at most a quarter of the memory
     * the app may still use.
     */
    public static float clampSize(int size) {
        Runtime runtime = Runtime.getRuntime();
        long free = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        return (float) Math.min(size, Math.sqrt(free / 4 / 4));
    }
}
