package com.dev.monster.android.model;

/**
 * One font row: the label shown and the font's path inside the assets folder.
 */
public class FontInfo {
    public String name;
    public String assetPath;
}
