/*
 * Lists layout entries in a horizontal RecyclerView and passes the listener given to newInstance
 * on to a LayoutAdapter, which reports the pick. newInstance puts only args through setArguments
 * and sets the listener and items directly on the instance. bindViews looks up the RecyclerView,
 * and onViewCreated then gives it a layout manager and adapter, so the lookup has to happen first.
 */
package monster.com.lib_scrapbook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import monster.com.lib_scrapbook.R;
import monster.com.lib_scrapbook.adapter.LayoutAdapter;

/**
 * Tab that shows the layout templates in a horizontal list and forwards the selection to the
 * listener.
 */
public class PreviewFragment extends BaseFragment {
    /**
     * Starts as an empty list, so an instance made without newInstance hands the adapter no
     * entries rather than null.
     */
    private List<String> items = new ArrayList<>();
    private LayoutAdapter.LayoutSelectListener listener;
    private RecyclerView recycler;

    public static PreviewFragment newInstance(Bundle args, LayoutAdapter.LayoutSelectListener listener, List<String> items) {
        PreviewFragment fragment = new PreviewFragment();
        fragment.listener = listener;
        fragment.items = items;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // setSelectListener returns the adapter itself, which is why the call can sit inside
        // setAdapter.
        recycler.setAdapter(new LayoutAdapter(getActivity(), items).setSelectListener(listener));
    }

    @Override
    protected void bindViews() {
        // recycler stays null until this lookup runs.
        recycler = (RecyclerView) findView(R.id.recycler_layout);
    }

    @Override
    public void onRefresh() {

    }
}
