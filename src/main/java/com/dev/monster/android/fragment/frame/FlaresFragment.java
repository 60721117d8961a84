/*
 * Lays a chosen flare group over a picture, lets the user set its strength with a slider and
 * returns a merged copy through FlaresListener. The picture and listener come from newInstance;
 * onViewCreated builds the icon paths, binds the views, shows the picture and only then wires the
 * horizontal icon list, whose selections arrive in onItemSelected. The flare view is resized to
 * the area the picture actually covers on screen, and on save its bitmap is stretched over the
 * full-size picture, so what is seen over the preview maps onto the saved pixels. Save draws on a
 * copy and leaves the passed bitmap as it was.
 */
package com.dev.monster.android.fragment.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dev.monster.android.R;
import com.dev.monster.android.adapter2.FlaresAdapter;
import com.dev.monster.android.custom.flares.FlareGroupItem;
import com.dev.monster.android.custom.flares.FlareItem;
import com.dev.monster.android.custom.flares.FlareProvider;
import com.dev.monster.android.custom.flares.FlareView;
import com.dev.monster.android.custom.flares.TagImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class FlaresFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, FlaresAdapter.OnItemSelectedListener, FlareView.SizeChangedListener {
    private TagImageView previewImage;
    private FlareView flareView;
    private FlaresListener listener;
    private Bitmap bitmap;
    private FlareProvider flareProvider;
    private AppCompatSeekBar seekBar;
    /**
     * Group alpha on the slider's 0 to 100 scale. It starts at the top of that range and is
     * reapplied whenever another group is picked.
     */
    private int alpha = 100;
    private RecyclerView recyclerView;
    private AdView adView;
    public static FlaresFragment newInstance(FlaresListener callback, Bitmap bitmap) {
        FlaresFragment fragment = new FlaresFragment();
        fragment.bitmap = bitmap;
        fragment.listener = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the panel has neither picture nor listener, so it closes.
        if (bitmap == null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flares, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Icon paths must be filled before setupRecycler hands them to the adapter, and setupViews
        // must run before updatePreview and setupRecycler because it binds previewImage and
        // recyclerView.
        loadFlareIcons();
        setupViews();
        setupAds();
        updatePreview();
        setupRecycler();
    }

    private void setupAds() {
        adView = getView().findViewById(R.id.flares_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reports selections back to this fragment, which passes the picked group on
        // to the flare view.
        adapter = new FlaresAdapter(getActivity(), iconPaths).setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void setupViews() {
        seekBar = getView().findViewById(R.id.flares_seekbar);
        seekBar.getProgressDrawable().setColorFilter(getActivity().getResources().getColor(R.color.text_default), PorterDuff.Mode.SRC_IN);
        recyclerView = getView().findViewById(R.id.flares_rview);
        flareView = getView().findViewById(R.id.flare_view);
        previewImage = getView().findViewById(R.id.flare_image);
        getView().findViewById(R.id.btn_flares_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_flares_save).setOnClickListener(this);
        seekBar.setMax(100);
        seekBar.setProgress(alpha);
        seekBar.setOnSeekBarChangeListener(this);
        flareView.setSizeChangedListener(this);
        // flareProvider is kept in a field because onItemSelected reads groups from it by the
        // adapter position.
        flareProvider = new FlareProvider(getActivity());
        FlareItem[] items = new FlareItem[flareProvider.getCount()];
        for (int i = 0; i < flareProvider.getCount(); i++) {
            items[i] = flareProvider.getItem(i);
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int prevW, int prevH) {
        // Fit the flare overlay to the bounds of the drawn image once layout settles
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 100 ms delay lets the image view lay out its drawable before its drawn rect
                // is read. The null checks cover views torn down before the delay ends. Sizes
                // round to the nearest pixel: a drawn width of 359.6 gives 360.
                if (flareView != null && previewImage != null) {
                    previewImage.invalidate();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flareView.getLayoutParams();
                    if (params != null) {
                        RectF rect = previewImage.getDrawImageRect();
                        params.height = (int) (rect.height() + 0.5f);
                        params.width = (int) (rect.width() + 0.5f);
                        flareView.setLayoutParams(params);
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onItemSelected(int pre, int now) {
        // The item at the adapter position is cast to FlareGroupItem, and the slider's current
        // alpha is applied to the new group at once. Both the old and new positions are refreshed
        // so the adapter can redraw their selected state.
        flareView.setFlareGroup(((FlareGroupItem) flareProvider.getItem(now)).getFlareGroup());
        flareView.setGroupAlpha(alpha);
        adapter.notifyItemChanged(pre);
        adapter.notifyItemChanged(now);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void updatePreview() {
        previewImage.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_flares_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_flares_save: {
                // A mutable ARGB_8888 copy keeps the caller's bitmap unchanged; if the copy comes
                // back null the save ends and the panel stays open.
                Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (output == null) {
                    break;
                }
                Canvas canvas = new Canvas(output);
                Bitmap flareBitmap = flareView.getFlareBitmap();
                if (flareBitmap != null && !flareBitmap.isRecycled()) {
                    // The flare bitmap is stretched to the full picture size whatever its own size
                    // is. A missing or recycled flare bitmap leaves the plain copy to be saved.
                    canvas.drawBitmap(flareBitmap, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
                }
                if (output != bitmap && output != null && !output.isRecycled()) {
                    // The listener gets the merged copy and the panel closes; without a listener
                    // it stays open.
                    if (listener != null) {
                        listener.onSave(output);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each slider step updates the overlay live, and the value is kept so the next group
        // picked uses it too.
        alpha = progress;
        flareView.setGroupAlpha(alpha);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface FlaresListener {
        void onSave(Bitmap bitmap);
    }

    private FlaresAdapter adapter;

    private ArrayList<String> iconPaths = new ArrayList<>();
    /**
     * Cleared first so a second view creation does not duplicate entries, then filled with six
     * asset paths, f1.png to f6.png.
     */
    private void loadFlareIcons() {
        iconPaths.clear();
        for (int i = 1; i <= 6; i++)
            iconPaths.add("flares/flare_icon/f" + i + ".png");
    }
}
