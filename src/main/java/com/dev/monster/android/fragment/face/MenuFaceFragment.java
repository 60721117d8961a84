/*
 * Turns six button clicks into calls on a MenuFaceListener, which does the face editing. Beyond
 * the listener, the fragment keeps no state of its own. Each click maps to exactly one listener
 * call, and that call is skipped while no listener is set.
 */
package com.dev.monster.android.fragment.face;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dev.monster.android.R;
import com.dev.monster.android.listener.MenuFaceListener;
import com.dev.monster.android.fragment.BaseFaceFragment;

/**
 * Menu of six face buttons: move, magnify, minify, swirl ccw, swirl cw and restore, in that order.
 */
public class MenuFaceFragment extends BaseFaceFragment {

    /**
     * Used as the log tag in onViewClicked.
     */
    public static final String TAG = MenuFaceFragment.class.getSimpleName();

    @BindView(R.id.btn_face_1)
    LinearLayout btnFace1;
    @BindView(R.id.btn_face_2)
    LinearLayout btnFace2;
    @BindView(R.id.btn_face_3)
    LinearLayout btnFace3;
    @BindView(R.id.btn_face_4)
    LinearLayout btnFace4;
    @BindView(R.id.btn_face_5)
    LinearLayout btnFace5;
    @BindView(R.id.btn_face_6)
    LinearLayout btnFace6;

    /**
     * Set by newInstance, and replaced in onAttach when the host activity implements
     * MenuFaceListener. Otherwise it stays null.
     */
    private MenuFaceListener listener;

    /**
     * The listener is held only in this field, not in an arguments bundle; onAttach sets it again.
     */
    public static MenuFaceFragment newInstance (MenuFaceListener listener) {
        MenuFaceFragment menuFaceFragment = new MenuFaceFragment();
        menuFaceFragment.listener = listener;
        return menuFaceFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the system recreates has no newInstance call: the host activity listens.
        if (context instanceof MenuFaceListener) {
            listener = (MenuFaceListener) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_face_fragment;
    }

    @Override
    protected void updateViews() {

    }

    @Override
    public void initListeners() {

    }

    /**
     * Buttons 1 to 5 each select an editing mode, and button 6 calls undo on the listener. A click
     * while the listener is null does nothing beyond the log line.
     */
    @OnClick({R.id.btn_face_1, R.id.btn_face_2, R.id.btn_face_3, R.id.btn_face_4, R.id.btn_face_5, R.id.btn_face_6})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_face_1:
                if (listener != null) {
                    listener.setPixelMoveMode();
                }
                break;
            case R.id.btn_face_2:
                if (listener != null) {
                    listener.setMagnifyMode();
                }
                break;
            case R.id.btn_face_3:
                if (listener != null) {
                    listener.setMinifyMode();
                }
                break;
            case R.id.btn_face_4:
                if (listener != null) {
                    listener.setSwirlCcwMode();
                }
                break;
            case R.id.btn_face_5:
                if (listener != null) {
                    listener.setSwirlCwMode();
                }
                break;
            case R.id.btn_face_6:
                // This logs at error level on every press of the sixth button, whether or not a
                // listener is set.
                Log.e(TAG, "btn_face_6");
                if (listener != null) {
                    listener.undo();
                }
                break;
        }
    }


}
