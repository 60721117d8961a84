/*
 * Lists frame thumbnails horizontally and marks the chosen one with a highlight border. Binding
 * loads the frame's asset path through ImageLoader.displayAsset and sets the border from
 * selectedPos. Clicks update the selection, notify the FrameSelectListener, and refresh the old
 * and new rows. Unlike the background list, nothing is selected at first.
 */
package monster.com.lib_scrapbook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import monster.com.lib_filter.filter.border.BorderImageView;
import monster.com.lib_scrapbook.R;
import monster.com.lib_scrapbook.image.ImageLoader;

public class FrameAdapter extends RecyclerView.Adapter {
    private Context context;
    private int previousPos = -1;
    /**
     * Starts at -1, so no frame shows the highlight until the user taps one.
     */
    private int selectedPos = -1;
    private List<String> items = new ArrayList<>();
    private FrameSelectListener listener;
    private int highlightColor = Color.rgb(0, 235, 232);

    public FrameAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public FrameAdapter setSelectListener(FrameSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FrameHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.frame_item, parent, false);
        return new FrameHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FrameHolder) holder, position);
    }

    public void bindHolder(final FrameHolder holder, final int position) {
        ImageLoader.displayAsset(items.get(position), holder.image);
        // Decoded from resources on each bind; only the selected row hands it to the border view.
        final Bitmap assetBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_border_layout);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the position captured at bind time. The notifications that redraw
                // both rows run only when a listener is registered.
                previousPos = selectedPos;
                selectedPos = position;
                if (null != listener) {
                    listener.onBorderSelected(selectedPos);
                    notifyItemChanged(previousPos);
                    notifyItemChanged(selectedPos);
                }
            }
        });

        // Both branches set the border because holders are reused, and a stale highlight would
        // otherwise show on an unselected frame.
        if(selectedPos == position){
            holder.image.setBorderColor(highlightColor);
            holder.image.setShowBorder(true);
            holder.image.setBorderWidth(5.0F);
            holder.image.setBorderBitmap(true,assetBitmap);

        } else {
            holder.image.setShowBorder(false);
        }
    }

    /**
     * Unlike the layout adapter, this does not check for a null list; the constructor must be
     * given a real list.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface FrameSelectListener {
        void onBorderSelected(int position);
    }

    public class FrameHolder extends RecyclerView.ViewHolder {
        private BorderImageView image;
        public FrameHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_frame);
        }
    }
}
