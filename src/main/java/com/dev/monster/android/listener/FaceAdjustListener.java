package com.dev.monster.android.listener;

/** Brush size and strength chosen in AdjustFaceChangeFragment. */
public interface FaceAdjustListener {
    void setBrushSmall();

    void setBrushMedium();

    void setBrushLarge();

    void setStrengthLow();

    void setStrengthMedium();

    void setStrengthHigh();
}
