/*
 * Resolves a Uri to a file path. A file Uri gives its path directly, and a content Uri is queried
 * for the media DATA column. Anything else, a null Uri, an empty or null result, or a query that
 * throws gives an empty string.
 */
package hu.zaldetra.android.graphics;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path of a file or content Uri; "" when it can't be told.
 */
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] column = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, column, null, null, null)) {
                // try-with-resources closes the cursor on every path, including when the query
                // finds no rows.
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
