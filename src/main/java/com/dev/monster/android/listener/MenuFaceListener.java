/*
 * Callbacks from the face brush menu: one for each warp brush mode, plus undo.
 */
package com.dev.monster.android.listener;

/** The six brushes of MenuFaceFragment. */
public interface MenuFaceListener {
    void setPixelMoveMode();

    void setMagnifyMode();

    void setMinifyMode();

    void setSwirlCcwMode();

    void setSwirlCwMode();

    void undo();
}
