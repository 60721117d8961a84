/*
 * Shows background thumbnails loaded from asset paths and reports taps in one of two modes, fixed
 * at construction. In single-select mode a tap only passes the row index to
 * OnBackgroundClickListener. Otherwise it passes the asset path to OnBackgroundSelectedListener
 * and moves a highlight border to the tapped row. Selection is tracked by position in
 * selectedIndex, so the highlight follows the index, not the path.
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

public class BackgroundAdapter extends RecyclerView.Adapter {


    private Context context;
    private ArrayList<String> paths = new ArrayList<>();
    private OnBackgroundSelectedListener listener;
    private OnBackgroundClickListener backgroundAdapterListener;
    /**
     * Border color drawn around the selected row in multi-select mode.
     */
    private int selectedColor = Color.rgb(0, 235, 232);
    /**
     * -1 means nothing is selected yet, so no row draws a border until the first tap.
     */
    private int selectedIndex = -1;
    private boolean singleSelect = false;

    public BackgroundAdapter(Context context, ArrayList<String> paths, boolean singleSelect) {
        this.context = context;
        this.paths = paths;
        this.singleSelect = singleSelect;
    }

    /**
     * Returns this so it can be chained after the constructor; either listener may be null.
     */
    public BackgroundAdapter setListeners(OnBackgroundClickListener backgroundAdapterListener, OnBackgroundSelectedListener listener) {
        this.backgroundAdapterListener = backgroundAdapterListener;
        this.listener = listener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BackgroundViewHolder) holder, position);
    }

    public BackgroundViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_bg, parent, false);
        return new BackgroundViewHolder(v);
    }

    /**
     * Each bind decodes the thumbnail from its asset and the border bitmap from resources. The
     * click handler captures position at bind time, so it reports the index this row had when it
     * was last bound.
     */
    public void bindViewHolder(BackgroundViewHolder holder, final int position) {
        Bitmap bitmap = BitmapLoader.loadAsset(context.getResources(), paths.get(position));
        holder.imageView.setImageBitmap(bitmap);
        final Bitmap border_layout = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_border_layout);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With row 2 selected, tapping row 5 sets selectedIndex to 5 and rebinds rows 2
                // and 5, so 2 loses its border and 5 draws it. In single-select mode selectedIndex
                // still changes but no row is rebound; without a selected listener nothing is
                // reported or redrawn.
                int oldIndex = selectedIndex;
                selectedIndex = position;
                if (singleSelect) {
                    if (backgroundAdapterListener != null) {
                        backgroundAdapterListener.onBackgroundClick(position);
                    }
                } else if (listener != null) {
                    listener.onBackgroundSelected(paths.get(selectedIndex));
                    notifyItemChanged(oldIndex);
                    notifyItemChanged(selectedIndex);
                }


            }
        });
        // In single-select mode the border settings are never touched here; only multi-select rows
        // are switched on or off.
        if (!singleSelect) {
            if (position == selectedIndex) {
                holder.imageView.setBorderColor(selectedColor);
                holder.imageView.setShowBorder(true);
                holder.imageView.setBorderWidth(1);
                holder.imageView.setBorderBitmap(true, border_layout);
            } else {
                holder.imageView.setShowBorder(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {

        private BorderImageView imageView;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_bg);
        }
    }

    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(String assetPath);
    }

    public interface OnBackgroundClickListener {
        void onBackgroundClick(int index);
    }
}
