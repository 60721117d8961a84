package com.dev.monster.android.listener;

/** The GIF menu (GifFaceChangeFragment): type 0 loop, 1 boomerang; speed code; create. */
public interface BrushSizeListener {
    void setEffectType(int type);

    void saveGif();

    void setSpeedType(int speedType);
}
