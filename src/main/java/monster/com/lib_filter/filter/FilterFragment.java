/*
 * Previews colour-matrix filters on a picture and passes the chosen result to a listener.
 * onCreateView builds one list item per FILTERS entry from a single 160x160 thumbnail and tags
 * each item with its index. A tap looks that index up, filters the full-size picture with the same
 * matrix, shows the result and reports it. select marks the chosen item through its selected state
 * and thumbnail border.
 */
package monster.com.lib_filter.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.monster.android.R;

import monster.com.lib_filter.filter.border.BorderImageView;

/**
 * Shows the picture over a strip of filtered thumbnails. A tap filters the original picture and
 * hands the result to the listener; back asks the listener to close the screen.
 */
public class FilterFragment extends Fragment implements View.OnClickListener {

    public interface FilterListener {
        void onFilterBack();

        void onFilterApplied(Bitmap bitmap);
    }

    /**
     * 4x5 colour matrices in the order of R.array.filter_names; null keeps the picture as it is.
     */
    private static final float[][] FILTERS = {
            null,
            {.299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, 0, 0, 0, 1, 0},
            {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
            {1.2f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, .8f, 0, 0, 0, 0, 0, 1, 0},
            {.8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 0, 0, 0, 0, 1, 0}
    };

    private Bitmap bitmap;
    private FilterListener listener;
    private ImageView preview;
    private LinearLayout list;

    public static FilterFragment newInstance(Bitmap bitmap, Bundle args, FilterListener listener) {
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        fragment.bitmap = bitmap;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Draws src through the matrix into a new ARGB_8888 bitmap of the same size. A null matrix
     * returns src itself, so the first entry hands back the original picture, not a copy.
     */
    private static Bitmap apply(Bitmap src, float[] matrix) {
        if (matrix == null) return src;
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the screen has no picture, so it closes.
        if (bitmap == null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning no view for a recreated screen skips building the list while the pop takes
        // effect.
        if (bitmap == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        view.findViewById(R.id.filter_back).setOnClickListener(this);
        preview = view.findViewById(R.id.filter_preview);
        preview.setImageBitmap(bitmap);
        list = view.findViewById(R.id.filter_list);
        // names must have at least as many entries as FILTERS, because names[i] is read for every
        // filter.
        String[] names = getResources().getStringArray(R.array.filter_names);
        // Every thumbnail is filtered from this one centre-cropped 160x160 copy rather than from
        // the full picture.
        Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, 160, 160);
        for (int i = 0; i < FILTERS.length; i++) {
            View item = inflater.inflate(R.layout.filter_item, list, false);
            BorderImageView image = item.findViewById(R.id.filter_thumb);
            image.setImageBitmap(apply(thumb, FILTERS[i]));
            image.setBorderColor(getResources().getColor(R.color.filter_border));
            image.setBorderWidth(5.0F);
            ((TextView) item.findViewById(R.id.filter_name)).setText(names[i]);
            // The tag carries the FILTERS index that onClick reads back.
            item.setTag(i);
            item.setOnClickListener(this);
            list.addView(item);
        }
        // The unfiltered entry starts selected, matching the preview, which shows the original.
        select(0);
        return view;
    }

    private void select(int index) {
        // Every item is reset, so after a valid index exactly one item shows a border.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            item.setSelected(i == index);
            ((BorderImageView) item.findViewById(R.id.filter_thumb)).setShowBorder(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filter_back) {
            listener.onFilterBack();
            return;
        }
        // Any click that is not the back button comes from a list item, so the tag here is always
        // an Integer index.
        int index = (Integer) v.getTag();
        select(index);
        // The full picture is filtered from the original each time, so filters never stack.
        Bitmap result = apply(bitmap, FILTERS[index]);
        preview.setImageBitmap(result);
        listener.onFilterApplied(result);
    }
}
