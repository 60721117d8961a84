/*
 * Hosts the horizontal list of background thumbnails. newInstance puts the path list and the
 * selection listener straight into fields, and the bundle into the arguments. onViewCreated first
 * lets the base class run bindViews to find the RecyclerView, then builds a BgAdapter over those
 * items and attaches it.
 */
package monster.com.lib_scrapbook.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import monster.com.lib_scrapbook.R;
import monster.com.lib_scrapbook.adapter.BgAdapter;

public class BgFragment extends BaseFragment {
    private BgAdapter adapter;
    private List<String> items = new ArrayList<>();
    private BgAdapter.SelectListener listener;
    private RecyclerView recycler;
    private ImageView preview;
    private Handler handler;

    /**
     * items and listener are plain fields, so they must be supplied here, before the fragment is
     * shown. Only args goes through setArguments.
     */
    public static BgFragment newInstance(Bundle args, ArrayList<String> items, BgAdapter.SelectListener listener) {
        BgFragment fragment = new BgFragment();
        fragment.items = items;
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

        View root = inflater.inflate(R.layout.fragment_bg, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must stay before setupRecycler: super runs bindViews, which assigns recycler. In the
        // reverse order, setupRecycler would use a null field.
        super.onViewCreated(view, savedInstanceState);
        setupRecycler();
    }

    private void setupRecycler() {
        //Set layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(linearLayoutManager);
        //init recyclerview
        Log.d("initRecyclerView ", "" + items.size());
        // The adapter is given the fragment's own list and listener, so a tap on a background
        // reaches the listener passed to newInstance.
        adapter = new BgAdapter(getActivity(), items).setSelectListener(listener);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void bindViews() {
        recycler = getView().findViewById(R.id.recycler_bg);
    }

    @Override
    public void onRefresh() {

    }
}
