/*
 * Receives the sticker opacity slider's progress value as it changes.
 */
package com.dev.monster.android.listener;

public interface OpacityListener {
    void onStickerAlphaChanged(int progress);
}
