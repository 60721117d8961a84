/*
 * Drives the list of layout thumbnails, loading each asset path through ImageLoader.displayAsset
 * into a BorderImageView. One position at a time is highlighted. A tap stores it in selectedPos,
 * reports it to the LayoutSelectListener as the id, and rebinds the previous and the new row so
 * that only one border shows.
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

public class LayoutAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> items = new ArrayList<>();
    private LayoutSelectListener listener;
    /**
     * Left at the int default 0 until the first click copies selectedPos into it.
     */
    private int previousPos;
    private int highlightColor = Color.rgb(0, 235, 232);
    /**
     * -1 means no layout is chosen, so every row is drawn without a border at first.
     */
    private int selectedPos = -1;

    public LayoutAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }

    public LayoutAdapter setSelectListener(LayoutSelectListener selectListener) {
        this.listener = selectListener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LayoutHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item, parent, false);
        return new LayoutHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LayoutHolder) holder, position);
    }

    public void bindHolder(final LayoutHolder holder, final int position) {
        ImageLoader.displayAsset(items.get(position), holder.image);
        // Read from the drawable resources on every bind and used only for the highlighted row's
        // border.
        final Bitmap assetBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_border_layout);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the bound position itself as its id, which is the same
                // value now held in selectedPos.
                previousPos = selectedPos;
                selectedPos = position;
                if (null != listener) {
                    listener.onSelected(position);
                    notifyItemChanged(previousPos);
                    notifyItemChanged(position);
                }
            }
        });

        // The border is cleared explicitly in the else branch, so a reused holder cannot carry
        // over another row's highlight.
        if(position == selectedPos){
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
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    public interface LayoutSelectListener {
        void onSelected(int id);
    }

    public class LayoutHolder extends RecyclerView.ViewHolder {
        private BorderImageView image;
        public LayoutHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_layout);
        }
    }
}
