/*
 * Shows background thumbnails in a RecyclerView and keeps one selected row, which is drawn with a
 * highlight border. Each bind loads the asset path for that position through
 * ImageLoader.displayAsset, installs a click handler, and turns the border on or off by comparing
 * the position with selectedPos. A click records the old and new selection, tells the
 * SelectListener, and rebinds both rows so the highlight moves from one to the other.
 */
package monster.com.lib_scrapbook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import monster.com.lib_filter.filter.border.BorderImageView;
import monster.com.lib_scrapbook.R;
import monster.com.lib_scrapbook.image.ImageLoader;

public class BgAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> items = new ArrayList<>();
    private SelectListener listener;
    /**
     * selectedPos starts at 0, so the first background is highlighted before any click.
     * previousPos names the row that must lose its highlight on the next rebind.
     */
    private int previousPos = -1;
    private int selectedPos = 0;
    private int highlightColor = Color.rgb(0, 235, 232);

    public BgAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public BgAdapter setSelectListener(SelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BgHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bg_item, parent, false);
        return new BgHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BgHolder) holder, position);
    }

    public void bindHolder(final BgHolder holder, final int position) {
        Log.d("loadimage ", " " + items.get(position));
        ImageLoader.displayAsset(items.get(position), holder.image);
        // Decoded again on every bind from the library's drawable. It is passed to the border view
        // only when this row is the selected one.
        final Bitmap assetBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_border_layout);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound. The selection fields
                // change even with no listener, but the rows are rebound only when a listener is
                // set.
                previousPos = selectedPos;
                selectedPos = position;
                if (null != listener) {
                    listener.onBackgroundSelected(selectedPos);
                    notifyItemChanged(previousPos);
                    notifyItemChanged(selectedPos);
                }
            }
        });

        // The border state is set on every bind, in both branches, because a recycled holder would
        // otherwise keep the highlight of the row that used it before.
        if(selectedPos == position){
            holder.image.setBorderColor(highlightColor);
            holder.image.setShowBorder(true);
            holder.image.setBorderWidth(5.0F);
            holder.image.setBorderBitmap(true,assetBitmap);

        } else {
            holder.image.setShowBorder(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface SelectListener {
        void onBackgroundSelected(int position);
    }

    public class BgHolder extends RecyclerView.ViewHolder {
        private BorderImageView image;
        public BgHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_bg);
        }
    }
}
