/*
 * Lets the user give text a background as either a solid colour or an image pattern. setupViews
 * embeds a ColorPickerFragment whose picks come back through onColorSelected. It then fills the
 * list of pattern asset paths and hands that list, with the same StyleCallback, to a
 * PatternAdapter on the grid. The callback is held only in a field set by newInstance; the
 * argument Bundle stays empty.
 */
package com.dev.monster.android.fragment.text;

import color.picker.ui.ColorPickerFragment;
import color.picker.ui.ColorSelectListener;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.BindView;

import com.dev.monster.android.R;
import com.dev.monster.android.adapter2.PatternAdapter;
import com.dev.monster.android.callback.StyleCallback;
import com.dev.monster.android.fragment.BaseFaceFragment;

import java.util.ArrayList;
import java.util.List;

public class TextBackgroundFragment extends BaseFaceFragment implements ColorSelectListener {
    private ColorPickerFragment colorFragment;
    private List<String> patterns = new ArrayList<>();
    private GridView gridView;
    private StyleCallback listener;

    @BindView(R.id.container_color) FrameLayout containerColor;
    @BindView(R.id.grid_view_pattenr) GridView gridViewPattenr;
    @BindView(R.id.container_pattenr) FrameLayout containerPattenr;

    public static TextBackgroundFragment newInstance(StyleCallback styleCallback) {

        Bundle args = new Bundle();

        TextBackgroundFragment fragment = new TextBackgroundFragment();
        // Stored only in this field, so it can be null; onColorSelected checks for that before
        // forwarding.
        fragment.listener = styleCallback;
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected int getLayoutId() {
        return R.layout.text_back_fragment;
    }

    @Override protected void setupViews() {
        // Uses the activity's fragment manager, not a child one, to put the picker into
        // container_color, and passes this fragment as its ColorSelectListener.
        getActivity().getSupportFragmentManager().beginTransaction()
            .replace(R.id.container_color, ColorPickerFragment.newInstance(0, false, this)).commit();
        loadPatterns();

        gridView = getView().findViewById(R.id.grid_view_pattenr);
        PatternAdapter adapter = new PatternAdapter(patterns, listener);
        gridView.setAdapter(adapter);
    }

    @Override public void onCancel() {

    }

    // Asset paths of the bundled background patterns
    private void loadPatterns() {
        // Clearing first keeps the list at exactly 75 entries, pattern/ic_bag_1.jpg through
        // pattern/ic_bag_75.jpg, even if setupViews runs more than once.
        patterns.clear();
        for (int i = 1; i <= 75; i++) {
            patterns.add("pattern/ic_bag_" + "" + i + ".jpg");
        }
    }

    @Override public void onColorSelected(int color) {
        // If no callback was given, the picked colour is dropped.
        if (listener != null) {
            listener.onBackgroundColorChanged(color);
        }
    }
}
