/*
 * Lists fonts as text previews. Each row shows a font's name drawn in that font, loaded from the
 * font's asset path. Tapping the text passes that asset path to the StyleCallback. No selection
 * state is kept here; the callback receives the path and decides what to apply.
 */
package com.dev.monster.android.adapter2;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dev.monster.android.R;
import com.dev.monster.android.callback.StyleCallback;
import com.dev.monster.android.model.FontInfo;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {

    private List<FontInfo> fonts = new ArrayList<>();
    /**
     * Overwritten on every bind, so it holds the typeface of whichever row was bound last, not the
     * font the user picked.
     */
    private Typeface currentTypeface;
    private StyleCallback callback;

    public FontAdapter(List<FontInfo> fonts, StyleCallback callback) {
        this.fonts = fonts;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFontHolder((FontViewHolder) holder, position);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        private TextView previewText;

        public FontViewHolder(View itemView) {
            super(itemView);
            previewText = itemView.findViewById(R.id.tv_font_preview);
        }
    }

    public FontViewHolder createFontHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_font_item, parent, false);
        FontViewHolder holder = new FontViewHolder(itemView);
        return holder;
    }

    public void bindFontHolder(FontViewHolder holder, int position) {
        final FontInfo font = fonts.get(position);
        holder.previewText.setText(font.name);
        // Builds a new Typeface from assets on each bind; if assetPath names no readable font,
        // this call throws.
        currentTypeface = Typeface.createFromAsset(holder.itemView.getContext().getAssets(), font.assetPath);
        holder.previewText.setTypeface(currentTypeface);
        holder.previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null callback, taps do nothing rather than fail.
                if (callback != null) {
                    callback.onFontSelected(font.assetPath);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }
}
