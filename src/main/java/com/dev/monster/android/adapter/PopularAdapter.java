/*
 * Displays popular-item thumbnails from a list of asset paths and keeps one highlighted selection.
 * Tapping a row stores its position, reports it through OnPopularClickListener, and rebinds the
 * previous and new rows. bindViewHolder then draws the border only where position equals
 * selectedIndex.
 */
package com.dev.monster.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dev.monster.android.R;
import monster.com.lib_scrapbook.bitmap.BitmapLoader;

import java.util.ArrayList;

import monster.com.lib_filter.filter.border.BorderImageView;

public class PopularAdapter extends RecyclerView.Adapter {

    public static final String TAG = PopularAdapter.class.getSimpleName();
    private Context context;
    /**
     * The constructor's list is stored by reference and its size is the item count, so later
     * changes to it show only after the adapter is notified.
     */
    private ArrayList<String> popularPaths = new ArrayList<>();
    private OnPopularClickListener listener;
    private int selectedColor = Color.rgb(0, 235, 232);
    /**
     * No selection until the first tap, so every row starts without a border.
     */
    private int selectedIndex = -1;

    public PopularAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.popularPaths = paths;
    }

    /**
     * Chainable. If never called, taps move selectedIndex without a callback or a redraw.
     */
    public PopularAdapter setOnPopularClickListener(OnPopularClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PopularViewHolder) holder, position);
    }

    public PopularViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_popular, parent, false);
        return new PopularViewHolder(v);
    }

    /**
     * Loads this row's bitmap from assets and decodes the selection border each time; the click
     * handler uses the position captured here.
     */
    public void bindViewHolder(PopularViewHolder holder, final int position) {
        Bitmap bitmap = BitmapLoader.loadAsset(context.getResources(), popularPaths.get(position));
        holder.imageView.setImageBitmap(bitmap);
        final Bitmap border_layout = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_border_layout);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the selection at 1, a tap on 4 gives oldIndex 1 and selectedIndex 4, and
                // rows 1 and 4 are rebound, so the border moves from 1 to 4. The callback runs
                // before the notifications, so the listener sees the new index before the rows
                // redraw.
                int oldIndex = selectedIndex;
                selectedIndex = position;
                if (listener != null) {
                    listener.onPopularSelected(position);
                    notifyItemChanged(oldIndex);
                    notifyItemChanged(selectedIndex);
                }
            }
        });

        // Both branches set the border state, so recycled holders always match the current
        // selection.
        if (position == selectedIndex) {
            holder.imageView.setBorderColor(selectedColor);
            holder.imageView.setShowBorder(true);
            holder.imageView.setBorderWidth(1);
            holder.imageView.setBorderBitmap(true, border_layout);
        } else {
            holder.imageView.setShowBorder(false);
        }
    }

    @Override
    public int getItemCount() {
        return popularPaths.size();
    }

    public class PopularViewHolder extends RecyclerView.ViewHolder {

        private BorderImageView imageView;

        public PopularViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_popular);
        }
    }


    public interface OnPopularClickListener {
        void onPopularSelected(int index);
    }
}
