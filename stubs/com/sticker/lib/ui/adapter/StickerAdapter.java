// Stand-in for the sticker picker module's StickerAdapter (no registry serves it): the sticker
// images of the grid, each reporting its asset path when tapped.
package com.sticker.lib.ui.adapter;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class StickerAdapter extends BaseAdapter {

    public interface OnStickerClickListener {
        void onStickerPicked(String path);
    }

    private final List<String> paths;
    private final OnStickerClickListener listener;

    public StickerAdapter(List<String> paths, OnStickerClickListener listener) {
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView image = new ImageView(parent.getContext());
        int size = (int) (72 * parent.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try (InputStream in = parent.getContext().getAssets().open(paths.get(position))) {
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // An unreadable image leaves an empty cell.
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onStickerPicked(paths.get(position));
            }
        });
        return image;
    }
}
