/*
 * Holds shared constants only: five String keys, four of them equal to their own names, and an
 * animation duration of 300 stored as a long.
 */
package monster.com.lib_gallery.util;

public class IntentExtras {
    public static final String EXTRA_NUM_OF_PHOTOS = "EXTRA_NUM_OF_PHOTOS";
    public static final String EXTRA_CURRENT_INDEX_SELECTED = "EXTRA_CURRENT_INDEX_SELECTED";
    public static final String EXTRA_PHOTO_MODEL_LIST = "EXTRA_PHOTO_MODEL_LIST";
    public static final String EXTRA_CHANGED_PHOTOS = "EXTRA_CHANGED_PHOTOS";
    public static final long ANIMATION_DURATION = 300L;
    public static final String EXTRA_PHOTO_STYLE = "EXTRA_PHOTO_STYPE";
}
