package monster.com.lib_scrapbook.customview.layout;

import java.util.List;

/**
 * A background set: the asset paths b11, b54, f11, f54, icon (backgrounds and foregrounds for the
 * 1:1 and 4:5 canvas, and the menu thumbnail).
 */
public class LayoutItem {
    final List<String> paths;

    public LayoutItem(List<String> paths) {
        this.paths = paths;
    }

    /** The 1:1 background. */
    public String getAssetPath() {
        return paths.get(0);
    }

    /** The thumbnail. */
    public String getImagePath() {
        return paths.get(4);
    }
}
