package monster.com.lib_scrapbook.customview.border;

import android.content.Context;

import monster.com.lib_scrapbook.ScrapbookAssets;
import monster.com.lib_scrapbook.customview.layout.BorderItem;
import monster.com.lib_scrapbook.customview.layout.StickerBorder;

/**
 * Gives border set i (0-based) from the ScrapbookAssets list "border_" + (i + 1).
 */
public class BorderLoader {
    private final Context context;
    private final int count;

    public BorderLoader(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    /** Null when index is outside 0..count-1. */
    public BorderItem getItem(int index) {
        if (index < 0 || index >= count) return null;
        return new StickerBorder(context.getResources(),
                ScrapbookAssets.paths.get(ScrapbookAssets.BORDER_PREFIX + (index + 1)));
    }
}
