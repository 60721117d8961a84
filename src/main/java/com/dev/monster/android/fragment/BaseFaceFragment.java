/*
 * Gives fragments a fixed startup order. The layout from getLayoutId is inflated without
 * attaching, and ButterKnife binds the fragment's fields to it. Then setupViews, initListeners,
 * updateViews and onFragmentReady run in that order; each does nothing unless it is overridden.
 * The binding is released in onDestroyView, so bound views must not be used after that.
 */
package com.dev.monster.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates getLayoutId(), binds ButterKnife to the fragment, then runs the setup hooks that its
 * subclasses override.
 */
public abstract class BaseFaceFragment extends Fragment {
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens before the hooks run, so every hook can use the bound fields.
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        initListeners();
        updateViews();
        onFragmentReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the bound fields.
        unbinder.unbind();
    }

    protected void setupViews() {
    }

    public void initListeners() {
    }

    protected void updateViews() {
    }

    protected void onFragmentReady() {
    }

    /**
     * This class never calls these three hooks; each does nothing unless a subclass overrides it.
     */
    public void onBackPressed() {
    }

    public void onCancel() {
    }

    public void onDismissed() {
    }
}
