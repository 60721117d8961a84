/*
 * Controls for a face GIF: one button flips between loop and boomerang playback, one asks the
 * listener to save the GIF, and one steps through three speeds. The fragment keeps the current
 * choice in isBoomerang and speedMode and updates the icon and label to match. The listener
 * receives numeric codes for the effect type and the speed.
 */
package com.dev.monster.android.fragment.face;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dev.monster.android.R;
import com.dev.monster.android.listener.BrushSizeListener;
import com.dev.monster.android.fragment.BaseFaceFragment;

public class GifFaceChangeFragment extends BaseFaceFragment {

    @BindView(R.id.btn_gif_type)
    LinearLayout btnGifType;
    @BindView(R.id.btn_gif_create)
    LinearLayout btnGifCreate;
    @BindView(R.id.btn_gif_speed)
    LinearLayout btnGifSpeed;
    @BindView(R.id.image_gif_type)
    ImageView imageGifType;
    @BindView(R.id.image_speed)
    ImageView imageSpeed;
    @BindView(R.id.tv_gif_type)
    TextView tvGifType;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;

    private BrushSizeListener listener;

    /**
     * Each speed click moves it one step through the cycle 1, 2, 0, 1; it starts at 1.
     */
    private int speedMode = 1; // (1 - normal, 0 - slow, 2 - fast)

    /**
     * Tracks the type last sent to the listener; false means loop, which is code 0.
     */
    private boolean isBoomerang = false;

    public static GifFaceChangeFragment newInstance(BrushSizeListener listener) {
        GifFaceChangeFragment gifFaceFragment = new GifFaceChangeFragment();
        gifFaceFragment.listener = listener;
        return gifFaceFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the system recreates has no newInstance call: the host activity listens.
        if (context instanceof BrushSizeListener) {
            listener = (BrushSizeListener) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gif_face_change_fragment;
    }

    @Override
    protected void updateViews() {

    }

    @Override
    public void initListeners() {

    }

    @OnClick({R.id.btn_gif_type, R.id.btn_gif_create, R.id.btn_gif_speed })
    public void onViewClicked(View view) {
        // The speed code sent to the listener. It stays 0 unless a case below sets it, and 0 is
        // what the step back to mode 1 sends.
        int speedType = 0;
        switch (view.getId()) {
            case R.id.btn_gif_type:
                if (listener != null) {
                    // 0 - loop, 1 - boomerang
                    if (isBoomerang) {
                        listener.setEffectType(0);
                        imageGifType.setImageResource(R.drawable.ic_three_circling_arrows);
                        tvGifType.setText(R.string.loop);
                    } else {
                        listener.setEffectType(1);
                        imageGifType.setImageResource(R.drawable.ic_boomerang);
                        tvGifType.setText(R.string.boomerang);
                    }
                    isBoomerang = !isBoomerang;
                }
                break;
            case R.id.btn_gif_create:
                if (listener != null) {
                    listener.saveGif();
                }
                break;
            case R.id.btn_gif_speed:
                Log.e("GifFaceChangeFragment ", "--------> " + speedMode);
                // Trace from the start value 1. The first click sets mode 2 and sends 2 with the
                // sprinting icon. The second sets mode 0 and sends 4 with the snail icon. The
                // third sets mode 1 and sends 0 with the rocket icon. The mode and icon change
                // even with no listener.
                switch (speedMode) {
                    case 0:
                        speedMode = 1;
                        imageSpeed.setImageResource(R.drawable.ic_inclined_rocket);
                        break;
                    case 1:
                        speedMode = 2;
                        speedType = 2;
                        imageSpeed.setImageResource(R.drawable.ic_sprinting);
                        break;
                    case 2:
                        speedMode = 0;
                        speedType = 4;
                        imageSpeed.setImageResource(R.drawable.ic_snail);
                        break;
                }
                if (listener != null) {
                    listener.setSpeedType(speedType);
                }
                break;
        }
    }
}
