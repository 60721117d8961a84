/*
 * Lets the user pick a square background in two levels: a first row of pattern category icons,
 * then either the frame list or the patterns of the picked category. The same RecyclerView is
 * reused, getting a new layout manager and adapter each time the list changes. BackgroundAdapter
 * receives this fragment as its click listener, which drives onBackgroundClick, along with the
 * caller's background listener; the frame adapter receives the caller's frame listener. Both
 * caller listeners are held only in fields, so a copy rebuilt by the system closes itself in
 * onCreate.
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
import com.dev.monster.android.adapter.BackgroundAdapter;
import com.dev.monster.android.adapter.square.FrameAdapter;

import java.util.ArrayList;
import java.util.List;

import monster.com.lib_scrapbook.ScrapbookAssets;

public class SquareBgFragment extends Fragment implements BackgroundAdapter.OnBackgroundClickListener {
    private RecyclerView recyclerView;
    private BackgroundAdapter.OnBackgroundSelectedListener backgroundListener;
    private FrameAdapter.OnFrameSelectedListener adapterListener;
    /**
     * Public flag set true on any background click and never cleared here, so a caller can tell
     * whether any entry has been clicked since this fragment was created.
     */
    public boolean patternSelected = false;

    public static SquareBgFragment newInstance(BackgroundAdapter.OnBackgroundSelectedListener backgroundListener,
                                               FrameAdapter.OnFrameSelectedListener colorListener) {
        SquareBgFragment fragment = new SquareBgFragment();
        fragment.backgroundListener = backgroundListener;
        fragment.adapterListener = colorListener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the panel has no listener, so it closes.
        if (backgroundListener == null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sbackgroud, container, false);
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindRecycler();
        // Starts with the category icons, passed with bgIcons true.
        showIcons(buildIconList(),true);
    }

    private void bindRecycler() {
        recyclerView = getView().findViewById(R.id.recycler_square_bg);
    }

    /**
     * Replaces whatever list is showing. bgIcons is passed as true for the category row and false
     * for the patterns of one category.
     */
    public void showIcons(ArrayList<String> iconPaths, boolean bgIcons) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        BackgroundAdapter adapter = new BackgroundAdapter(getActivity(), iconPaths, bgIcons)
                .setListeners(this, backgroundListener);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onBackgroundClick(int position) {
        patternSelected = true;
        List<String> tempPath = new ArrayList<>();
        ArrayList<String> iconList = new ArrayList<>();
        // Position 0 swaps the list to frames and returns before showIcons. Positions 1 to 12 copy
        // the paths stored under "pattern" plus the position, so position 3 reads "pattern3", into
        // a fresh list shown as patterns. Any other position falls to default and shows an empty
        // list.
        switch (position) {
            case 0: {
                // The first entry switches the list to the frame adapter
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                FrameAdapter adapter = new FrameAdapter(getActivity()).setListener(adapterListener);
                recyclerView.setAdapter(adapter);
                // Returning here skips the showIcons call at the end, which would replace the
                // frame adapter just set.
                return;
            }
            case 1: {
                tempPath.clear();
                iconList.clear();
                // The adapter receives a copy of these paths, not the list held in
                // ScrapbookAssets.paths.
                tempPath = ScrapbookAssets.paths.get("pattern1");
                for (int i = 0; i < tempPath.size(); i++) {
                    iconList.add(tempPath.get(i));
                }
                break;
            }
            case 2: {
                tempPath.clear();
                iconList.clear();
                tempPath = ScrapbookAssets.paths.get("pattern2");
                for (int i = 0; i < tempPath.size(); i++) {
                    iconList.add(tempPath.get(i));
                }
                break;
            }
            case 3: {
                tempPath.clear();
                iconList.clear();
                tempPath = ScrapbookAssets.paths.get("pattern3");
                for (int i = 0; i < tempPath.size(); i++) {
                    iconList.add(tempPath.get(i));
                }
                break;
            }
            case 4: {
                tempPath.clear();
                iconList.clear();
                tempPath = ScrapbookAssets.paths.get("pattern4");
                for (int i = 0; i < tempPath.size(); i++) {
                    iconList.add(tempPath.get(i));
                }
                break;
            }
            case 5: {
                tempPath.clear();
                iconList.clear();
                tempPath = ScrapbookAssets.paths.get("pattern5");
                for (int i = 0; i < tempPath.size(); i++) {
                    iconList.add(tempPath.get(i));
                }
                break;
            }
            case 6: {
                tempPath.clear();
                iconList.clear();
                tempPath = ScrapbookAssets.paths.get("pattern6");
                for (int i = 0; i < tempPath.size(); i++) {
                    iconList.add(tempPath.get(i));
                }
                break;
            }
            case 7: {
                tempPath.clear();
                iconList.clear();
                tempPath = ScrapbookAssets.paths.get("pattern7");
                for (int i = 0; i < tempPath.size(); i++) {
                    iconList.add(tempPath.get(i));
                }
                break;
            }
            case 8: {
                tempPath.clear();
                iconList.clear();
                tempPath = ScrapbookAssets.paths.get("pattern8");
                for (int i = 0; i < tempPath.size(); i++) {
                    iconList.add(tempPath.get(i));
                }
                break;
            }
            case 9: {
                tempPath.clear();
                iconList.clear();
                tempPath = ScrapbookAssets.paths.get("pattern9");
                for (int i = 0; i < tempPath.size(); i++) {
                    iconList.add(tempPath.get(i));
                }
                break;
            }
            case 10: {
                tempPath.clear();
                iconList.clear();
                tempPath = ScrapbookAssets.paths.get("pattern10");
                for (int i = 0; i < tempPath.size(); i++) {
                    iconList.add(tempPath.get(i));
                }
                break;
            }
            case 11: {
                tempPath.clear();
                iconList.clear();
                tempPath = ScrapbookAssets.paths.get("pattern11");
                for (int i = 0; i < tempPath.size(); i++) {
                    iconList.add(tempPath.get(i));
                }
                break;
            }
            case 12: {
                tempPath.clear();
                iconList.clear();
                tempPath = ScrapbookAssets.paths.get("pattern12");
                for (int i = 0; i < tempPath.size(); i++) {
                    iconList.add(tempPath.get(i));
                }
                break;
            }
            default:
                break;
        }
        // Shown with bgIcons false, marking these as pattern images rather than category icons.
        showIcons(iconList,false);
    }
    private ArrayList<String> iconList = new ArrayList<>();
    /**
     * Clears and refills the field list with eight paths, pattern_icon_0.png to
     * pattern_icon_7.png, and returns that same list object, so each call also changes the list an
     * earlier caller holds.
     */
    public ArrayList<String> buildIconList() {
        iconList.clear();
        for (int i = 0; i <= 7; i++) {
            iconList.add("square_bg/icon/pattern_icon_" + i + ".png");
        }
        return iconList;
    }
}
