package com.dev.monster.android.callback;

/**
 * Style changes picked in the text panel's tabs, sent to the screen that edits the selected text.
 */
public interface StyleCallback {
    void onFontSelected(String assetPath);

    void onBackgroundColorChanged(int color);

    void onPatternSelected(String assetPath);

    void onTextAlphaChanged(int progress);

    void onTextShadowChanged(int progress);

    void onTextStrokeChanged(int progress);

    void onShadowColorChanged(int color);
}
