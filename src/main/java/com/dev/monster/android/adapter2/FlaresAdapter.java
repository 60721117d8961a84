/*
 * Shows a row of flare thumbnails loaded from asset paths and tracks one selected index, which
 * starts at the first item. Binding draws a bitmap border on the selected row only. A tap records
 * the new index and reports both the previous and the new index to the listener. The adapter does
 * not refresh any rows itself on a tap, so the listener is where the two affected rows can be
 * redrawn.
 */
package com.dev.monster.android.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dev.monster.android.R;

import java.util.ArrayList;

import monster.com.lib_filter.filter.border.BorderImageView;
import monster.com.lib_scrapbook.bitmap.BitmapLoader;

public class FlaresAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    /**
     * Opaque colour handed to the border view of the selected row.
     */
    private int borderColor = Color.rgb(0, 235, 232);
    /**
     * Index of the highlighted item; 0 highlights the first flare before any tap, and the value is
     * not checked against the list size.
     */
    private int selectedPosition = 0;

    public FlaresAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public FlaresAdapter setListener(OnItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFlareHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFlareHolder((FlareViewHolder) holder, position);
    }

    public class FlareViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout flareButton;
        private BorderImageView flareImage;

        public FlareViewHolder(View itemView) {
            super(itemView);
            flareImage = itemView.findViewById(R.id.img_flares);
            flareButton = itemView.findViewById(R.id.btn_item_flare);
        }
    }

    public FlareViewHolder createFlareHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.flares_item, parent, false);
        FlareViewHolder holder = new FlareViewHolder(itemView);
        return holder;
    }

    public void bindFlareHolder(final FlareViewHolder holder, final int position) {
        // Each item string is an asset path; the thumbnail and the border bitmap are decoded again
        // on every bind.
        final Bitmap srcBitmap = BitmapLoader.loadAsset(context.getResources(), items.get(position));
        holder.flareImage.setImageBitmap(srcBitmap);
        final Bitmap borderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_border_layout);

        holder.flareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with item 2 selected, a tap on item 5 sets selectedPosition to 5 and
                // calls onItemSelected(2, 5).
                int oldPosition = selectedPosition;
                selectedPosition = position;
                if (listener != null) {
                    listener.onItemSelected(oldPosition, position);
                }
            }
        });
        // Holders are recycled, so the else branch is needed; without it, a view that showed the
        // border for an earlier position would keep showing it.
        if (position == selectedPosition) {
            holder.flareImage.setBorderColor(borderColor);
            holder.flareImage.setShowBorder(true);
            holder.flareImage.setBorderWidth(1.0f);
            holder.flareImage.setBorderBitmap(true, borderBitmap);
        } else {
            holder.flareImage.setShowBorder(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * previousPosition is the index selected before the tap; it equals selectedPosition when the
     * same item is tapped again.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int previousPosition, int selectedPosition);
    }
}
