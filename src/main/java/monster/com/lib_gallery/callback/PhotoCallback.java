/*
 * Receives the list of loaded bucket names, and a selected photo together with the view it belongs
 * to.
 */
package monster.com.lib_gallery.callback;

import android.view.View;

import java.util.List;

import monster.com.lib_gallery.model.PhotoModel;

public interface PhotoCallback {
    void onFoldersLoaded(List<String> buckets);

    void onPhotoSelected(PhotoModel photoModel, View view);
}
