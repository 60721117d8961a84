/*
 * Offers a gallery button and a camera button and forwards each click to a PhotoPickListener,
 * which does the actual picking. The listener comes from newInstance, or from onAttach when the
 * host activity implements the interface. While it is null, clicks do nothing.
 */
package com.dev.monster.android.fragment.face;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dev.monster.android.R;
import com.dev.monster.android.listener.PhotoPickListener;
import com.dev.monster.android.fragment.BaseFaceFragment;

public class ChangePhotoFragment extends BaseFaceFragment {

    @BindView(R.id.btn_show_gellary)
    LinearLayout btnShowGellary;
    @BindView(R.id.btn_show_camera)
    LinearLayout btnShowCamera;

    private PhotoPickListener listener;

    public static ChangePhotoFragment newInstance(PhotoPickListener listener) {
        // The arguments bundle stays empty. The listener is set below, and again by onAttach.
        Bundle args = new Bundle();
        ChangePhotoFragment fragment = new ChangePhotoFragment();
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the system recreates has no newInstance call: the host activity listens.
        if (context instanceof PhotoPickListener) {
            listener = (PhotoPickListener) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.change_photo_fragment;
    }

    @Override
    protected void updateViews() {

    }

    @Override
    public void initListeners() {

    }

    /**
     * Ids outside these two cases pass through the switch with no effect. The listener call is
     * guarded because neither newInstance nor onAttach is sure to have set it.
     */
    @OnClick({R.id.btn_show_gellary, R.id.btn_show_camera })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_show_camera:
                if (listener != null) {
                    listener.openCamera();
                }
                break;
            case R.id.btn_show_gellary:
                if (listener != null) {
                    listener.openGallery();
                }
                break;
        }
    }

}
