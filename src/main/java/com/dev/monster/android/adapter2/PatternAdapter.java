/*
 * Feeds an AdapterView with round pattern thumbnails whose entries are paths inside the app's
 * assets. Glide loads each one from the assets, and a tap sends the same path to the
 * StyleCallback.
 */
package com.dev.monster.android.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.dev.monster.android.R;
import com.dev.monster.android.callback.StyleCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PatternAdapter extends BaseAdapter {

    private List<String> patterns = new ArrayList<>();

    private StyleCallback callback;

    /**
     * Refers only to the image view of the most recently built row, since each getView reassigns
     * it.
     */
    private CircleImageView patternImage;

    public PatternAdapter(List<String> patterns, StyleCallback callback) {
        this.patterns = patterns;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return patterns.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = ((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_pattern, null);
        patternImage = v.findViewById(R.id.img_pattenr);
        Glide.with(viewGroup.getContext())
                .load("file:///android_asset/" + patterns.get(position))
                .dontAnimate()
                .into(patternImage);

        patternImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null) {
                    // Uses the position captured when this row was built, so the callback gets the
                    // path of the row that was tapped.
                    callback.onPatternSelected(patterns.get(position));
                }
            }
        });
        return v;
    }
}
