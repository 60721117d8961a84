/*
 * Shows a horizontal strip of square frame icons and passes taps on them to the listener given to
 * newInstance. Once the view exists, it fills iconPaths with 37 relative paths, finds the
 * RecyclerView and attaches a FrameAdapter over that list. loadIconPaths and initViews must both
 * run before setupRecyclerView, because the adapter takes the list and needs the recycler field to
 * be set.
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
import com.dev.monster.android.adapter.FrameAdapter;

import java.util.ArrayList;

public class SquareFrameFragment extends Fragment {

    /**
     * Held only in this field, so a fragment rebuilt by the system has it null; onCreate handles
     * that case.
     */
    private FrameAdapter.OnFrameClickListener frameSelectListener;
    private RecyclerView recyclerView;

    private ArrayList<String> iconPaths = new ArrayList<>();

    public static SquareFrameFragment newInstance(FrameAdapter.OnFrameClickListener frameSelectListener) {
        SquareFrameFragment squareFrameFragment = new SquareFrameFragment();
        squareFrameFragment.frameSelectListener = frameSelectListener;
        return squareFrameFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the panel has no listener, so it closes.
        if (frameSelectListener == null) {
            // popBackStack only schedules the pop, so later lifecycle steps of this fragment may
            // still run first.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sframe, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadIconPaths();
        initViews();
        setupRecyclerView();
    }

    private void initViews() {
        recyclerView = getView().findViewById(R.id.recycler_square_frame);
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        FrameAdapter adapter = new FrameAdapter(getActivity(), iconPaths)
                .setOnFrameClickListener(frameSelectListener);
        recyclerView.setAdapter(adapter);
    }

    private void loadIconPaths() {
        // Clearing first keeps the list at 37 entries when the view is created again, because the
        // list field outlives the view. The paths run from ic_border_0.png to ic_border_36.png
        // under square_frame/icon.
        iconPaths.clear();
        for (int i = 0;i < 37;i++) {
            iconPaths.add("square_frame/icon/ic_border_" + i + ".png");
        }
    }
}
