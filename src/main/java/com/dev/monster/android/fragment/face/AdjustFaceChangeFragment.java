/*
 * Shows a panel of three brush sizes and three hardness levels as image buttons, and marks the
 * chosen one in each group with a pressed icon. newInstance stores the listener and the starting
 * size and hardness. updateViews paints that starting choice from those fields. Each click
 * repaints its own group and tells the listener which size or strength was picked. The click
 * handler never writes sizeLevel or hardnessLevel, so those fields keep the values given to
 * newInstance.
 */
package com.dev.monster.android.fragment.face;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dev.monster.android.R;
import com.dev.monster.android.listener.FaceAdjustListener;
import com.dev.monster.android.fragment.BaseFaceFragment;

public class AdjustFaceChangeFragment extends BaseFaceFragment {

    /**
     * Set by newInstance, and again by onAttach when the host activity implements the interface.
     * It can stay null, so every call on it is guarded.
     */
    private FaceAdjustListener faceListener;
    /**
     * Only 20, 40 and 60 select an icon in updateViews; any other value leaves the size icons as
     * the layout defines them.
     */
    private int sizeLevel;
    /**
     * Only exactly 1, 1.5 and 2 are matched in updateViews.
     */
    private float hardnessLevel;

    @BindView(R.id.image_size_1)
    ImageView imageSize1;
    @BindView(R.id.image_size_2)
    ImageView imageSize2;
    @BindView(R.id.image_size_3)
    ImageView imageSize3;
    @BindView(R.id.image_hardness_1)
    ImageView imageHardness1;
    @BindView(R.id.image_hardness_2)
    ImageView imageHardness2;
    @BindView(R.id.image_hardness_3)
    ImageView imageHardness3;

    /**
     * The fields are set directly, not through an arguments bundle, so they hold only for this
     * instance. A fragment rebuilt by the system starts with sizeLevel 0 and hardnessLevel 0.
     */
    public static AdjustFaceChangeFragment newInstance(FaceAdjustListener faceListener, int sizeLevel, float hardnessLevel) {
        AdjustFaceChangeFragment adjustFaceChangeFragment = new AdjustFaceChangeFragment();
        adjustFaceChangeFragment.faceListener = faceListener;
        adjustFaceChangeFragment.sizeLevel = sizeLevel;
        adjustFaceChangeFragment.hardnessLevel = hardnessLevel;
        return adjustFaceChangeFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the system recreates has no newInstance call: the host activity listens.
        if (context instanceof FaceAdjustListener) {
            faceListener = (FaceAdjustListener) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adjust_face_change_fragment;
    }

    @Override
    protected void updateViews() {
        // Size maps to icons as follows: 20 presses the first circle, 40 the second and 60 the
        // third. Any other value, such as the default 0, matches no case and leaves the icons
        // untouched.
        switch (sizeLevel) {
            case 20: imageSize1.setImageResource(R.drawable.ic_circle_1_press);
                imageSize2.setImageResource(R.drawable.ic_circle_2);
                imageSize3.setImageResource(R.drawable.ic_circle_3);
                break;
            case 40: imageSize1.setImageResource(R.drawable.ic_circle_1);
                imageSize2.setImageResource(R.drawable.ic_circle_2_press);
                imageSize3.setImageResource(R.drawable.ic_circle_3);
                break;
            case 60: imageSize1.setImageResource(R.drawable.ic_circle_1);
                imageSize2.setImageResource(R.drawable.ic_circle_2);
                imageSize3.setImageResource(R.drawable.ic_circle_3_press);
                break;
        }
        // Float equality works here because 1, 1.5 and 2 are exact in binary. A value such as 1.2
        // matches no branch and leaves the icons unchanged. Each branch applies the same icon set
        // as the matching hardness click in onViewClicked.
        if (hardnessLevel == 1f) {
            imageHardness1.setImageResource(R.drawable.ic_circle_3_press);
            imageHardness2.setImageResource(R.drawable.ic_hardness_2_press);
            imageHardness3.setImageResource(R.drawable.ic_hardness_3_press);
        } else if (hardnessLevel == 1.5f) {
            imageHardness1.setImageResource(R.drawable.ic_circle_3);
            imageHardness2.setImageResource(R.drawable.ic_hardness_2);
            imageHardness3.setImageResource(R.drawable.ic_hardness_3_press);
        } else if (hardnessLevel == 2f) {
            imageHardness1.setImageResource(R.drawable.ic_circle_3);
            imageHardness2.setImageResource(R.drawable.ic_hardness_2_press);
            imageHardness3.setImageResource(R.drawable.ic_hardness_3);
        }
    }

    @Override
    public void initListeners() {

    }

    /**
     * All six image buttons route here. Each case sets all three icons of its group so that only
     * the chosen one looks pressed, then calls the listener. The icons change even when the
     * listener is null.
     */
    @OnClick({R.id.image_size_1, R.id.image_size_2, R.id.image_size_3,
            R.id.image_hardness_1, R.id.image_hardness_2, R.id.image_hardness_3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_size_1:
                imageSize1.setImageResource(R.drawable.ic_circle_1_press);
                imageSize2.setImageResource(R.drawable.ic_circle_2);
                imageSize3.setImageResource(R.drawable.ic_circle_3);
                if (faceListener != null) {
                    faceListener.setBrushSmall();
                }
                break;
            case R.id.image_size_2:
                imageSize1.setImageResource(R.drawable.ic_circle_1);
                imageSize2.setImageResource(R.drawable.ic_circle_2_press);
                imageSize3.setImageResource(R.drawable.ic_circle_3);
                if (faceListener != null) {
                    faceListener.setBrushMedium();
                }
                break;
            case R.id.image_size_3:
                imageSize1.setImageResource(R.drawable.ic_circle_1);
                imageSize2.setImageResource(R.drawable.ic_circle_2);
                imageSize3.setImageResource(R.drawable.ic_circle_3_press);
                if (faceListener != null) {
                    faceListener.setBrushLarge();
                }
                break;
            // The hardness buttons map in order to low, medium and high strength. Their icon sets
            // line up with hardnessLevel 1, 1.5 and 2 in updateViews.
            case R.id.image_hardness_1:
                imageHardness1.setImageResource(R.drawable.ic_circle_3_press);
                imageHardness2.setImageResource(R.drawable.ic_hardness_2_press);
                imageHardness3.setImageResource(R.drawable.ic_hardness_3_press);
                if (faceListener != null) {
                    faceListener.setStrengthLow();
                }
                break;
            case R.id.image_hardness_2:
                imageHardness1.setImageResource(R.drawable.ic_circle_3);
                imageHardness2.setImageResource(R.drawable.ic_hardness_2);
                imageHardness3.setImageResource(R.drawable.ic_hardness_3_press);
                if (faceListener != null) {
                    faceListener.setStrengthMedium();
                }
                break;
            case R.id.image_hardness_3:
                imageHardness1.setImageResource(R.drawable.ic_circle_3);
                imageHardness2.setImageResource(R.drawable.ic_hardness_2_press);
                imageHardness3.setImageResource(R.drawable.ic_hardness_3);
                if (faceListener != null) {
                    faceListener.setStrengthHigh();
                }
                break;
        }
    }
}
