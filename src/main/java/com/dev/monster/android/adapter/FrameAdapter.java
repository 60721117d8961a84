/*
 * Lists frame thumbnails from asset paths and highlights the last tapped one. A tap records the
 * position, tells OnFrameClickListener the index, and rebinds the old and new rows so that only
 * the selected row shows the border.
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

public class FrameAdapter extends RecyclerView.Adapter {


    private Context context;
    private ArrayList<String> paths = new ArrayList<>();
    private OnFrameClickListener listener;
    private int selectedColor = Color.rgb(0, 235, 232);
    /**
     * -1 until the first tap, so no row starts highlighted.
     */
    private int selectedIndex = -1;

    public FrameAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    /**
     * Returns this for chaining. With no listener set, taps still change selectedIndex but nothing
     * is reported or redrawn.
     */
    public FrameAdapter setOnFrameClickListener(OnFrameClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FrameViewHolder) holder, position);
    }

    public FrameViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_sframe, parent, false);
        return new FrameViewHolder(v);
    }

    /**
     * Decodes the asset thumbnail and the border bitmap on every bind. The position captured for
     * the click handler is the one this row had at bind time.
     */
    public void bindViewHolder(FrameViewHolder holder, final int position) {
        Bitmap bitmap = BitmapLoader.loadAsset(context.getResources(), paths.get(position));
        holder.imageView.setImageBitmap(bitmap);
        final Bitmap border_layout = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_border_layout);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // oldIndex keeps the previous row so both rows rebind: choosing row 0 after row 3
                // clears 3's border and draws 0's.
                int oldIndex = selectedIndex;
                selectedIndex = position;
                if (listener != null) {
                    listener.onFrameClick(position);
                    notifyItemChanged(oldIndex);
                    notifyItemChanged(selectedIndex);
                }
            }
        });

        // Each bind sets the border on or off, so a recycled view never keeps another row's
        // highlight.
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
        return paths.size();
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {

        private BorderImageView imageView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_sframe);
        }
    }

    public interface OnFrameClickListener {
        void onFrameClick(int index);
    }
}
