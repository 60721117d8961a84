/*
 * Lets the user fill a list of photo slots from the device's photos, grouped by folder. onCreate
 * reads the slot count, the starting slot and any existing slot list from the intent, then waits
 * for the storage permission before asking PhotoLoader to load. PhotoLoader calls back
 * onFoldersLoaded, which fills the folder spinner. showFolder copies that folder's photos into the
 * grid's list. Each grid tap writes into the slot at currentIndex, and the tray adapter redraws
 * the slots from the same list. Both adapters read the shared slots, photos and currentIndex
 * fields, so any change to them is followed by a notify call.
 */
package monster.com.lib_gallery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dev.monster.android.R;

import java.util.ArrayList;
import java.util.List;

import hu.zaldetra.android.graphics.BitmapLoader;
import monster.com.lib_gallery.callback.PhotoCallback;
import monster.com.lib_gallery.loader.BitmapHelper;
import monster.com.lib_gallery.loader.PhotoLoader;
import monster.com.lib_gallery.model.PhotoModel;
import monster.com.lib_gallery.util.DisplayUtils;
import monster.com.lib_gallery.util.IntentExtras;

/**
 * Picks photos into a list of slots. With one slot a tap returns at once; with more, the chosen
 * photos show in a tray and the done button returns the slot list in order.
 */
public class GalleryActivity extends AppCompatActivity implements PhotoCallback {

    /**
     * Request code that onRequestPermissionsResult matches to tell its own storage request apart
     * from others.
     */
    private static final int REQUEST_READ_STORAGE = 301;

    /**
     * More than one means tray mode; exactly one means a single tap ends the activity.
     */
    private int numOfPhotos;
    /**
     * The slot the next grid tap writes into; the tray highlights it.
     */
    private int currentIndex;
    /**
     * A null entry is an empty slot; the list is returned whole, nulls included, so slot positions
     * are kept.
     */
    private ArrayList<PhotoModel> slots;
    private final List<String> folders = new ArrayList<>();
    private final List<PhotoModel> photos = new ArrayList<>();
    /**
     * The screen width split evenly between the grid columns, for example 1080 px over 4 columns
     * gives 270 px. It is used both as the cell height and as the decode size.
     */
    private int cellSize;

