// Stand-in for the colour picker module's ColorPickerFragment (no registry serves it): a
// scrollable strip of colour swatches; a tap reports the swatch's colour.
package color.picker.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ColorPickerFragment extends Fragment {
    private static final int[] colors = {Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, Color.GRAY, 0xFF795548};
    private ColorSelectListener listener;

    // The two first arguments of the original are not used by any caller's behaviour here.
    public static ColorPickerFragment newInstance(int mode, boolean extras, ColorSelectListener listener) {
        ColorPickerFragment fragment = new ColorPickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
        LinearLayout row = new LinearLayout(getActivity());
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (final int color : colors) {
            View swatch = new View(getActivity());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onColorSelected(color);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 8, size / 8, size / 8, size / 8);
            row.addView(swatch, lp);
        }
        scroll.addView(row);
        return scroll;
    }
}
