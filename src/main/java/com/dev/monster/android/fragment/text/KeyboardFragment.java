/*
 * A BaseFaceFragment that supplies only the keyboard_fragment layout; setup, cancel and resume add
 * nothing beyond the superclass, and newInstance attaches an empty argument Bundle.
 */
package com.dev.monster.android.fragment.text;

import android.os.Bundle;

import com.dev.monster.android.R;
import com.dev.monster.android.fragment.BaseFaceFragment;

public class KeyboardFragment extends BaseFaceFragment {

    public static KeyboardFragment newInstance() {
        Bundle args = new Bundle();
        KeyboardFragment fragment = new KeyboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.keyboard_fragment;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