    private Spinner folderSpinner;
    private TextView countText;
    private RecyclerView.Adapter gridAdapter;
    private RecyclerView.Adapter trayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Intent intent = getIntent();
        numOfPhotos = intent.getIntExtra(IntentExtras.EXTRA_NUM_OF_PHOTOS, 1);
        currentIndex = intent.getIntExtra(IntentExtras.EXTRA_CURRENT_INDEX_SELECTED, 0);
        // A list passed in is used as given, so its length, not numOfPhotos, sets the number of
        // tray slots.
        slots = intent.getParcelableArrayListExtra(IntentExtras.EXTRA_PHOTO_MODEL_LIST);
        if (slots == null) {
            slots = new ArrayList<>();
            for (int i = 0; i < numOfPhotos; i++) {
                slots.add(null);
            }
        }
        cellSize = DisplayUtils.getScreenSize(this)[0] / PhotoLoader.GRID_SPAN_COUNT;

        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View done = findViewById(R.id.gallery_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPhotos();
            }
        });
        countText = findViewById(R.id.gallery_count);
        folderSpinner = findViewById(R.id.gallery_folder);
        folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showFolder(folders.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        RecyclerView grid = findViewById(R.id.gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(this, PhotoLoader.GRID_SPAN_COUNT));
        gridAdapter = new PhotoAdapter(false);
        grid.setAdapter(gridAdapter);

        // trayAdapter exists only in this branch, and updateTray uses it, so single-photo mode
        // must never reach updateTray.
        if (numOfPhotos > 1) {
            RecyclerView tray = findViewById(R.id.gallery_tray_list);
            tray.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            trayAdapter = new PhotoAdapter(true);
            tray.setAdapter(trayAdapter);
            updateTray();
        } else {
            done.setVisibility(View.GONE);
            findViewById(R.id.gallery_tray).setVisibility(View.GONE);
        }

        // Photos are loaded only once read access is held; otherwise loading waits for the
        // permission result.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE) {
            // Without the permission there is nothing to show: the caller gets RESULT_CANCELED.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPhotos();
            } else {
                finish();
            }
        }
    }

    private void loadPhotos() {
        // The loader caches for the whole process; clearing first shows photos saved since.
        PhotoLoader.clear();
        PhotoLoader.loadPhotos(this, this);
    }

    @Override
    public void onFoldersLoaded(List<String> buckets) {
        folders.clear();
        // "ALL" is always entry 0, so it is the fallback selection.
        folders.add("ALL");
        folders.addAll(buckets);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, folders);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        folderSpinner.setAdapter(adapter);
        // PhotoLoader.currentFolder is static, so the last folder viewed is reopened; a folder
        // that no longer exists gives -1, which falls back to "ALL".
        int index = folders.indexOf(PhotoLoader.currentFolder);
        folderSpinner.setSelection(Math.max(index, 0));
        showFolder(folders.get(Math.max(index, 0)));
    }

    private void showFolder(String folder) {
        PhotoLoader.currentFolder = folder;
        // An unknown bucket gives null, which leaves the grid empty instead of failing.
        List<PhotoModel> list = "ALL".equals(folder) ? PhotoLoader.allPhotos : PhotoLoader.photosByBucket.get(folder);
        photos.clear();
        if (list != null) {
            photos.addAll(list);
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPhotoSelected(PhotoModel photoModel, View view) {
        // Overwrites whatever photo the current slot held.
        slots.set(currentIndex, photoModel);
        // Returns before updateTray, which would fail here because trayAdapter was never created.
        if (numOfPhotos == 1) {
            returnPhotos();
            return;
        }
        view.setAlpha(0.5f);
        view.animate().alpha(1f).setDuration(IntentExtras.ANIMATION_DURATION);
        // Moves on to the next empty slot; when every slot is full the current one is replaced.
        for (int i = 1; i < slots.size(); i++) {
            // Searches forward from the slot after the current one and wraps around. Example:
            // slots [null, A, B, null] with currentIndex 1 check index 2 (full), then index 3
            // (empty), so currentIndex becomes 3. If no slot is empty, currentIndex stays put.
            int next = (currentIndex + i) % slots.size();
            if (slots.get(next) == null) {
                currentIndex = next;
                break;
            }
        }
        updateTray();
    }

    private void updateTray() {
        int chosen = 0;
        for (PhotoModel model : slots) {
            if (model != null) {
                chosen++;
            }
        }
        // Shows the number of filled slots against the requested number.
        countText.setText(getString(R.string.gallery_count, chosen, numOfPhotos));
        trayAdapter.notifyDataSetChanged();
    }

    private void returnPhotos() {
        for (PhotoModel model : slots) {
            if (model != null) {
                // RESULT_OK is set only when at least one slot is filled. With every slot empty
                // the caller gets the default RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(IntentExtras.EXTRA_CHANGED_PHOTOS, slots));
                break;
            }
        }
        finish();
    }

    /**
     * Decodes a square thumbnail off the main thread. The model is kept as the view's tag so a
     * recycled view shows only the last photo bound to it.
     */
    private void showThumbnail(final ImageView view, final PhotoModel model) {
        view.setImageBitmap(null);
        view.setTag(model);
        if (model == null) {
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Decodes at cellSize in RGB_565, which uses half the memory of ARGB, to keep the
                // many grid thumbnails small.
                return BitmapHelper.transform(BitmapLoader.loadFromPath(GalleryActivity.this, model.path, Bitmap.Config.RGB_565, null, cellSize, true));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Compares by identity, so a decode that finishes after the view was rebound to
                // another photo is dropped.
                if (view.getTag() == model) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    /**
     * The photo grid (tray false) or the slot tray (tray true).
     */
    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final boolean tray;

        PhotoAdapter(boolean tray) {
            this.tray = tray;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(tray ? R.layout.gallery_tray_item : R.layout.gallery_photo_item, parent, false);
            if (!tray) {
                // Setting the height to the column width makes each grid cell square.
                view.getLayoutParams().height = cellSize;
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final View item = holder.itemView;
            ImageView image = item.findViewById(R.id.gallery_photo);
            // Tray entries can be null; showThumbnail then just clears the image.
            final PhotoModel model = tray ? slots.get(position) : photos.get(position);
            showThumbnail(image, model);
            if (!tray) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls onPhotoSelected directly, the same path the PhotoCallback
                        // interface uses.
                        onPhotoSelected(model, item);
                    }
                });
                return;
            }
            item.setSelected(position == currentIndex);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current position at click time, because the bound
                    // position can be stale once the list changes.
                    currentIndex = holder.getAdapterPosition();
                    updateTray();
                }
            });
            View remove = item.findViewById(R.id.gallery_remove);
            remove.setVisibility(model == null ? View.GONE : View.VISIBLE);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentIndex = holder.getAdapterPosition();
                    // Emptying a slot also selects it, so the next grid tap fills that slot again.
                    slots.set(currentIndex, null);
                    updateTray();
                }
            });
        }

        @Override
        public int getItemCount() {
            return tray ? slots.size() : photos.size();
        }
    }
}
