/*
 * Shows a preview bitmap above a seek bar that sets a blur level, and forwards both interactions
 * to a BlurListener. bindViews wires the views when the base class calls it from onViewCreated. It
 * shows the bitmap given to newInstance, styles the seek bar, and starts it at
 * FreeFragment.blurLevel. The level is reported only when a drag ends, and a tap on the preview is
 * reported as onPreviewClicked.
 */
package monster.com.lib_scrapbook.fragment;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import monster.com.lib_scrapbook.R;

public class BlurFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private BlurListener listener;
    private ImageView preview;
    private Handler handler;
    private AppCompatSeekBar seekBar;
    private Bitmap bitmap;

    /**
     * The bitmap and listener are kept in fields, not in the arguments bundle, and must be given
     * here before the view is created.
     */
    public static BlurFragment newInstance(Bundle args, BlurListener listener, Bitmap b) {
        BlurFragment fragment = new BlurFragment();
        fragment.bitmap = b;
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.free_fragment_blur, container, false);
        return root;
    }

    @Override
    protected void bindViews() {
        seekBar = (AppCompatSeekBar) findView(R.id.free_blur_seekbar);
        preview = (ImageView) findView(R.id.img_preview);
        preview.setImageBitmap(bitmap);
        preview.setOnClickListener(this);
        // Swaps in the oval thumb and tints the progress drawable with the seekbar color. SRC_IN
        // keeps the drawable's shape and takes the new color.
        Drawable thumb = getResources().getDrawable(R.drawable.ic_oval);
        seekBar.setThumb(thumb);
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.seekbar), PorterDuff.Mode.SRC_IN);
        // The seek bar opens at the level read from FreeFragment, so it matches the value already
        // in use.
        seekBar.setProgress(FreeFragment.blurLevel);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        handler = new Handler();
        // Only the preview registers this handler here; the id check still limits the callback to
        // that view.
        if (v.getId() == R.id.img_preview && listener != null) {
            listener.onPreviewClicked();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reports once per gesture, with the final progress. The id check ties the callback to the
        // blur seek bar.
        if (seekBar.getId() == R.id.free_blur_seekbar && listener != null) {
            listener.onBlurChanged(seekBar.getProgress());
        }
    }

    public interface BlurListener {
        void onBlurChanged(int blurFactor);
        void onPreviewClicked();
    }

}
