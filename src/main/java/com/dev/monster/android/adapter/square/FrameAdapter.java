/*
 * Shows the fixed COLORS array as one swatch per item and reports a tapped swatch's colour to the
 * listener set through setListener. Each bind attaches a fresh click listener that captures its
 * position. The listener is read at tap time, so it can be set after the adapter is attached, and
 * a tap with no listener set is ignored.
 */
package com.dev.monster.android.adapter.square;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dev.monster.android.R;

/**
 * Row of colour swatches for the square's background; a tap sends the colour to the listener.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ColorHolder> {
    /**
     * Position i shows COLORS[i], and getItemCount returns this array's length, so the array order
     * is the on-screen order and its size is the item count.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.GRAY, Color.RED,
            0xFFFF9800, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    private Context context;
    private OnFrameSelectedListener listener;

    public FrameAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns this so that the call can be chained straight after the constructor.
     */
    public FrameAdapter setListener(OnFrameSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.item_scolor, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, final int position) {
        holder.swatch.setBackgroundColor(COLORS[position]);
        holder.swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setFrameColor(COLORS[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        View swatch;

        ColorHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.view_scolor);
        }
    }

    public interface OnFrameSelectedListener {
        void setFrameColor(int color);
    }
}
