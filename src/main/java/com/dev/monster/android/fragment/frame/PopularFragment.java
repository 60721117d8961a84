/*
 * Shows a horizontal row of five popular-item icons read from asset paths and sends taps on them
 * straight to the caller's OnPopularClickListener through the adapter. The listener is held only
 * in a field set by newInstance, so a copy rebuilt by the system closes itself in onCreate.
 * onViewCreated fills the icon paths before it builds the adapter.
 */
package com.dev.monster.android.fragment.frame;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dev.monster.android.R;
import com.dev.monster.android.adapter.PopularAdapter;

import java.util.ArrayList;

public class PopularFragment extends Fragment implements View.OnClickListener {
    private PopularAdapter.OnPopularClickListener popularListener;
    private RecyclerView recyclerView;
    private IconListener iconListener;

    public static PopularFragment newInstance(PopularAdapter.OnPopularClickListener callback) {
        PopularFragment fragment = new PopularFragment();
        fragment.popularListener = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the panel has no listener, so it closes.
        if (popularListener == null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadIcons();
        bindRecycler();
        setupAdapter();
    }

    private void bindRecycler() {
        recyclerView = getView().findViewById(R.id.recycler_popular);
    }

    private void setupAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The caller's listener goes to the adapter directly, so icon selections never pass
        // through this fragment.
        PopularAdapter adapter = new PopularAdapter(getActivity(), iconPaths).setOnPopularClickListener(popularListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Forwards a tap to iconListener when one is set; with none the tap is ignored.
        if (iconListener != null)
            iconListener.onIconTapped();
    }


    public interface IconListener {
        void onIconTapped();
    }
    private ArrayList<String> iconPaths = new ArrayList<>();
    /**
     * Cleared first so repeated view creation does not duplicate entries, then filled with the
     * paths ic_p0.png to ic_p4.png.
     */
    private void loadIcons() {
        iconPaths.clear();
        for (int i = 0; i <= 4; i++)
            iconPaths.add("square_popular/ic_p" + i + ".png");
    }
}
