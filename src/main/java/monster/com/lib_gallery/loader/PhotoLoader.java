/*
 * Reads every image row from the external MediaStore collection once and caches the result in
 * static collections that all callers share. loadPhotos answers at once from a full cache, or else
 * runs FetchItemsTask on the thread pool. Under the class lock, the task calls queryMediaStore,
 * which fills the bucket map and the name list while it reads the cursor. The task then sorts the
 * names and fills allPhotos. onPostExecute copies the result into latestPhotos and passes the
 * bucket names to the callback.
 */
package monster.com.lib_gallery.loader;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import monster.com.lib_gallery.callback.PhotoCallback;
import monster.com.lib_gallery.model.PhotoModel;
import monster.com.lib_gallery.util.StorageUtils;

public class PhotoLoader {

    private static final String TAG = PhotoLoader.class.getSimpleName();

    public static final int GRID_SPAN_COUNT = 4;

    /**
     * These caches are shared by every caller. The static block below makes each one non-null
     * before first use, and clear() empties them in place.
     */
    public static List<PhotoModel> allPhotos = null;
    public static Map<String, List<PhotoModel>> photosByBucket = null;
    public static List<String> bucketNames = null;
    public static List<PhotoModel> latestPhotos = null;
    public static String currentFolder = "ALL";

    static {

        if (latestPhotos == null) {
            latestPhotos = new ArrayList<>();
        }

        if (allPhotos == null) {
            allPhotos = new ArrayList<>();
        }

        if (photosByBucket == null) {
            photosByBucket = new HashMap<>();
        }

        if (bucketNames == null) {
            bucketNames = new ArrayList<>();
        }
    }

    /**
     * With a full cache, the callback fires straight away on the calling thread. Otherwise it
     * fires later, on the main thread, from onPostExecute. A null callback is accepted on both
     * paths.
     */
    public static void loadPhotos(Activity activity, PhotoCallback callback) {

        if (allPhotos.size() > 0 && !allPhotos.isEmpty()) {
            if (callback != null) {
                callback.onFoldersLoaded(bucketNames);
            }
        } else {
            FetchItemsTask task = new FetchItemsTask(callback, activity);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private static class FetchItemsTask extends AsyncTask<Void, Void, List<PhotoModel>> {

        private PhotoCallback callback;
        private Activity activity;

        public FetchItemsTask(PhotoCallback callback, Activity activity) {
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        protected List<PhotoModel> doInBackground(Void... params) {
            // One load fills the cache at a time; one that waited behind it finds the cache full.
            synchronized (PhotoLoader.class) {
                // The copy keeps the list handed to onPostExecute apart from allPhotos, which a
                // later clear() empties.
                if (!allPhotos.isEmpty()) {
                    return new ArrayList<>(allPhotos);
                }
                List<PhotoModel> items = queryMediaStore(activity);

                // String.compareTo is case-sensitive, so "Screenshots" sorts before "camera",
                // because uppercase letters come first.
                Collections.sort(bucketNames, new Comparator<String>() {
                    public int compare(String s1, String s2) {
                        return s1.compareTo(s2);
                    }
                });

                allPhotos.addAll(items);
                return items;
            }
        }

        @Override
        protected void onPostExecute(List<PhotoModel> photoModels) {
            super.onPostExecute(photoModels);

            // This runs on the main thread. latestPhotos is refilled in place, so any holder of
            // the list sees the new items.
            latestPhotos.clear();
            latestPhotos.addAll(photoModels);

            if (callback != null) {
                callback.onFoldersLoaded(bucketNames);
            }
        }
    }

    private static ArrayList<PhotoModel> queryMediaStore(Activity activity) {

        ArrayList<PhotoModel> items = new ArrayList<>();
        final Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {
                MediaStore.Images.Media.DATA, // 0
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, // 1
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.ORIENTATION
        };

        // DATE_MODIFIED is projected only to sort by. Rows come newest first, so items and each
        // bucket's list keep that order.
        Cursor cursor = activity.getContentResolver().query(collection, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        if (cursor != null) {

            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            while (cursor.moveToNext()) {

                PhotoModel item = new PhotoModel();
                String path = cursor.getString(dataColumn);
                item.bucketName = cursor.getString(bucketColumn);
                item.path = path;

                item.orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));

                // For example, "/DCIM/a.jpg" is kept, while "/DCIM/a.gif" is skipped, and so is
                // "/DCIM/README", for which getFileExtension returns null.
                File file = new File(path);
                // Only existing files with an extension other than GIF are kept
                if (file.exists() && file.getName() != null && StorageUtils.getFileExtension(file.getName()) != null && !StorageUtils.getFileExtension(file.getName()).equalsIgnoreCase("GIF")) {

                    // Create a list of images by Bucket
                    List<PhotoModel> photosByBucketList = photosByBucket.get(item.bucketName);
                    // The first kept photo of a bucket creates that bucket's list and appends its
                    // name, so within one load each bucket name is added once, in the order it is
                    // first seen.
                    if (photosByBucketList == null) {

                        photosByBucketList = new ArrayList<>();
                        photosByBucketList.add(item);
                        photosByBucket.put(item.bucketName, photosByBucketList);
                        bucketNames.add(item.bucketName);
                    } else {
                        photosByBucketList.add(item);
                    }

                    items.add(item);
                }

            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    /**
     * Empties every cache so the next loadPhotos queries again, after any load under way.
     * currentFolder is left as it is.
     */
    public static synchronized void clear() {

        if (allPhotos != null) {
            allPhotos.clear();
        }

        if (photosByBucket != null) {
            photosByBucket.clear();
        }

        if (bucketNames != null) {
            bucketNames.clear();
        }

        if (latestPhotos != null) {
            latestPhotos.clear();
        }

    }
}
