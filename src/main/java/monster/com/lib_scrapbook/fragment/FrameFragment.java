package monster.com.lib_scrapbook.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import monster.com.lib_scrapbook.R;
import monster.com.lib_scrapbook.adapter.FrameAdapter;

/**
 * Hosts the horizontal list of frame thumbnails. newInstance stores the listener and the path list
 * in fields and the bundle as arguments. After the base class's onViewCreated has run bindViews to
 * locate the RecyclerView, setupRecycler attaches a FrameAdapter that reports taps to that
 * listener.
 */
public class FrameFragment extends BaseFragment implements View.OnClickListener {
    private FrameAdapter adapter;
    private List<String> items = new ArrayList<>();
    private FrameAdapter.FrameSelectListener listener;
    private RecyclerView recycler;
    private ImageView preview;
    private Handler handler;

    /**
     * listener and items live only in fields, so they must be set here before the fragment's view
     * is created.
     */
    public static FrameFragment newInstance(Bundle args, FrameAdapter.FrameSelectListener listener, List<String> items) {
        FrameFragment fragment = new FrameFragment();
        fragment.listener = listener;
        fragment.items = items;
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

        View root = inflater.inflate(R.layout.fragment_frame, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: the base call runs bindViews, which fills recycler, and only then can
        // setupRecycler configure it.
        super.onViewCreated(view, savedInstanceState);
        setupRecycler();
    }

    private void setupRecycler() {
        //Set layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(linearLayoutManager);
        //init recyclerview
        adapter = new FrameAdapter(getActivity(), items).setSelectListener(listener);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void bindViews() {
        // findView returns a plain View, so the cast relies on recycler_frame being a RecyclerView
        // in fragment_frame.
        recycler = (RecyclerView) findView(R.id.recycler_frame);
    }

    @Override
    public void onRefresh() {

    }
}
