package com.dev.monster.android.listener;

/** Photo source chosen in ChangePhotoFragment. */
public interface PhotoPickListener {
    void openCamera();

    void openGallery();
}
