package com.dev.monster.android.fragment.text;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dev.monster.android.R;
import com.dev.monster.android.adapter2.TextPagerAdapter;
import com.dev.monster.android.callback.StyleCallback;
import com.dev.monster.android.custom.text.CollageView;
import com.dev.monster.android.fragment.BaseFaceFragment;

import io.karim.MaterialTabs;

/**
 * Text panel: keyboard, font, colour/pattern and settings tabs. The keyboard tab shows the soft
 * keyboard for the target CollageView, the other tabs hide it.
 */
public class TextFragment extends BaseFaceFragment {
    private StyleCallback callback;
    private int targetViewId;
    private ViewPager pager;

    public static TextFragment newInstance(StyleCallback callback) {
        TextFragment fragment = new TextFragment();
        fragment.callback = callback;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the panel has no callback, so it closes.
        if (callback == null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public void setTargetViewId(int targetViewId) {
        this.targetViewId = targetViewId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.text_fragment;
    }

    @Override
    protected void setupViews() {
        pager = getView().findViewById(R.id.text_pager);
        pager.setAdapter(new TextPagerAdapter(getChildFragmentManager(), getArguments(), callback));
        ((MaterialTabs) getView().findViewById(R.id.text_tabs)).setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showKeyboard(position == 0);
            }
        });
        // Expanded: opens on the keyboard tab; otherwise on the font tab without the keyboard.
        selectTab(getArguments().getBoolean("EXPAND_KEY", true) ? 0 : 1);
    }

    public int getSelectedTab() {
        return pager.getCurrentItem();
    }

    // Also runs the tab's keyboard action when the tab is already the current one.
    public void selectTab(int tab) {
        pager.setCurrentItem(tab);
        showKeyboard(tab == 0);
    }

    private void showKeyboard(boolean show) {
        CollageView target = getActivity().findViewById(targetViewId);
        if (target == null) return;
        if (show) target.showKeyboard();
        else target.hideKeyboard();
    }

    @Override
    public void onDestroyView() {
        showKeyboard(false);
        super.onDestroyView();
    }
}
