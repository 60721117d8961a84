/*
 * App-wide constants plus two mutable statics: the selected editor mode, starting at -1, and a
 * list of popular square sticker asset paths filled on demand.
 */
package com.dev.monster.android.common;

import java.util.ArrayList;

public class AppConfig {
    public static final String appName = "Face changer";
    public static final int releaseYear = 2018;
    public static final float defaultScale = 1.0f;
    public static final String squarePickImagePathKey = "SQUARE_PICK_IMAGE_PATH";
    public static final String facePickImagePathKey = "FACE_PICK_IMAGE_PATH";
    public static final String saveImgFilePathKey = "SAVE_IMG_FILE_PATH";
    public static final String pickImageCropKey = "PICK_IMAGE_CROP";
    public static final int maxStickers = 100;
    public static final int seekBarOffset = 25;
    public static final int maxAlpha = 255;

    public static int selectedMode = -1;

    public static ArrayList<String> squarePopularIcons = new ArrayList<>();

    public static void loadSquarePopularIcons() {
        int numStickers = 4;
        squarePopularIcons.clear();
        // Runs i from 0 to 4 inclusive, so the list ends with five paths, ic_p0.png to ic_p4.png.
        // Clearing first keeps repeat calls from duplicating them.
        for (int i = 0; i <= numStickers; i++) {
            squarePopularIcons.add("square_popular/ic_p" + i + ".png");
        }
    }
}
