// Stand-in for the sticker picker module's StickerFragment (no registry serves it): a full-screen
// grid of the sticker images under assets/sticker/; a tap reports the image's asset path.
package com.sticker.lib.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sticker.lib.ui.adapter.StickerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends Fragment {
    private StickerAdapter.OnStickerClickListener listener;

    // The int of the original (callers pass 1) changes nothing here.
    public static StickerFragment newInstance(StickerAdapter.OnStickerClickListener listener, int type) {
        StickerFragment fragment = new StickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> paths = new ArrayList<>();
        try {
            for (String name : getActivity().getAssets().list("sticker")) paths.add("sticker/" + name);
        } catch (IOException e) {
            // No sticker folder: an empty grid.
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(4);
        grid.setBackgroundColor(Color.DKGRAY);
        // Keeps touches from reaching the screen underneath.
        grid.setClickable(true);
        grid.setAdapter(new StickerAdapter(paths, listener));
        return grid;
    }
}
